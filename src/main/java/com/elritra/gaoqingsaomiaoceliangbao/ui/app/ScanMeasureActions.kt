/*
 * Routes button events to callbacks passed in through the constructor. Most methods call
 * uBtnClickFun first and then the matching callback. Five handlers skip uBtnClickFun: tab
 * switching, the three exit-dialog handlers and the camera-permission launch.
 * uBtnClickPrimaryAction calls only uBtnClickFun. The class keeps no state of its own, so any
 * state, ordering or validation lives in the supplied lambdas.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import com.elritra.gaoqingsaomiaoceliangbao.ui.app.state.FileUiItem
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.uBtnClickFun

/**
 * Every callback is stored as given and called at most once per handler call, with arguments
 * passed through unchanged.
 */
class ScanMeasureActions(
    private val openFeature: (FeatureDestination) -> Unit,
    private val switchTab: (MainTab) -> Unit,
    private val openFile: (FileUiItem) -> Unit,
    private val toggleFileManagement: () -> Unit,
    private val toggleSelectAllFilesForManagement: () -> Unit,
    private val selectFileForManagement: (Long) -> Unit,
    private val deleteSelectedFiles: () -> Unit,
    private val closeGuide: () -> Unit,
    private val requestExit: () -> Unit,
    private val confirmExit: () -> Unit,
    private val dismissExit: () -> Unit,
    private val savePdf: () -> Unit,
    private val shareLatestPdf: () -> Unit,
    private val openLatestPdfPreview: () -> Unit,
    private val captureScanPage: () -> Unit,
    private val removeScanPage: () -> Unit,
    private val launchCameraPermission: () -> Unit,
    private val openOcrPicker: () -> Unit,
    private val openDocumentPdfPicker: () -> Unit,
    private val openOcrCamera: () -> Unit,
    private val runOcr: () -> Unit,
    private val copyOcrText: () -> Unit,
    private val shareOcrText: () -> Unit,
    private val exportOcrText: () -> Unit,
    private val clearRecentOcrFiles: () -> Unit,
) {
    /**
     * uBtnClickFun runs before openFeature, so it has already run even if openFeature throws.
     */
    fun uBtnClickFeature(destination: FeatureDestination) {
        uBtnClickFun()
        openFeature(destination)
    }

    /**
     * Unlike most handlers, this goes straight to switchTab without calling uBtnClickFun.
     */
    fun uBtnClickTab(tab: MainTab) {
        switchTab(tab)
    }

    fun uBtnClickOpenFile(item: FileUiItem) {
        uBtnClickFun()
        openFile(item)
    }

    fun uBtnClickToggleFileManagement() {
        uBtnClickFun()
        toggleFileManagement()
    }

    fun uBtnClickToggleSelectAllFilesForManagement() {
        uBtnClickFun()
        toggleSelectAllFilesForManagement()
    }

    /**
     * The id is forwarded as is, so how an unknown or already selected id is handled depends
     * entirely on selectFileForManagement.
     */
    fun uBtnClickSelectFileForManagement(id: Long) {
        uBtnClickFun()
        selectFileForManagement(id)
    }

    fun uBtnClickDeleteSelectedFiles() {
        uBtnClickFun()
        deleteSelectedFiles()
    }

    fun uBtnClickStartUsing() {
        uBtnClickFun()
        closeGuide()
    }

    /**
     * This starts the exit flow, which ends in uBtnClickConfirmExit or uBtnClickContinueUse. None
     * of the three exit handlers calls uBtnClickFun.
     */
    fun uBtnClickBackHomeExit() {
        requestExit()
    }

    fun uBtnClickConfirmExit() {
        confirmExit()
    }

    fun uBtnClickContinueUse() {
        dismissExit()
    }

    /**
     * No constructor callback is tied to this handler, so it only triggers uBtnClickFun.
     */
    fun uBtnClickPrimaryAction() {
        uBtnClickFun()
    }

    fun uBtnClickSavePdf() {
        uBtnClickFun()
        savePdf()
    }

    fun uBtnClickShareLatestPdf() {
        uBtnClickFun()
        shareLatestPdf()
    }

    fun uBtnClickOpenLatestPdfPreview() {
        uBtnClickFun()
        openLatestPdfPreview()
    }

    fun uBtnClickCaptureScanPage() {
        uBtnClickFun()
        captureScanPage()
    }

    fun uBtnClickRemoveScanPage() {
        uBtnClickFun()
        removeScanPage()
    }

    /**
     * This skips uBtnClickFun and calls launchCameraPermission directly.
     */
    fun uBtnClickLaunchCameraPermission() {
        launchCameraPermission()
    }

    fun uBtnClickOpenOcrPicker() {
        uBtnClickFun()
        openOcrPicker()
    }

    fun uBtnClickOpenDocumentPdfPicker() {
        uBtnClickFun()
        openDocumentPdfPicker()
    }

    fun uBtnClickOpenOcrCamera() {
        uBtnClickFun()
        openOcrCamera()
    }

    fun uBtnClickRunOcr() {
        uBtnClickFun()
        runOcr()
    }

    fun uBtnClickCopyOcrText() {
        uBtnClickFun()
        copyOcrText()
    }

    fun uBtnClickShareOcrText() {
        uBtnClickFun()
        shareOcrText()
    }

    fun uBtnClickExportOcrText() {
        uBtnClickFun()
        exportOcrText()
    }

    /**
     * This class holds no list of files, so clearing is done entirely by the supplied lambda.
     */
    fun uBtnClickClearRecentOcrFiles() {
        uBtnClickFun()
        clearRecentOcrFiles()
    }
}
