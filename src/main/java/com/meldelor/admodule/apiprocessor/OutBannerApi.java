/*
 * Shows a banner ad in a caller's container through BannerAdHelper once the ad SDK is ready, and
 * reports each show to ControlManager as ad_show_banner with the ad name and the caller's
 * placement name. Both overloads share the static bannerShown flag: the first show sets it, and
 * while experiment mode is on it makes later requests return early. The three-argument overload
 * also needs a positive configured count for the placement. The four-argument overload skips that
 * count check and forwards callbacks to the caller's listener.
 */
package com.meldelor.admodule.apiprocessor;

import android.app.Activity;
import android.widget.FrameLayout;

import callback.FinalEndCallback;

import com.meldelor.admodule.GmAdManager;
import com.meldelor.admodule.activity.DataManager;
import com.meldelor.admodule.bean.AdReportInfo;
import com.meldelor.admodule.control.manager.ControlManager;

import experiment.ExperimentHelper;

import adloader.BannerAdHelper;

public class OutBannerApi {
    /**
     * Set by either overload's show callback and never cleared in this class, so once a banner has
     * shown in experiment mode, later requests are skipped.
     */
    public static boolean bannerShown = false;

    public static void showBannerAd(Activity activity, FrameLayout layoutContainer, String name) {
        // A count of zero or below turns this placement off; for example, a count of 0 returns
        // before refresh or loading.
        int bannerNum = DataManager.getNumByName(name);
        if (bannerNum > 0) {
            ControlManager.refresh();
            if (GmAdManager.isAdSdkReady()) {
                if (ExperimentHelper.isExpMode()) {
                    if (bannerShown) {
                        return;
                    }
                }
                BannerAdHelper.show(activity, layoutContainer, new FinalEndCallback() {
                    @Override
                    public void onAdShow(String adName) {
                        bannerShown = true;
                        ControlManager.report("ad_show_banner", new AdReportInfo(adName, name));
                    }
                });
            }
        }
    }

    public static void showBannerAd(Activity activity, FrameLayout layoutContainer, String name, FinalEndCallback listener) {
        ControlManager.refresh();
        if (GmAdManager.isAdSdkReady()) {
            if (ExperimentHelper.isExpMode()) {
                if (bannerShown) {
                    return;
                }
            }
            BannerAdHelper.show(activity, layoutContainer, new FinalEndCallback() {
                @Override
                public void onFinalEnd(boolean isShowed) {
                    if (listener!=null){
                        listener.onFinalEnd(isShowed);
                    }
                }

                @Override
                public void onAdShow(String adName) {
                    // The listener is optional; when it is null, forwarding is skipped but the
                    // flag and report still happen.
                    if (listener!=null){
                        listener.onAdShow(adName);
                    }
                    bannerShown = true;
                    ControlManager.report("ad_show_banner", new AdReportInfo(adName, name));
                }
            });
        }
    }

}
