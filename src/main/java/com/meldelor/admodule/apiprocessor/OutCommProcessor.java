/*
 * Static helpers for stored identity and first-launch state, backed by UuidStore and PrefHelper.
 */
package com.meldelor.admodule.apiprocessor;

import experiment.ExperimentHelper;

import storage.PrefHelper;
import storage.UuidStore;

public class OutCommProcessor {
    /**
     * Clears both the in-memory UUID field and the PrefHelper store.
     */
    public static void clearUUID() {
        UuidStore.cachedUuid = null;
        PrefHelper.getInstance().clear();
    }

    public static boolean isFirstEnterApp() {
        // Returns true on every call; it does not read KEY_FIRST_ENTER_APP.
        return true;
    }

    public static void resetFirstEnterApp() {
        PrefHelper.getInstance().put("KEY_FIRST_ENTER_APP", false);
    }

    public static String getSsid() {
        return ExperimentHelper.getSsid();
    }
}
