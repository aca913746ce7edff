/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package com.meldelor.admodule;

public class GmAdManager {
    public static boolean isAdSdkReady() {
        return false;
    }

    public static boolean isUseAdExp() {
        return false;
    }

    public static boolean isLocalAdExp() {
        return false;
    }
}
