/*
 * Stand-in for the maker's uninstall-guide module, which is not rebuilt here.
 */
package com.meldelor.uninstall;

import android.app.Activity;

public class UninstallShortcuts {
    public static void setup(Activity activity) {
    }
}
