/*
 * Draws the body of the main app shell inside the scaffold's padding and picks one screen by
 * priority. An open feature detail comes first, then an open profile detail page, and otherwise
 * the screen for the selected bottom tab. MainShellContent holds the shell state and callbacks its
 * caller passes in, and it is called as a composable with the padding. It hands each screen only
 * the subset that screen takes. The OCR tab reuses the capture screen from the feature path, fixed
 * to the OCR feature, so both paths get the same scan, OCR, camera and export arguments.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.elritra.gaoqingsaomiaoceliangbao.camera.CameraCaptureController
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrInputMode
import com.elritra.gaoqingsaomiaoceliangbao.ocr.OcrLanguage
import com.elritra.gaoqingsaomiaoceliangbao.scanner.ScanEnhancementMode
import com.elritra.gaoqingsaomiaoceliangbao.scanner.ScanPage
import com.elritra.gaoqingsaomiaoceliangbao.ui.app.state.FileUiItem

/**
 * Carries every value and callback that any routed screen needs, so the caller builds one object
 * and then calls it with the padding. All fields are private vals that are only read here, so the
 * screen shown can change only when a caller passes different values to a new instance.
 */
internal class MainShellContent(
    private val activeFeature: FeatureDestination?,
    private val actions: ScanMeasureActions,
    private val scanPages: List<ScanPage>,
    private val selectedScanPageIndex: Int,
    private val enhancementMode: ScanEnhancementMode,
    private val onSelectScanPage: (Int) -> Unit,
    private val onEnhancementModeChange: (ScanEnhancementMode) -> Unit,
    private val recentOcrFiles: List<FileUiItem>,
    private val ocrSelectedPath: String,
    private val ocrLanguage: OcrLanguage,
    private val ocrInputMode: OcrInputMode,
    private val ocrText: String,
    private val ocrRunning: Boolean,
    private val ocrSourcePickerVisible: Boolean,
    private val ocrDocumentPageImagePath: String,
    private val ocrDocumentPageCount: Int,
    private val ocrDocumentSelectedPageIndex: Int,
    private val ocrDocumentSourcePath: String,
    private val onOcrLanguageChange: (OcrLanguage) -> Unit,
    private val onOcrInputModeChange: (OcrInputMode) -> Unit,
    private val onOcrTextChange: (String) -> Unit,
    private val onUseCurrentScanForOcr: () -> Unit,
    private val onUseRecentFileForOcr: (String) -> Unit,
    private val onSelectPdfPage: (Int) -> Unit,
    private val cameraPermissionGranted: Boolean,
    private val cameraReady: Boolean,
    private val scanCaptureInProgress: Boolean,
    private val pdfExporting: Boolean,
    private val latestPdfUri: String?,
    private val onCameraReady: () -> Unit,
    private val onCameraError: (Throwable) -> Unit,
    private val cameraController: CameraCaptureController,
    private val onBackFromDetail: () -> Unit,
    private val activeProfilePage: ProfileDestination?,
    private val onBackFromProfileDetail: () -> Unit,
    private val selectedTab: MainTab,
    private val recentFiles: List<FileUiItem>,
    private val fileList: List<FileUiItem>,
    private val fileManagementMode: Boolean,
    private val selectedFileIds: List<Long>,
    private val onOpenProfilePage: (ProfileDestination) -> Unit,
) {
    // Declared as the invoke operator, so an instance is called like a composable function, as
    // content(innerPadding), and can sit where a scaffold content lambda is expected.
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Padding is applied before fillMaxSize, so the chosen screen fills only the area left
        // inside the scaffold's insets rather than drawing under its bars.
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
        ) {
            // Branch order sets precedence. If activeFeature and activeProfilePage are both
            // non-null, only the feature screen is shown. selectedTab is checked only when both
            // are null, so switching tabs has no visible effect while either detail is open.
            when {
                activeFeature != null -> {
                    // activeFeature is smart-cast to non-null here because it is a private val.
                    // The screen's back action goes to onBackFromDetail. This branch keeps showing
                    // until the caller passes a null activeFeature.
                    HdCaptureScreen(
                        feature = activeFeature,
                        actions = actions,
                        scanPages = scanPages,
                        selectedScanPageIndex = selectedScanPageIndex,
                        enhancementMode = enhancementMode,
                        onSelectScanPage = onSelectScanPage,
                        onEnhancementModeChange = onEnhancementModeChange,
                        recentOcrFiles = recentOcrFiles,
                        ocrSelectedPath = ocrSelectedPath,
                        ocrLanguage = ocrLanguage,
                        ocrInputMode = ocrInputMode,
                        ocrText = ocrText,
                        ocrRunning = ocrRunning,
                        ocrSourcePickerVisible = ocrSourcePickerVisible,
                        ocrDocumentPageImagePath = ocrDocumentPageImagePath,
                        ocrDocumentPageCount = ocrDocumentPageCount,
                        ocrDocumentSelectedPageIndex = ocrDocumentSelectedPageIndex,
                        ocrDocumentSourcePath = ocrDocumentSourcePath,
                        onOcrLanguageChange = onOcrLanguageChange,
                        onOcrInputModeChange = onOcrInputModeChange,
                        onOcrTextChange = onOcrTextChange,
                        onUseCurrentScanForOcr = onUseCurrentScanForOcr,
                        onUseRecentFileForOcr = onUseRecentFileForOcr,
                        onSelectPdfPage = onSelectPdfPage,
                        cameraPermissionGranted = cameraPermissionGranted,
                        cameraReady = cameraReady,
                        scanCaptureInProgress = scanCaptureInProgress,
                        pdfExporting = pdfExporting,
                        latestPdfUri = latestPdfUri,
                        onCameraReady = onCameraReady,
                        onCameraError = onCameraError,
                        cameraController = cameraController,
                        onBack = onBackFromDetail,
                    )
                }

                activeProfilePage != null -> {
                    // remember keyed on actions reuses the same bound reference to
                    // onProfileDetailAction across recompositions while the actions instance stays
                    // the same. ProfileDetailScreen then gets a stable callback, and it gets a
                    // fresh one only when a different actions object arrives.
                    val callback = remember(actions) { actions::onProfileDetailAction }
                    ProfileDetailScreen(
                        page = activeProfilePage,
                        onBack = onBackFromProfileDetail,
                        callback = callback,
                    )
                }

                else -> when (selectedTab) {
                    // Home gets recentFiles, not the full fileList used by the Files tab.
                    MainTab.Home -> HdHomeWorkbench(
                        actions = actions,
                        recentFiles = recentFiles,
                    )

                    // Takes the same arguments as the feature branch but with the feature fixed to
                    // Ocr. Back has no detail to close here, so it switches to the Home tab
                    // through actions.uBtnClickTab instead of calling onBackFromDetail. That
                    // lambda is remembered on actions so it stays the same object between
                    // recompositions.
                    MainTab.Ocr -> HdCaptureScreen(
                        feature = FeatureDestination.Ocr,
                        actions = actions,
                        scanPages = scanPages,
                        selectedScanPageIndex = selectedScanPageIndex,
                        enhancementMode = enhancementMode,
                        onSelectScanPage = onSelectScanPage,
                        onEnhancementModeChange = onEnhancementModeChange,
                        recentOcrFiles = recentOcrFiles,
                        ocrSelectedPath = ocrSelectedPath,
                        ocrLanguage = ocrLanguage,
                        ocrInputMode = ocrInputMode,
                        ocrText = ocrText,
                        ocrRunning = ocrRunning,
                        ocrSourcePickerVisible = ocrSourcePickerVisible,
                        ocrDocumentPageImagePath = ocrDocumentPageImagePath,
                        ocrDocumentPageCount = ocrDocumentPageCount,
                        ocrDocumentSelectedPageIndex = ocrDocumentSelectedPageIndex,
                        ocrDocumentSourcePath = ocrDocumentSourcePath,
                        onOcrLanguageChange = onOcrLanguageChange,
                        onOcrInputModeChange = onOcrInputModeChange,
                        onOcrTextChange = onOcrTextChange,
                        onUseCurrentScanForOcr = onUseCurrentScanForOcr,
                        onUseRecentFileForOcr = onUseRecentFileForOcr,
                        onSelectPdfPage = onSelectPdfPage,
                        cameraPermissionGranted = cameraPermissionGranted,
                        cameraReady = cameraReady,
                        scanCaptureInProgress = scanCaptureInProgress,
                        pdfExporting = pdfExporting,
                        latestPdfUri = latestPdfUri,
                        onCameraReady = onCameraReady,
                        onCameraError = onCameraError,
                        cameraController = cameraController,
                        onBack = remember(actions) { { actions.uBtnClickTab(MainTab.Home) } },
                    )

                    // Only this tab receives fileManagementMode and selectedFileIds, so selection
                    // state has no effect on any other screen.
                    MainTab.Files -> HdFileQueueScreen(
                        actions = actions,
                        fileList = fileList,
                        fileManagementMode = fileManagementMode,
                        selectedFileIds = selectedFileIds,
                    )
                    // Profile pages open through onOpenProfilePage. Once the caller supplies a
                    // non-null activeProfilePage, the profile detail branch above replaces this
                    // console until onBackFromProfileDetail clears it.
                    MainTab.Profile -> HdProfileConsole(
                        actions = actions,
                        onOpenProfilePage = onOpenProfilePage,
                    )
                }
            }
        }
    }

}
