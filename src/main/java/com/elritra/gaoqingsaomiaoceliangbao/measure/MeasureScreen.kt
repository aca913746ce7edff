/*
 * Runs a two-line camera measurement. The live preview is frozen into a bitmap, two taps mark a
 * reference, its real length is typed in, two taps mark a target, and the target's length in
 * millimetres follows from that scale. All progress lives in a FrozenMeasureSession held in
 * Compose state, and each change goes through update, which recomputes distanceMm. The field each
 * tap fills is chosen by HdDocumentWorkbench.resolveMeasureHint from an HdMeasureState built from
 * the session, so the order of steps is decided there.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elritra.gaoqingsaomiaoceliangbao.R
import com.elritra.gaoqingsaomiaoceliangbao.hd.HdDocumentWorkbench
import com.elritra.gaoqingsaomiaoceliangbao.hd.HdMeasurePhase
import com.elritra.gaoqingsaomiaoceliangbao.hd.HdMeasureState
import java.util.concurrent.Executors
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val MeasureBlue = Color(0xFF1F6BFF)

/**
 * Icon and text are placed in the caller's Row, and the icon has no content description because
 * the text already names the action.
 */
@Composable
internal fun RowScope.MeasureActionLabel(text: String, iconRes: Int, tint: Color) {
    Icon(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(20.dp), tint = tint)
    Text(text, color = tint, modifier = Modifier.padding(start = 6.dp))
}

/**
 * Live preview until the frame is frozen; then taps set the reference's two points, its length is
 * applied, taps set the target's two points, and the distance shows in the chosen unit.
 */
