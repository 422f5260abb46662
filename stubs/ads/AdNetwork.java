package ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad network, which the code does not name: no network, no ad is drawn. An
 * interstitial is cached at start and again after each show; shows and the more-apps page are
 * logged.
 */
public class AdNetwork {

	private final Context context;
	private boolean interstitialCached;

	public AdNetwork(Context context) {
		this.context = context;
		cacheInterstitial();
	}

	private void cacheInterstitial() {
		interstitialCached = true;
	}

	/** True only when an interstitial was ready and shown. */
	public boolean showInterstitial() {
		if (!interstitialCached) {
			return false;
		}
		Log.i("AdNetwork", "interstitial shown in " + context.getPackageName());
		cacheInterstitial();
		return true;
	}

	public void showMoreApps() {
		Log.i("AdNetwork", "more apps shown in " + context.getPackageName());
	}
}
