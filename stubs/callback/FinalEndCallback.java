/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package callback;

import android.os.Bundle;

public interface FinalEndCallback {
    default void onAdShow(String adName) {
    }

    default void onAdReward(boolean isVerify, int rewardAmount, Bundle info) {
    }

    default void onSkippedVideo() {
    }

    default void onFinalEnd(boolean isShowed) {
    }
}
