/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package com.meldelor.admodule.control.manager;

import com.meldelor.admodule.bean.AdItem;

import java.util.List;

public class ControlManager {
    public static boolean adEnabledFlag = false;
    public static boolean splashEnabledFlag = false;
    public static List<AdItem> adItems = null;

    public static void refresh() {
    }

    public static void prepareReport(String event) {
    }

    public static void report(String event, Object info) {
    }
}
