/*
 * Runs the launch-screen splash ads through one shared instance. checkSplashAd may show a first
 * splash in a random slot; if it shows outside experiment mode, pendingSplash is armed and
 * runSplash may show a second splash in the other slot. The stored IStartProgress is paused while
 * an ad is on screen, resumed between ads, and cancelled when the sequence ends. loadingEnded is
 * true while a sequence runs and backs isLoadEnd, and resetAdFlag clears the flags for a new
 * start. showDoubleSplash and showSingleSplash are standalone sequences that end through an
 * IOutDataCallback.
 */
package com.meldelor.admodule.apiprocessor;

import android.app.Activity;
import android.view.ViewGroup;

import callback.FinalEndCallback;

import com.meldelor.admodule.GmAdManager;
import com.meldelor.admodule.activity.DataManager;
import com.meldelor.admodule.apiprocessor.listener.IOutDataCallback;
import com.meldelor.admodule.apiprocessor.listener.IStartProgress;
import com.meldelor.admodule.bean.AdItem;
import com.meldelor.admodule.bean.AdReportInfo;
import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.someutils.ThreadUtils;

import config.SplashConfig;

import experiment.ExperimentHelper;

import adloader.SplashAdHelper;

import java.util.Random;

public class OutSplashAdApi {
    /**
     * Holder-class singleton: the instance is created the first time getInstance touches Holder,
     * and every caller shares its flags.
     */
    public static class Holder {
        public static OutSplashAdApi instance = new OutSplashAdApi();
    }

    /**
     * Kept after checkSplashAd returns and reused by runSplash and showDoubleSplash; it may be
     * null, so each use checks it.
     */
    public IStartProgress progressListener;
    /**
     * True from the request of a first splash until the sequence finishes or fails; isLoadEnd
     * returns its negation.
     */
    public boolean loadingEnded = false;
    /**
     * While true, checkSplashAd calls without a pending splash return at once, until resetAdFlag
     * clears it.
     */
    public boolean splashStarted = false;
    /**
     * Tells runSplash that a second splash is due; runSplash clears it before showing one or when
     * it declines.
     */
    public boolean pendingSplash = false;
    /**
     * Slot 0 or 1 of the first splash; runSplash pre-increments it and takes it mod 2 to get the
     * other slot.
     */
    public int splashIndex = 0;

    public static OutSplashAdApi getInstance() {
        return Holder.instance;
    }

