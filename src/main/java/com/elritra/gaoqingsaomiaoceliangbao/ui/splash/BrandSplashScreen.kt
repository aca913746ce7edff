/*
 * Shows a centred launch screen on a dark full-screen background: the brand icon, the app name, a
 * progress bar with its percentage below it, and an optional grey line of device text. The caller
 * supplies the progress and the text; nothing is kept here.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elritra.gaoqingsaomiaoceliangbao.R

/** The launch screen: brand icon, app name, the launch progress in percent and the device text. */
@Composable
fun BrandSplashScreen(progress: Int, devInfo: String?) {
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFF081224)).padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(R.drawable.app_brand_icon), contentDescription = null, modifier = Modifier.size(96.dp))
        Text(stringResource(R.string.app_name), color = Color.White, fontSize = 24.sp)
        // The bar clamps progress to 0..100 and scales it to 0..1, while the label below shows the
        // raw value. So 130 fills the bar yet reads 130%, and -5 shows an empty bar labelled -5%.
        LinearProgressIndicator(progress = progress.coerceIn(0, 100) / 100f, modifier = Modifier.fillMaxWidth())
        Text("$progress%", color = Color.White, fontSize = 14.sp)
        // A null devInfo leaves out the last line entirely.
        devInfo?.let { Text(it, color = Color(0xFF969DA8), fontSize = 12.sp) }
    }
}
