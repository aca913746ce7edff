/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package com.meldelor.admodule.apiprocessor.listener;

import android.os.Bundle;

public interface IOutRewardCallback {
    default void onAdReward(boolean isVerify, int rewardAmount, Bundle info) {
    }

    default void onSkippedVideo() {
    }

    void onRewardEnd();
}
