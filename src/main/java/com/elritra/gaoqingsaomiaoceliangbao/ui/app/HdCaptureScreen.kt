/*
 * Composes the feature pages for scanning, image OCR, PDF OCR and measurement under one navigation
 * bar. Almost all state arrives as parameters, and user actions go back through callbacks or
 * ScanMeasureActions methods, so the caller owns the pages, the OCR state and the camera. Measure
 * hands the whole area to MeasureScreen. Scan shows capture, enhancement, a page strip and PDF
 * export. Both OCR features share a source card from OcrCardItem, plus language, run and result
 * controls. PathImage decodes every thumbnail and preview at reduced size.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.clickable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elritra.gaoqingsaomiaoceliangbao.camera.CameraCaptureController
import com.elritra.gaoqingsaomiaoceliangbao.image.SampledBitmapDecoder
import com.elritra.gaoqingsaomiaoceliangbao.measure.MeasureScreen
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrInputMode
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrLanguage
import com.elritra.gaoqingsaomiaoceliangbao.scanner.ScanEnhancementMode
import com.elritra.gaoqingsaomiaoceliangbao.scanner.ScanPage
import com.elritra.gaoqingsaomiaoceliangbao.ui.app.components.CameraPreviewView
import com.elritra.gaoqingsaomiaoceliangbao.ui.app.state.FileUiItem
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.AppNavBar
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.PagePadding

/**
 * getValue at the enhancement chips throws for any ScanEnhancementMode entry that has no label
 * here.
 */
private val EnhancementLabels = mapOf(
    ScanEnhancementMode.COLOR to "彩色",
    ScanEnhancementMode.GRAYSCALE to "灰度",
    ScanEnhancementMode.BLACK_WHITE to "黑白",
)

/** A file's picture, decoded down to screen size and recycled when it leaves. */
@Composable
internal fun PathImage(path: String, modifier: Modifier = Modifier) {
    // Decoding is keyed on path, so recomposing with the same path reuses the bitmap. Example: a
    // 4000x3000 photo is sampled to 2000x1500 and then scaled to 1080x810.
    val bitmap = remember(path) { SampledBitmapDecoder.decode(path, 1080, 1080, Bitmap.Config.ARGB_8888) }
    // Keyed on the bitmap, the effect's disposal runs when the path changes or the image leaves
    // composition, and it hands the old bitmap to SampledBitmapDisposable.
    DisposableEffect(bitmap) { SampledBitmapDisposable(bitmap) }
    // A file that cannot be decoded draws nothing.
    bitmap?.let { Image(it.asImageBitmap(), contentDescription = null, contentScale = ContentScale.Fit, modifier = modifier) }
}

/**
 * An OCR source card with three mutually exclusive bodies. documentOnly shows PDF picking and a
 * page strip. Otherwise, while sourcePickerVisible is set, it shows camera, gallery and
 * current-scan buttons. Otherwise it shows the chosen image with retake and re-pick buttons. The
 * input-mode toggle can follow any of them.
 */
@Composable
internal fun ScanCardContent(
    documentOnly: Boolean,
    selectedPdfPageImagePath: String?,
    pdfPageCount: Int,
    actions: ScanMeasureActions,
    sourcePickerVisible: Boolean,
    currentScanPath: String?,
    onUseCurrentScan: () -> Unit,
    sourceTitle: String,
    selectedImagePath: String?,
    selectedPdfPageIndex: Int,
    onSelectPdfPage: (Int) -> Unit,
    pdfSourcePath: String?,
    allowInputModeToggle: Boolean,
    inputMode: OcrInputMode,
    onInputModeChange: (OcrInputMode) -> Unit
) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(sourceTitle, fontWeight = FontWeight.Bold, fontSize = 15.sp)
        if (documentOnly) {
            FactoryPrimaryButton(if (pdfSourcePath == null) "选择 PDF" else "更换 PDF", OpenDocumentPdfPickerAction(actions), Modifier.fillMaxWidth())
            if (pdfSourcePath != null) {
                Text("共 $pdfPageCount 页", color = MutedText, fontSize = 13.sp)
                // Page indices become the strip's items, so a page count of zero gives an empty
                // strip.
                val pages: List<Any> = (0 until pdfPageCount).toList()
                val pageItem = PdfPageItem(pages, selectedPdfPageIndex, onSelectPdfPage)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each key comes from ItemKeyLookup when that returns a value, and falls back
                    // to the index otherwise.
                    items(pages.size, key = { index -> ItemKeyLookup(DefaultItemKey, pages)(index) ?: index }, contentType = ItemContentTypeLookup({ null }, pages)) { index ->
                        pageItem(this, index)
                    }
                }
                selectedPdfPageImagePath?.let { PathImage(it, Modifier.fillMaxWidth().heightIn(max = 420.dp)) }
            }
        } else if (sourcePickerVisible) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FactoryPrimaryButton("拍照识字", OpenOcrCameraAction(actions))
                FactoryPrimaryButton("从相册选择", OpenOcrPickerAction(actions))
            }
            // The button is disabled when there is no current scan page to reuse.
            OutlinedButton(onClick = onUseCurrentScan, enabled = currentScanPath != null) { Text("使用当前扫描页") }
        } else {
            selectedImagePath?.let { PathImage(it, Modifier.fillMaxWidth().heightIn(max = 420.dp)) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = OpenOcrCameraAltAction(actions)) { Text("重新拍照") }
                OutlinedButton(onClick = OpenOcrPickerAltAction(actions)) { Text("重新选择") }
            }
        }
        if (allowInputModeToggle) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OcrInputMode.entries.forEach { mode ->
                    Pill(mode.label, mode == inputMode, Modifier.clickable { onInputModeChange(mode) })
                }
            }
        }
    }
}

