/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package adloader;

import android.app.Activity;

import callback.FinalEndCallback;

public class RewardAdHelper {
    public static void show(Activity activity, FinalEndCallback callback) {
        callback.onFinalEnd(false);
    }

    public static void close(Activity activity) {
    }
}
