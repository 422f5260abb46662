/*
 * Lists the names from other_game_names. A tap opens a view intent for the store page of the id at
 * the same position in other_game_ids, so the two arrays must stay in the same order and have the
 * same length.
 */
package com.obdera.times.basset2.all.main;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.times.basset2.all.R;

/**
 * Other games; a tap opens that game's store page.
 */
public class OtherGameActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.other_game_names)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String game = getResources().getStringArray(R.array.other_game_ids)[position];
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game)));
	}
}
