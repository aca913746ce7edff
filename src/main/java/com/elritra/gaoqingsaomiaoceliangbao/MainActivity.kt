/*
 * Hosts the home screen: it enables edge-to-edge drawing, sets up uninstall shortcuts, and reports
 * entry to the home page with a callback that opens the terms or privacy page in WebActivity. It
 * then renders HdScanConsole inside the app theme. Its lifecycle hooks report stop and new-intent
 * events to the same status processor, and each resume clears the splash manager's open-third-app
 * flag.
 */
package com.elritra.gaoqingsaomiaoceliangbao

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.elritra.gaoqingsaomiaoceliangbao.base.BaseActivity
import com.elritra.gaoqingsaomiaoceliangbao.ui.app.HdScanConsole
import com.elritra.gaoqingsaomiaoceliangbao.ui.theme.ScanMeasureProTheme
import com.meldelor.admodule.IEnterHomeCallback
import com.meldelor.admodule.activity.SplashScreenManager
import com.meldelor.admodule.outstatus.AppStatusProcessor
import com.meldelor.uninstall.UninstallShortcuts

/**
 * 主界面：展示 [HdScanConsole]，并向 AppStatusProcessor 上报进入主页。
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        UninstallShortcuts.setup(this)
        AppStatusProcessor.statusEnterHome(this, object : IEnterHomeCallback {
            override fun onClickUserPolicy() = WebActivity.start(this@MainActivity, UrlConfig.USER_URL, "用户协议")

            override fun onClickPrivacyPolicy() = WebActivity.start(this@MainActivity, UrlConfig.POLICY_URL, "隐私政策")
        })
        setContent {
            ScanMeasureProTheme {
                // Closing the console finishes this activity rather than navigating elsewhere.
                HdScanConsole(onRequestClose = { finish() })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        SplashScreenManager.setOpenThirdApp(false)
    }

    override fun onStop() {
        super.onStop()
        AppStatusProcessor.statusStopHome()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppStatusProcessor.statusOnIntentHome(this)
    }
}
