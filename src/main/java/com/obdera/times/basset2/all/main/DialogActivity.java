/*
 * Shows the dialog layout and finishes the activity when its close view is clicked, which returns
 * to whatever started it.
 */
package com.obdera.times.basset2.all.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obdera.times.basset2.all.R;

/**
 * The "more" dialog: how to play.
 */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
