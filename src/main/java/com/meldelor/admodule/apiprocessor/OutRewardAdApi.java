/*
 * Plays rewarded video ads through RewardAdHelper and reports each show as ad_show_reward. Both
 * entry points call onRewardEnd and return, so the caller can carry on, when experiment mode is
 * on, when isUseAdExp is false, or when the SDK is not ready. Before playing, they show a loading
 * toast and cancel OutIntAdApi's ad timer. The final callback restarts that timer, calls
 * onRewardEnd and closes the helper. showHomeRewardAd chains two reward ads and passes reward and
 * skip events only from the second.
 */
package com.meldelor.admodule.apiprocessor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import callback.FinalEndCallback;

import com.meldelor.admodule.GmAdManager;
import com.meldelor.admodule.apiprocessor.listener.IOutRewardCallback;
import com.meldelor.admodule.bean.AdReportInfo;
import com.meldelor.admodule.control.manager.ControlManager;

import experiment.ExperimentHelper;

import adloader.RewardAdHelper;

public class OutRewardAdApi {
    public static void showRewardAd(Activity activity, String name, IOutRewardCallback callback) {
        // A null or destroyed activity returns without calling onRewardEnd, unlike the three later
        // early exits.
        if (activity == null || activity.isDestroyed()) return;
        ControlManager.refresh();
        if (ExperimentHelper.isExpMode()) {
            if (callback != null) {
                callback.onRewardEnd();
            }
            return;
        }
        if (!GmAdManager.isUseAdExp()) {
            if (callback != null) {
                callback.onRewardEnd();
            }
            return;
        }
        if (!GmAdManager.isAdSdkReady()) {
            if (callback != null) {
                callback.onRewardEnd();
            }
            return;
        }
        Toast.makeText(activity, "加载中，请稍后...", Toast.LENGTH_SHORT).show();
        // Cancelled here and restarted only in onFinalEnd, so the timer stays off for the whole
        // reward flow.
        OutIntAdApi.cancelAdTimer();
        RewardAdHelper.show(activity, new FinalEndCallback() {
            @Override
            public void onAdShow(String adName) {
                ControlManager.report("ad_show_reward", new AdReportInfo(adName, name));
            }

            @Override
            public void onAdReward(boolean isVerify, int rewardAmount, Bundle info) {
                if (callback!=null){
                    callback.onAdReward(isVerify,rewardAmount,info);
                }
            }

            @Override
            public void onSkippedVideo() {
                if (callback != null) {
                    callback.onSkippedVideo();
                }
            }

            @Override
            public void onFinalEnd(boolean isCompleted) {
                OutIntAdApi.startAdTimer();
                if (callback != null) {
                    callback.onRewardEnd();
                }
                RewardAdHelper.close(activity);
            }
        });
    }

    /**
     * Uses the same gates as showRewardAd. The first ad only reports its show; when it ends, shown
     * or not, a second reward ad starts that carries the caller's callbacks.
     */
    public static void showHomeRewardAd(Activity activity, String name, IOutRewardCallback rewardCallback) {
        if (activity == null || activity.isDestroyed()) return;
        ControlManager.refresh();
        if (ExperimentHelper.isExpMode()) {
            if (rewardCallback != null) {
                rewardCallback.onRewardEnd();
            }
            return;
        }
        if (!GmAdManager.isUseAdExp()) {
            if (rewardCallback != null) {
                rewardCallback.onRewardEnd();
            }
            return;
        }
        if (!GmAdManager.isAdSdkReady()) {
            if (rewardCallback != null) {
                rewardCallback.onRewardEnd();
            }
            return;
        }
        Toast.makeText(activity, "加载中，请稍后...", Toast.LENGTH_SHORT).show();
        OutIntAdApi.cancelAdTimer();
        RewardAdHelper.show(activity, new FinalEndCallback() {
            @Override
            public void onAdShow(String adName) {
                ControlManager.report("ad_show_reward", new AdReportInfo(adName, name));
            }

            @Override
            public void onFinalEnd(boolean isShowed) {
                // The timer is not restarted between the two ads, so it stays cancelled across
                // both.
                RewardAdHelper.show(activity, new FinalEndCallback() {
                    @Override
                    public void onAdShow(String adName) {
                        ControlManager.report("ad_show_reward", new AdReportInfo(adName, name));
                    }

                    @Override
                    public void onAdReward(boolean isVerify, int rewardAmount, Bundle info) {
                        if (rewardCallback!=null){
                            rewardCallback.onAdReward(isVerify,rewardAmount,info);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (rewardCallback != null) {
                            rewardCallback.onSkippedVideo();
                        }
                    }

                    @Override
                    public void onFinalEnd(boolean isCompleted) {
                        OutIntAdApi.startAdTimer();
                        if (rewardCallback != null) {
                            rewardCallback.onRewardEnd();
                        }
                        RewardAdHelper.close(activity);
                    }
                });
            }
        });
    }
}
