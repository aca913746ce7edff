/*
 * Replacement for OpenCV's Android loader, which only Android builds hold: loads the native
 * library that org.openpnp:opencv ships for this machine.
 */
package org.opencv.android;

public class OpenCVLoader {
    private static boolean loaded;

    public static synchronized boolean initLocal() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable error) {
                return false;
            }
        }
        return true;
    }
}
