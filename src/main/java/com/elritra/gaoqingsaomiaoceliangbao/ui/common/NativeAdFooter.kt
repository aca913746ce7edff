/*
 * Composables that place a centred small grey text line above a native ad slot hosted in an
 * Android FrameLayout. NativeAdFooter lays out the text and NativeAdContainer, and picks its
 * bottom padding by whether navigation-bar insets are applied. NativeAdContainer remembers one
 * FrameLayout per host Activity and embeds it with AndroidView. After waiting for the layout to be
 * attached and measured, it asks showNativeAdIn to fill it.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.common

import android.widget.FrameLayout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

import com.elritra.gaoqingsaomiaoceliangbao.UrlConfig

import kotlinx.coroutines.delay

@Composable
fun NativeAdContainer(
    modifier: Modifier = Modifier,
    active: Boolean = true,
) {
    val context = LocalContext.current
    // Cached per context so the wrapper chain is walked once, not on every recomposition.
    val hostActivity = remember(context) { context.findHostActivity() }
    val adContainer = remember(hostActivity) {
        // Falls back to the plain context when no Activity is found. In that case the later lookup
        // also finds none, and the ad call is skipped.
        FrameLayout(hostActivity ?: context)
    }

    // 布局完成后加载信息流，最多等待约640ms
    AndroidView(
        factory = { adContainer },
        modifier = modifier.fillMaxWidth()
    )

    // Restarts whenever active or the container changes, cancelling any wait in progress.
    LaunchedEffect(active, adContainer) {
        if (!active) return@LaunchedEffect
        var attempts = 0
        // Polls every 16 ms, up to 40 times (about 640 ms), for attachment and a nonzero width.
        // After the limit it proceeds anyway.
        while ((!adContainer.isAttachedToWindow || adContainer.width <= 0) && attempts < 40) {
            delay(16)
            attempts += 1
        }
        if (!active) return@LaunchedEffect
        val activity = hostActivity ?: context.findHostActivity()
        activity?.showNativeAdIn(adContainer)
    }
}

@Composable
fun NativeAdFooter(
    modifier: Modifier = Modifier,
    text: String = UrlConfig.ICP_RECORD,
    color: Color = Color(0xFF969DA8),
    active: Boolean = true,
    ignoreInsets: Boolean = false,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (ignoreInsets) {
                    Modifier.padding(top = 20.dp, bottom = 16.dp)
                } else {
                    Modifier
                        .windowInsetsPadding(WindowInsets.navigationBars)
                        .padding(top = 20.dp, bottom = 8.dp)
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 备案号（居中，小号灰色字）
        Text(
            text = text,
            color = color,
            textAlign = TextAlign.Center,
            fontSize = 12.sp
        )
        // 原生信息流广告，位于备案号正下方
        NativeAdContainer(modifier = Modifier.padding(top = 10.dp), active = active)
    }
}
