/*
 * Shows an alert whose rate button opens a view intent for this app's own store page, built from
 * the package name; the later button only dismisses it.
 */
package com.obdera.times.basset2.all.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obdera.times.basset2.all.R;

/**
 * Asks the user to rate the app on its store page.
 */
public class RateDialog {

	private final MainActivity activity;

	public RateDialog(MainActivity activity) {
		this.activity = activity;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The store id comes from getPackageName, so the link follows the app's
						// package.
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
					}
				})
				.setNegativeButton(R.string.later, null)
				.show();
	}
}
