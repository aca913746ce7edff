/*
 * Displays a single URL in an embedded WebView beneath a navigation bar titled from the launching
 * intent. Callers go through start, which packs the url and title into the extras that onCreate
 * reads back.
 */
package com.elritra.gaoqingsaomiaoceliangbao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.elritra.gaoqingsaomiaoceliangbao.base.BaseActivity
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.AppNavBar
import com.elritra.gaoqingsaomiaoceliangbao.ui.theme.ScanMeasureProTheme

/** Shows one web page, such as the terms or the privacy policy, under its title. */
class WebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are read once at creation, and orEmpty turns an absent extra into an empty
        // string, so the title bar and loadUrl never receive null.
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        setContent {
            ScanMeasureProTheme {
                Column(Modifier.fillMaxSize()) {
                    AppNavBar(title = title, showBack = true, onBack = { finish() })
                    AndroidView(
                        factory = { context ->
                            WebView(context).apply {
                                // Setting a plain WebViewClient keeps link navigation inside this
                                // WebView instead of handing the link to another app.
                                webViewClient = WebViewClient()
                                loadUrl(url)
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"

        fun start(context: Context, url: String, title: String) {
            context.startActivity(
                Intent(context, WebActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title)
            )
        }
    }
}
