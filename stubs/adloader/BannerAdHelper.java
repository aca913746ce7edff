/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package adloader;

import android.app.Activity;
import android.widget.FrameLayout;

import callback.FinalEndCallback;

public class BannerAdHelper {
    public static void show(Activity activity, FrameLayout container, FinalEndCallback callback) {
        callback.onFinalEnd(false);
    }
}
