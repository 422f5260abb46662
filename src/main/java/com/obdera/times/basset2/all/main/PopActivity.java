/*
 * Shows the pop layout with an image decoded directly from assets, using the path passed in the
 * bmpValue extra; a missing asset makes TextureManager.decode throw.
 */
package com.obdera.times.basset2.all.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.obdera.times.basset2.all.R;
import com.obdera.times.basset2.all.texture.TextureManager;

/**
 * The photo: the frame that was on screen (extra bmpValue, its asset path) in a pop-up window.
 */
public class PopActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop);
		ImageView photo = findViewById(R.id.photo);
		photo.setImageBitmap(TextureManager.decode(this, getIntent().getStringExtra("bmpValue")));
	}
}
