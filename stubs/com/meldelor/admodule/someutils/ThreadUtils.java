/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package com.meldelor.admodule.someutils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
