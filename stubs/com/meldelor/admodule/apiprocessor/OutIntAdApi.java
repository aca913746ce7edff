/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package com.meldelor.admodule.apiprocessor;

public class OutIntAdApi {
    public static void cancelAdTimer() {
    }

    public static void startAdTimer() {
    }
}
