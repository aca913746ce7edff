/*
 * Extension helpers that start ad flows from an Activity, each passing it and an event name to
 * DataManager.processName. The native variant then renders into a given container, and the reward
 * gate picks a callback from a skip flag.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.widget.FrameLayout

import com.meldelor.admodule.activity.DataManager
import com.meldelor.admodule.activity.SplashScreenManager
import com.meldelor.admodule.apiprocessor.OutNativeApi
import com.meldelor.admodule.apiprocessor.listener.IOutDataCallback

/**
 * Recurses through baseContext until an Activity appears, and returns null once it reaches a
 * Context that is not a wrapper.
 */
fun Context.findHostActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findHostActivity()
    else -> null
}

fun Activity.showInterstitialAd(event: String = "switch_tab") {
    DataManager.processName(this, event)
}

fun Activity.showNativeAdIn(container: FrameLayout, event: String = "ban") {
    DataManager.processName(this, event)
    OutNativeApi.showNativeAd(this, container, "nat")
}

// 触发广告流程并在结束后回调。当用户跳过视频时执行 onSkipped，否则执行 onContinue。
fun Activity.showRewardGate(onContinue: () -> Unit, onSkipped: () -> Unit = {}) {
    SplashScreenManager.setOpenThirdApp(true)
    // Written by onSkippedVideo and read in onEnd, so onEnd chooses onContinue unless a skip
    // arrived first.
    var skipped = false
    DataManager.processName(this, "function_btn", object : IOutDataCallback {
        override fun onSkippedVideo() {
            skipped = true
        }

        override fun onAdReward(reward: Boolean, amount: Int, bundle: Bundle) = Unit

        override fun onEnd() {
            if (skipped) {
                onSkipped()
            } else {
                onContinue()
            }
        }
    })
}
