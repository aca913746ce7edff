/*
 * Shows the camera permission status section: a bold heading, a status line and a full-width
 * button, with the status text chosen by cameraGranted. Pressing the button first calls the
 * caller's request callback. It then overwrites cameraGranted with the result of
 * ContextCompat.checkSelfPermission for CAMERA, so the status line and button label recompose from
 * that shared state.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

@Composable
internal fun ColumnScope.CameraPermissionCardContent(
    cameraGranted: MutableState<Boolean>,
    onRequestCameraPermission: () -> Unit,
    context: Context
) {
    // The inner column adds 16dp padding and 10dp gaps between the heading, status line and
    // button, and aligns all three to the start edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = "权限状态", color = Color(0xFF172554), fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text(
            text = if (cameraGranted.value) "相机权限：已授权" else "相机权限：未授权",
            color = MutedText,
            fontSize = 13.sp
        )
        // The label switches to a re-request wording once cameraGranted is true, but the click
        // action is the same in both states.
        FactoryPrimaryButton(
            text = if (cameraGranted.value) "重新申请相机权限" else "申请相机权限",
            onClick = {
                onRequestCameraPermission()
                // Refresh the shown state from the current system permission
                cameraGranted.value =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
