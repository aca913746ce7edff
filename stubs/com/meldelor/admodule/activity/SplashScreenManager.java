/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package com.meldelor.admodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

// Counts the launch progress up to 100 with no ad, then opens the home class and finishes.
public class SplashScreenManager {
    private static boolean openThirdApp;
    private final Activity activity;
    private final Class<?> homeClass;
    private final SplashScreenCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int progress;
    private boolean destroyed;

    public interface SplashScreenCallback {
        void onProgressUpdate(int progress);

        void onComplete();
    }

    public interface PolicyClickListener {
        void onClickUserPolicy();

        void onClickPrivacyPolicy();
    }

    private SplashScreenManager(Builder builder) {
        activity = builder.activity;
        homeClass = builder.homeClass;
        callback = builder.callback;
    }

    public static void setOpenThirdApp(boolean open) {
        openThirdApp = open;
    }

    public void start() {
        handler.post(this::tick);
    }

    private void tick() {
        if (destroyed) return;
        progress = Math.min(100, progress + 10);
        if (callback != null) callback.onProgressUpdate(progress);
        if (progress < 100) {
            handler.postDelayed(this::tick, 100);
            return;
        }
        if (callback != null) callback.onComplete();
        if (homeClass != null) activity.startActivity(new Intent(activity, homeClass));
        activity.finish();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public static class Builder {
        private final Activity activity;
        private Class<?> homeClass;
        private SplashScreenCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAdContainer(ViewGroup container) {
            return this;
        }

        public Builder setHomeClass(Class<?> homeClass) {
            this.homeClass = homeClass;
            return this;
        }

        public Builder setCallback(SplashScreenCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setPolicyClickListener(PolicyClickListener listener) {
            return this;
        }

        public SplashScreenManager build() {
            return new SplashScreenManager(this);
        }
    }
}
