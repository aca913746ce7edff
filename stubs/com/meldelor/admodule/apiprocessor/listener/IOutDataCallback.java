/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package com.meldelor.admodule.apiprocessor.listener;

import android.os.Bundle;

public interface IOutDataCallback {
    default void onSkippedVideo() {
    }

    default void onAdReward(boolean reward, int amount, Bundle bundle) {
    }

    void onEnd();
}
