/*
 * Shows a native ad in a caller's container through NativeAdHelper once the ad SDK is ready, and
 * reports each show as ad_show_native with the ad name and placement name. Both overloads share
 * the static nativeShown flag, which the show callback sets. The three-argument overload needs a
 * positive configured count and skips repeats only for the gremore channel. The four-argument
 * overload has no count check, skips repeats in experiment mode instead, and forwards callbacks to
 * the caller's listener.
 */
package com.meldelor.admodule.apiprocessor;

import android.app.Activity;
import android.widget.FrameLayout;

import callback.FinalEndCallback;

import com.meldelor.admodule.GmAdManager;
import com.meldelor.admodule.activity.DataManager;
import com.meldelor.admodule.bean.AdReportInfo;
import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.outstatus.AppStatusProcessor;

import experiment.ExperimentHelper;

import adloader.NativeAdHelper;

public class OutNativeApi {
    /**
     * Set on the first show and never cleared in this class, so repeat requests stay blocked under
     * the gate of the overload that checks it.
     */
    public static boolean nativeShown = false;

    public static void showNativeAd(Activity activity, FrameLayout layoutContainer, String name) {
        // A count of zero or below returns before any refresh or load.
        int nativeNum = DataManager.getNumByName(name);
        if (nativeNum > 0) {
            ControlManager.refresh();
            if (GmAdManager.isAdSdkReady()) {
                // Lower-casing the channel lets GREMORE or Gremore match too.
                if (AppStatusProcessor.getChannel().toLowerCase().equals("gremore")) {
                    if (nativeShown) {
                        return;
                    }
                }
                NativeAdHelper.show(activity, layoutContainer, new FinalEndCallback() {
                    @Override
                    public void onAdShow(String adName) {
                        nativeShown = true;
                        ControlManager.report("ad_show_native", new AdReportInfo(adName, name));
                    }
                });
            }
        }
    }

    public static void showNativeAd(Activity activity, FrameLayout layoutContainer, String name, FinalEndCallback listener) {
        ControlManager.refresh();
        if (GmAdManager.isAdSdkReady()) {
            if (ExperimentHelper.isExpMode()) {
                if (nativeShown) {
                    return;
                }
            }
            NativeAdHelper.show(activity, layoutContainer, new FinalEndCallback() {
                @Override
                public void onFinalEnd(boolean isShowed) {
                    if (listener!=null){
                        listener.onFinalEnd(isShowed);
                    }
                }

                @Override
                public void onAdShow(String adName) {
                    if (listener!=null){
                        // The caller hears of the show before the flag is set and the event is
                        // reported.
                        listener.onAdShow(adName);
                    }
                    nativeShown = true;
                    ControlManager.report("ad_show_native", new AdReportInfo(adName, name));
                }
            });
        }
    }

}
