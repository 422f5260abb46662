package ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad network, which the code does not name: no network, no ad is drawn. An
 * interstitial is always ready; shows and the more-apps page are logged.
 */
public class AdNetwork {

	private final Context context;

	public AdNetwork(Context context) {
		this.context = context;
	}

	/** True when the interstitial was shown. */
	public boolean showInterstitial() {
		Log.i("AdNetwork", "interstitial shown in " + context.getPackageName());
		return true;
	}

	public void showMoreApps() {
		Log.i("AdNetwork", "more apps shown in " + context.getPackageName());
	}
}