/**
 * Builds the body below the shared navigation bar for one feature. The camera preview is added
 * only when that feature needs it and permission is granted.
 */
@Composable
internal fun HdCaptureScreen(
    feature: FeatureDestination,
    actions: ScanMeasureActions,
    scanPages: List<ScanPage>,
    selectedScanPageIndex: Int,
    enhancementMode: ScanEnhancementMode,
    onSelectScanPage: (Int) -> Unit,
    onEnhancementModeChange: (ScanEnhancementMode) -> Unit,
    recentOcrFiles: List<FileUiItem>,
    ocrSelectedPath: String,
    ocrLanguage: OcrLanguage,
    ocrInputMode: OcrInputMode,
    ocrText: String,
    ocrRunning: Boolean,
    ocrSourcePickerVisible: Boolean,
    ocrDocumentPageImagePath: String,
    ocrDocumentPageCount: Int,
    ocrDocumentSelectedPageIndex: Int,
    ocrDocumentSourcePath: String,
    onOcrLanguageChange: (OcrLanguage) -> Unit,
    onOcrInputModeChange: (OcrInputMode) -> Unit,
    onOcrTextChange: (String) -> Unit,
    onUseCurrentScanForOcr: () -> Unit,
    onUseRecentFileForOcr: (String) -> Unit,
    onSelectPdfPage: (Int) -> Unit,
    cameraPermissionGranted: Boolean,
    cameraReady: Boolean,
    scanCaptureInProgress: Boolean,
    pdfExporting: Boolean,
    latestPdfUri: String?,
    onCameraReady: () -> Unit,
    onCameraError: (Throwable) -> Unit,
    cameraController: CameraCaptureController,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Recreated whenever cameraPermissionGranted changes, so CameraPermissionItem starts from the
    // latest value.
    val cameraGranted = remember(cameraPermissionGranted) { mutableStateOf(cameraPermissionGranted) }
    Column(Modifier.fillMaxSize()) {
        AppNavBar(title = feature.title, showBack = true, onBack = onBack)
        // Measure returns early with MeasureScreen, which keeps its own camera, scroll and state,
        // so no scan or OCR parameter reaches it.
        if (feature == FeatureDestination.Measure) {
            MeasureScreen()
            return@Column
        }
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = PagePadding, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The camera is needed for Scan, and for image OCR only while its source picker is
            // open. DocumentOcr never needs it.
            val needsCamera = feature == FeatureDestination.Scan || (feature == FeatureDestination.Ocr && ocrSourcePickerVisible)
            // Without permission, a request item replaces the preview. With permission, a waiting
            // note shows until cameraReady is true.
            if (needsCamera && !cameraPermissionGranted) {
                item { CameraPermissionItem(cameraGranted, actions::uBtnClickLaunchCameraPermission, context) }
            } else if (needsCamera) {
                item {
                    CameraPreviewView(cameraController, Modifier.fillMaxWidth().height(320.dp), onCameraReady, onCameraError)
                    if (!cameraReady) Text("相机准备中…", color = MutedText, fontSize = 12.sp)
                }
            }
            if (feature == FeatureDestination.Scan) {
                item {
                    // During a capture the button is disabled and relabelled, so taps cannot start
                    // overlapping captures.
                    FactoryPrimaryButton(if (scanCaptureInProgress) "拍摄中…" else "拍摄一页", actions::uBtnClickCaptureScanPage, Modifier.fillMaxWidth(), enabled = !scanCaptureInProgress)
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        ScanEnhancementMode.entries.forEach { mode ->
                            Pill(EnhancementLabels.getValue(mode), mode == enhancementMode, Modifier.clickable { onEnhancementModeChange(mode) })
                        }
                    }
                }
                item {
                    Text("已拍摄 ${scanPages.size} 页", fontWeight = FontWeight.Bold)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each thumbnail decodes through PathImage at up to 1080 pixels per side,
                        // although it is drawn at 72 dp. The selected index gets the
                        // primary-colour border.
                        items(scanPages.size) { index ->
                            val border = if (index == selectedScanPageIndex) MaterialTheme.colorScheme.primary else MutedText
                            Column(Modifier.border(2.dp, border).clickable { onSelectScanPage(index) }.padding(4.dp)) {
                                PathImage(scanPages[index].sourcePath, Modifier.size(72.dp))
                                Text("第 ${index + 1} 页", fontSize = 11.sp)
                            }
                        }
                    }
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Removing and exporting are disabled while there are no pages, and export
                        // also stays off while an export runs.
                        OutlinedButton(onClick = actions::uBtnClickRemoveScanPage, enabled = scanPages.isNotEmpty()) { Text("删除当前页") }
                        FactoryPrimaryButton(if (pdfExporting) "导出中…" else "导出 PDF", actions::uBtnClickSavePdf, enabled = !pdfExporting && scanPages.isNotEmpty())
                    }
                }
                // Share and preview appear only once a PDF uri has been recorded.
                if (latestPdfUri != null) {
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedButton(onClick = actions::uBtnClickShareLatestPdf) { Text("分享 PDF") }
                            OutlinedButton(onClick = actions::uBtnClickOpenLatestPdfPreview) { Text("预览 PDF") }
                        }
                    }
                }
                // Scan returns here, so none of the OCR items below are added for it.
                return@LazyColumn
            }
            // Ocr and DocumentOcr share the items below. documentOnly switches the card to PDF
            // pages and hides the input-mode toggle and the recent list.
            val documentOnly = feature == FeatureDestination.DocumentOcr
            item {
                // Empty caller strings become null, so the card can test for null to tell whether
                // a page image, an image or a PDF is chosen. currentScanPath is null when the
                // selected index lies outside scanPages. OcrCardItem returns a function that is
                // applied to this item scope.
                OcrCardItem(
                    documentOnly = documentOnly,
                    selectedPdfPageImagePath = ocrDocumentPageImagePath.ifEmpty { null },
                    pdfPageCount = ocrDocumentPageCount,
                    actions = actions,
                    sourcePickerVisible = ocrSourcePickerVisible,
                    currentScanPath = scanPages.getOrNull(selectedScanPageIndex)?.sourcePath,
                    onUseCurrentScan = onUseCurrentScanForOcr,
                    sourceTitle = if (documentOnly) "PDF 文档" else "识别来源",
                    selectedImagePath = ocrSelectedPath.ifEmpty { null },
                    selectedPdfPageIndex = ocrDocumentSelectedPageIndex,
                    onSelectPdfPage = onSelectPdfPage,
                    pdfSourcePath = ocrDocumentSourcePath.ifEmpty { null },
                    allowInputModeToggle = !documentOnly,
                    inputMode = ocrInputMode,
                    onInputModeChange = onOcrInputModeChange,
                )(this)
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    OcrLanguage.entries.forEach { language ->
                        Pill(language.label, language == ocrLanguage, Modifier.clickable { onOcrLanguageChange(language) })
                    }
                }
            }
            // While OCR runs, the button is disabled and relabelled.
            item { FactoryPrimaryButton(if (ocrRunning) "识别中…" else "开始识别", actions::uBtnClickRunOcr, Modifier.fillMaxWidth(), enabled = !ocrRunning) }
            item {
                // The result stays editable, and each edit goes to the caller through
                // onOcrTextChange rather than being held here.
                OutlinedTextField(
                    value = ocrText,
                    onValueChange = onOcrTextChange,
                    label = { Text("识别结果") },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 160.dp),
                )
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = actions::uBtnClickCopyOcrText) { Text("复制") }
                    OutlinedButton(onClick = actions::uBtnClickShareOcrText) { Text("分享") }
                    OutlinedButton(onClick = actions::uBtnClickExportOcrText) { Text("导出") }
                }
            }
            // Recent images are listed only for image OCR, and only when some exist. Tapping a
            // name passes its path to onUseRecentFileForOcr.
            if (!documentOnly && recentOcrFiles.isNotEmpty()) {
                item { SectionHeader("最近图片", "清空", actions::uBtnClickClearRecentOcrFiles) }
                items(recentOcrFiles.size) { index ->
                    val file = recentOcrFiles[index]
                    Text(file.name, modifier = Modifier.fillMaxWidth().clickable { onUseRecentFileForOcr(file.path) }.padding(vertical = 8.dp))
                }
            }
        }
    }
}
