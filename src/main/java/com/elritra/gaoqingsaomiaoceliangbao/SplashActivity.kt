/*
 * Shows the branded splash while the splash manager runs, with a full-screen ad container layered
 * over it in the same Compose Box. The manager's progress callback writes into two Compose states,
 * and BrandSplashScreen recomposes with the new progress and device text. The manager is built
 * with MainActivity as its home class and is destroyed and nulled in onDestroy. If the uninstall
 * guide asks to skip the splash, the activity goes straight to MainActivity and finishes.
 */
package com.elritra.gaoqingsaomiaoceliangbao

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.elritra.gaoqingsaomiaoceliangbao.base.BaseActivity
import com.elritra.gaoqingsaomiaoceliangbao.ui.splash.BrandSplashScreen
import com.elritra.gaoqingsaomiaoceliangbao.ui.theme.ScanMeasureProTheme
import com.meldelor.admodule.activity.SplashScreenManager
import com.meldelor.admodule.apiprocessor.OutCommProcessor
import com.meldelor.uninstall.UninstallGuide

class SplashActivity : BaseActivity() {
    /**
     * Nullable so onDestroy can release it; it stays null when onCreate returns early.
     */
    private var splashManager: SplashScreenManager? = null

    /** 自绘闪屏进度与设备标识，以 Compose state 渲染。 */
    private val splashProgress = mutableIntStateOf(0)
    /**
     * Stays null until OutCommProcessor reports a non-empty ssid.
     */
    private val splashDevInfo = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 卸载引导要求跳过启动页时，直接进入主界面。
        if (UninstallGuide.consumeSuppressMainSplash()) {
            (application as MyApp).setSuppressMainSplash(true)
            // The suppress flag is set on both paths, so it is true whenever this activity's
            // onCreate has run.
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing and returning here skips all splash and ad setup below.
            finish()
            return
        }
        (application as MyApp).setSuppressMainSplash(true)
        // 沉浸式全屏：状态栏与导航栏使用透明的深色样式。
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )
        // 禁止返回键中断启动页
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { /* 静默拦截 */ }
        })

        // 广告容器铺满全屏，叠加在自绘闪屏之上。
        val adContainer = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        }
        setContent {
            ScanMeasureProTheme {
                Box(Modifier.fillMaxSize()) {
                    BrandSplashScreen(progress = splashProgress.intValue, devInfo = splashDevInfo.value)
                    // AndroidView comes second in the Box, so the ad container draws on top of the
                    // splash; the factory returns the same container that is passed to the
                    // manager.
                    AndroidView(factory = { adContainer }, modifier = Modifier.fillMaxSize())
                }
            }
        }

        splashManager = SplashScreenManager.Builder(this)
            .setAdContainer(adContainer)
            .setHomeClass(MainActivity::class.java)
            .setCallback(object : SplashScreenManager.SplashScreenCallback {
                override fun onProgressUpdate(progress: Int) {
                    splashProgress.intValue = progress
                    // The ssid is read twice, and an empty or null value leaves the previous
                    // device text in place.
                    if (!TextUtils.isEmpty(OutCommProcessor.getSsid())) {
                        splashDevInfo.value = OutCommProcessor.getSsid()
                    }
                }

                override fun onComplete() {}
            })
            .setPolicyClickListener(object : SplashScreenManager.PolicyClickListener {
                override fun onClickUserPolicy() =
                    WebActivity.start(this@SplashActivity, UrlConfig.USER_URL, "用户协议")

                override fun onClickPrivacyPolicy() =
                    WebActivity.start(this@SplashActivity, UrlConfig.POLICY_URL, "隐私政策")
            })
            .build()
        splashManager?.start()
    }

    override fun onDestroy() {
        // Released before super.onDestroy; the safe call covers the early-return path, where the
        // manager was never built.
        splashManager?.destroy()
        splashManager = null
        super.onDestroy()
    }
}
