/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package com.meldelor.admodule.outstatus;

import android.app.Activity;

import com.meldelor.admodule.IEnterHomeCallback;

public class AppStatusProcessor {
    public static String getChannel() {
        return "";
    }

    public static void statusEnterHome(Activity activity, IEnterHomeCallback callback) {
    }

    public static void statusStopHome() {
    }

    public static void statusOnIntentHome(Activity activity) {
    }
}
