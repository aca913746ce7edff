/*
 * Stand-in for the maker's uninstall-guide module, which is not rebuilt here.
 */
package com.meldelor.uninstall;

public class UninstallGuide {
    // No uninstall guide runs, so it never asks to skip the splash.
    public static boolean consumeSuppressMainSplash() {
        return false;
    }
}