@Composable
fun MeasureScreen(frozenFrame: MutableState<Bitmap?> = remember { mutableStateOf(null) }) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // The processor, executor and controller are remembered so that recomposition does not rebuild
    // them. The DisposableEffect keyed on Unit runs once on entry, and its disposal runs when the
    // screen leaves composition, passing the executor and controller to CameraReleaseEffect.
    val processor = remember { ManualMeasureProcessor() }
    val executor = remember { Executors.newSingleThreadExecutor() }
    val controller = remember { MeasureCameraController(context, lifecycleOwner, executor) }
    DisposableEffect(Unit) { CameraReleaseEffect(executor, controller) }

    // lengthInput holds the raw field text apart from the session, so typing changes nothing until
    // Apply parses the text.
    val session = remember { mutableStateOf(FrozenMeasureSession()) }
    val lengthInput = remember { mutableStateOf("") }
    val measureUnit = remember { mutableStateOf(MeasureUnit.Centimeter) }
    val message = remember { mutableStateOf<String?>(null) }
    // While a save runs, this flag disables the save button, so a second tap cannot start another
    // save.
    val saveInProgress = remember { mutableStateOf(false) }

    // Read from state on each call, so a tap handler made in an earlier composition sees the current step.
    fun currentHint() = session.value.let { s ->
        HdDocumentWorkbench.resolveMeasureHint(
            HdMeasureState(
                frozen = frozenFrame.value != null,
                hasReferenceStart = s.calibrationPointA != null,
                hasReferenceEnd = s.calibrationPointB != null,
                hasReferenceLength = s.calibrationLengthMm != null,
                hasTargetStart = s.targetPointA != null,
                hasTargetEnd = s.targetPointB != null,
            )
        )
    }
    // These snapshots serve only this composition. Tap and button handlers read session.value
    // again because they can fire after later recompositions.
    val frame = frozenFrame.value
    val current = session.value
    val hint = currentHint()
    // distanceMm is recomputed on every change, or set to null when any input is missing. Example:
    // with both reference points, a 50 mm length and only targetPointA, the distance is null.
    // Filling targetPointB then stores the computed millimetres.
    fun update(next: FrozenMeasureSession) {
        val a = next.calibrationPointA; val b = next.calibrationPointB; val length = next.calibrationLengthMm
        val ta = next.targetPointA; val tb = next.targetPointB
        val distance = if (a != null && b != null && length != null && ta != null && tb != null) {
            processor.measureDistanceMm(a, b, length, ta, tb)
        } else null
        session.value = next.copy(distanceMm = distance)
    }
    fun onTap(point: MeasurePoint) {
        val s = session.value
        // The phase decides which point the tap fills. Any phase not listed falls to else, and the
        // tap is ignored.
        when (currentHint().phase) {
            HdMeasurePhase.ReferenceStart -> update(s.copy(calibrationPointA = point))
            HdMeasurePhase.ReferenceEnd -> update(s.copy(calibrationPointB = point))
            HdMeasurePhase.TargetStart -> update(s.copy(targetPointA = point))
            HdMeasurePhase.TargetEnd -> update(s.copy(targetPointB = point))
            // Done: a new tap starts the target line again.
            HdMeasurePhase.Done -> update(s.copy(targetPointA = point, targetPointB = null))
            else -> Unit
        }
    }

    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The title and description come from the same hint logic that onTap consults, so the
        // instruction names the step the next tap fills.
        Text(hint.title, fontWeight = FontWeight.Bold, fontSize = 16.sp)
        Text(hint.description, fontSize = 13.sp)
        // With no frozen frame, the screen shows the live preview and the freeze button. Once
        // frozenFrame holds a bitmap, it switches to the annotated still.
        if (frame == null) {
            MeasureCameraPreviewView(
                controller = controller,
                modifier = Modifier.fillMaxWidth().height(360.dp),
                onReady = { message.value = null },
                onError = { message.value = "相机不可用：${it.message ?: "未找到相机"}" },
            )
            // If snapshotBitmap returns null, the frame stays live and a message explains why.
            OutlinedButton(onClick = {
                controller.snapshotBitmap()?.let { frozenFrame.value = it } ?: run { message.value = "未获取到相机画面，无法冻结" }
            }) { Row { MeasureActionLabel("冻结画面", R.drawable.ic_action_freeze, MeasureBlue) } }
        } else {
            // The annotated bitmap is re-rendered only when the frame, the session or the unit
            // changes. The label is null until a distance exists.
            val annotated = remember(frame, current, measureUnit.value) {
                processor.renderAnnotatedBitmap(frame, current, current.distanceMm?.let { measureUnit.value.format(it) })
            }
            Box(Modifier.fillMaxWidth()) {
                Image(
                    bitmap = annotated.asImageBitmap(),
                    contentDescription = "测量画面",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxWidth().pointerInput(frame) {
                        // pointerInput is keyed on frame, so after a retake the detector restarts
                        // with the new bitmap's size.
                        detectTapGestures { offset ->
                            // Maps the tap from the fitted image back to frame pixels.
                            val scale = minOf(size.width.toFloat() / frame.width, size.height.toFloat() / frame.height)
                            // Example: a 4000x3000 frame in a 1000x1000 box gives a scale of 0.25,
                            // an image of 1000x750, left 0 and top 125. A tap at (500, 500) then
                            // maps to frame pixel (2000, 1500).
                            val left = (size.width - frame.width * scale) / 2f
                            val top = (size.height - frame.height * scale) / 2f
                            onTap(MeasurePoint((offset.x - left) / scale, (offset.y - top) / scale))
                        }
                    },
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = lengthInput.value,
                    onValueChange = { lengthInput.value = it },
                    label = { Text("参考长度 (mm)") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.weight(1f),
                )
                // Any text that parses as a float becomes calibrationLengthMm through update, so
                // the distance refreshes at once. Unparsable or blank text leaves the session
                // unchanged and shows a prompt.
                OutlinedButton(onClick = {
                    lengthInput.value.toFloatOrNull()?.let { update(session.value.copy(calibrationLengthMm = it)) }
                        ?: run { message.value = "请输入参考物长度" }
                }) { Row { MeasureActionLabel("应用", R.drawable.ic_action_apply, MeasureBlue) } }
            }
            Text("距离：${measureUnit.value.format(current.distanceMm)}", fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Choosing a unit changes only how the result is formatted, because distanceMm
                // stays in millimetres.
                MeasureUnit.entries.forEach { unit ->
                    FilterChip(selected = unit == measureUnit.value, onClick = { measureUnit.value = unit }, label = { Row { MeasureUnitLabel(unit) } })
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Reset clears the points, the length and the typed text, but keeps the frozen
                // frame.
                OutlinedButton(onClick = { session.value = FrozenMeasureSession(); lengthInput.value = "" }) {
                    Row { MeasureActionLabel("重置", R.drawable.ic_action_refresh, MeasureBlue) }
                }
                // Retake drops the frame and the session but leaves the typed length in the field.
                OutlinedButton(onClick = { frozenFrame.value = null; session.value = FrozenMeasureSession() }) {
                    Row { MeasureActionLabel("重拍", R.drawable.ic_action_retake, MeasureBlue) }
                }
                OutlinedButton(enabled = !saveInProgress.value, onClick = {
                    saveInProgress.value = true
                    scope.launch {
                        // The save runs on Dispatchers.IO. runCatching would also catch
                        // cancellation, so a CancellationException is rethrown while other
                        // failures become a message. The size uses integer division, so 2047 bytes
                        // shows as 1 KB.
                        runCatching { withContext(Dispatchers.IO) { savePublicImage(processor, frame, session.value, context, measureUnit.value) } }
                            .onSuccess { message.value = "已保存 ${it.displayName} · ${it.sizeBytes / 1024} KB" }
                            .onFailure { if (it is CancellationException) throw it; message.value = "保存失败：${it.message ?: "未知错误"}" }
                        saveInProgress.value = false
                    }
                }) { Row { SaveActionLabel(saveInProgress.value) } }
            }
        }
        // One line serves camera, freeze, length and save messages, and each new message replaces
        // the previous one.
        message.value?.let { Text(it, color = Color(0xFFE9352B), fontSize = 13.sp) }
    }
}
