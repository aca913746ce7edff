/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package com.meldelor.admodule.activity;

import android.app.Activity;

import com.meldelor.admodule.apiprocessor.listener.IOutDataCallback;
import com.meldelor.admodule.bean.AdItem;

public class DataManager {
    public static int getNumByName(String name) {
        return 0;
    }

    public static AdItem findByName(String name) {
        return null;
    }

    public static void processName(Activity activity, String name) {
    }

    // No ad plays, so the flow ends at once and the caller goes on.
    public static void processName(Activity activity, String name, IOutDataCallback callback) {
        if (callback != null) {
            callback.onEnd();
        }
    }
}
