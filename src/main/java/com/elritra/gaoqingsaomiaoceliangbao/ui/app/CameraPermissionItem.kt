/*
 * Wraps the permission status content in a white card with 18dp rounded corners, for use as an
 * item in a lazy list. All three parameters are passed straight through, so the caller owns the
 * cameraGranted state that the button updates.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.CameraPermissionItem(
    cameraGranted: MutableState<Boolean>,
    onRequestCameraPermission: () -> Unit,
    context: Context
) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        CameraPermissionCardContent(
            cameraGranted = cameraGranted,
            onRequestCameraPermission = onRequestCameraPermission,
            context = context
        )
    }
}