    public void checkSplashAd(Activity activity, ViewGroup container, IStartProgress progressListener) {
        this.progressListener = progressListener;
        // With the ad experiment off and both ad and splash flags on, no splash shows; the loading
        // bar is only cancelled after 100 ms on the main thread.
        if (!GmAdManager.isUseAdExp() && ControlManager.adEnabledFlag && ControlManager.splashEnabledFlag) {
            //结束启动读条
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (OutSplashAdApi.this.progressListener != null) {
                        OutSplashAdApi.this.progressListener.cancelLoadingProgress();
                    }
                }
            };
            ThreadUtils.mainHandler.postDelayed(runnable, 100);
        } else {
            // If the SDK is not ready, neither branch runs, so nothing shows and the loading bar
            // is not touched.
            if (GmAdManager.isAdSdkReady()) {
                if (pendingSplash) {
                    runSplash(activity, container);
                } else {
                    // A new sequence starts only if none has started and isLocalAdExp is true.
                    if (!splashStarted) {
                        if (!GmAdManager.isLocalAdExp()) {
                            return;
                        }
                    } else {
                        return;
                    }

                    if (activity == null || activity.isDestroyed()) {
                        loadingEnded = false;
                        return;
                    }

                    // The rsp or lsp entry gives the splash count. It counts as 1 when there are
                    // no ad items or no entry, and a count of 0 cancels the loading bar without
                    // any splash.
                    if (SplashConfig.useRspSplash) {
                        int splashEnabled = 1;
                        if (ControlManager.adItems != null) {
                            AdItem adItem = DataManager.findByName("rsp");
                            if (adItem != null) {
                                splashEnabled = Integer.parseInt(adItem.getNum());
                            }
                        }
                        if (splashEnabled == 0) {
                            if (this.progressListener != null) {
                                this.progressListener.cancelLoadingProgress();
                            }
                            return;
                        }
                    } else {
                        int splashEnabled = 1;
                        if (ControlManager.adItems != null) {
                            AdItem adItem = DataManager.findByName("lsp");
                            if (adItem != null) {
                                splashEnabled = Integer.parseInt(adItem.getNum());
                            }
                        }
                        if (splashEnabled == 0) {
                            if (this.progressListener != null) {
                                this.progressListener.cancelLoadingProgress();
                            }
                            return;
                        }
                    }

                    splashStarted = true;
                    loadingEnded = true;
                    splashIndex = new Random().nextInt(2);
                    SplashAdHelper.show(splashIndex, activity, container, new FinalEndCallback() {
                        @Override
                        public void onAdShow(String adName) {
                            if (OutSplashAdApi.this.progressListener != null) {
                                OutSplashAdApi.this.progressListener.pauseLoadingProgress();
                            }
                            ControlManager.prepareReport("ad_show_splash_1");
                            ControlManager.report("ad_show_splash_1", new AdReportInfo(adName, "page_loading"));
                        }

                        @Override
                        public void onFinalEnd(boolean isShowed) {
                            // A splash that did not show, or any splash in experiment mode, ends
                            // the sequence here.
                            if (!isShowed) {
                                loadingEnded = false;
                                if (OutSplashAdApi.this.progressListener != null) {
                                    OutSplashAdApi.this.progressListener.cancelLoadingProgress();
                                }
                            } else {
                                if (ExperimentHelper.isExpMode()) {
                                    loadingEnded = false;
                                    if (OutSplashAdApi.this.progressListener != null) {
                                        OutSplashAdApi.this.progressListener.cancelLoadingProgress();
                                    }
                                } else {
                                    pendingSplash = true;
                                    if (OutSplashAdApi.this.progressListener != null) {
                                        // pendingSplash is set above because runSplash shows the
                                        // second splash only while it is true.
                                        OutSplashAdApi.this.progressListener.resumeLoadingProgress();
                                    }
                                    runSplash(activity, container);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Decides on and shows a second splash. Without the ad experiment it never shows one: it
     * always returns, and it ends the sequence unless a splash is still running or a flag is off.
     */
    public final void runSplash(Activity activity, ViewGroup container) {

        if (activity == null || activity.isDestroyed()) {
            loadingEnded = false;
            return;
        }

        ControlManager.refresh();

        boolean runAd = true;

        if (!GmAdManager.isUseAdExp()) {
            if (!SplashAdHelper.splashRunning) {
                boolean splashEnabled = ControlManager.adEnabledFlag && ControlManager.splashEnabledFlag;
                if (splashEnabled) {
                    runAd = false;
                }
            }
            if (!runAd) {
                loadingEnded = false;
                pendingSplash = false;
                if (progressListener != null) {
                    progressListener.cancelLoadingProgress();
                }
            }
            return;
        } else {
            runAd = true;
            // 配置数量为1时只展示一个开屏
            if (SplashConfig.useRspSplash) {
                int splashCount = 1;
                if (ControlManager.adItems != null) {
                    AdItem adItem = DataManager.findByName("rsp");
                    if (adItem != null) {
                        splashCount = Integer.parseInt(adItem.getNum());
                    }
                }
                if (splashCount == 1) {
                    runAd = false;
                }
            } else {
                int splashCount = 1;
                if (ControlManager.adItems != null) {
                    AdItem adItem = DataManager.findByName("lsp");
                    if (adItem != null) {
                        splashCount = Integer.parseInt(adItem.getNum());
                    }
                }
                if (splashCount == 1) {
                    runAd = false;
                }
            }
            if (!runAd) {
                loadingEnded = false;
                pendingSplash = false;
                if (progressListener != null) {
                    progressListener.cancelLoadingProgress();
                }
                return;
            }
        }
        if (pendingSplash) {
            pendingSplash = false;
            // Example: a first splash in slot 1 makes splashIndex 2, and 2 % 2 picks slot 0.
            SplashAdHelper.show(++splashIndex % 2, activity, container, new FinalEndCallback() {
                @Override
                public void onAdShow(String adName) {
                    if (progressListener != null) {
                        progressListener.pauseLoadingProgress();
                    }
                    ControlManager.prepareReport("ad_show_splash_2");
                    ControlManager.report("ad_show_splash_2", new AdReportInfo(adName, "page_loading"));
                }

                @Override
                public void onFinalEnd(boolean isShowed) {
                    // The second splash ends the sequence whether or not it showed.
                    loadingEnded = false;
                    if (progressListener != null) {
                        progressListener.cancelLoadingProgress();
                    }
                }
            });
        }
    }

    public boolean isLoadEnd() {
        // Without the ad experiment or a ready SDK, loading counts as ended, so the caller never
        // waits on a splash.
        if (!GmAdManager.isUseAdExp()) {
            return true;
        }
        if (!GmAdManager.isAdSdkReady()) {
            return true;
        }
        return !loadingEnded;
    }

    public void setLoadEnd() {
        // Ends only the loading state; splashStarted stays set, so checkSplashAd still will not
        // start a new sequence.
        loadingEnded = false;
    }

    /**
     * Clears start, loading and slot state here, plus SplashAdHelper's running and pending flags;
     * pendingSplash and progressListener are left as they are.
     */
    public void resetAdFlag() {
        splashStarted = false;
        loadingEnded = false;
        splashIndex = 0;
        SplashAdHelper.splashRunning = false;
        SplashAdHelper.splashPending = false;
    }

    /**
     * Shows two splashes back to back, putting the second in the other slot even if the first did
     * not show, then calls onEnd. A null or destroyed activity only cancels the stored loading bar
     * and skips onEnd.
     */
    public void showDoubleSplash(Activity activity, ViewGroup adContainer, IOutDataCallback callback) {
        if (activity == null || activity.isDestroyed()) {
            if (progressListener != null) {
                progressListener.cancelLoadingProgress();
            }
            return;
        }
        int adIndex = new Random().nextInt(2);
        SplashAdHelper.show(adIndex, activity, adContainer, new FinalEndCallback() {
            @Override
            public void onAdShow(String adName) {
                ControlManager.prepareReport("ad_show_splash_1");
                ControlManager.report("ad_show_splash_1", new AdReportInfo(adName, "page_loading"));
            }

            @Override
            public void onFinalEnd(boolean isShowed) {
                SplashAdHelper.show(((adIndex + 1) % 2), activity, adContainer, new FinalEndCallback() {
                    @Override
                    public void onAdShow(String adName) {
                        ControlManager.prepareReport("ad_show_splash_2");
                        ControlManager.report("ad_show_splash_2", new AdReportInfo(adName, "page_loading"));
                    }

                    @Override
                    public void onFinalEnd(boolean isShowed) {
                        if (callback != null) {
                            callback.onEnd();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows one splash in a random slot and calls onEnd when it finishes, shown or not. A null or
     * destroyed activity calls onEnd at once, and no shared flag is touched.
     */
    public void showSingleSplash(Activity activity, ViewGroup adContainer, IOutDataCallback callback) {
        if (activity == null || activity.isDestroyed()) {
            if (callback != null) {
                callback.onEnd();
            }
            return;
        }
        int adIndex = new Random().nextInt(2);
        SplashAdHelper.show(adIndex, activity, adContainer, new FinalEndCallback() {
            @Override
            public void onAdShow(String adName) {
                ControlManager.prepareReport("ad_show_splash_1");
                ControlManager.report("ad_show_splash_1", new AdReportInfo(adName, "page_loading"));
            }

            @Override
            public void onFinalEnd(boolean isShowed) {
                if (callback != null) {
                    callback.onEnd();
                }
            }
        });
    }
}
