// Stand-in for the phone-billing SDK's GameInterface. The billing service is not rebuilt here:
// every purchase answers unpaid, and music follows the system property cmgame.music (default true).
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
		Log.i("GameInterface", "initializeApp");
	}

	public static void exit(Activity activity) {
		activity.finish();
	}

	public static boolean isMusicEnabled() {
		return Boolean.parseBoolean(System.getProperty("cmgame.music", "true"));
	}

	public static void viewMoreGames(Activity activity) {
		Log.i("GameInterface", "viewMoreGames");
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(2, billingIndex, null); // 2: failed, never paid
	}
}
