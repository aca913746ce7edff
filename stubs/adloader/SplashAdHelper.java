/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package adloader;

import android.app.Activity;
import android.view.ViewGroup;

import callback.FinalEndCallback;

public class SplashAdHelper {
    public static boolean splashRunning = false;
    public static boolean splashPending = false;

    public static void show(int index, Activity activity, ViewGroup container, FinalEndCallback callback) {
        callback.onFinalEnd(false);
    }
}
