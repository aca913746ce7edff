/*
 * Draws the app's tab screens with Compose: a home grid of capture features followed by recent
 * files, a file list with a management mode, a profile menu, and the text pages that menu opens.
 * Each screen gets its data as plain parameters and sends every tap out through ScanMeasureActions
 * or a callback. Selection, management mode and the file lists therefore live with the caller, and
 * the screens only render them. On the home screen the capture modes from HdDocumentWorkbench
 * become cards through toFeatureCard, and helper item builders fill in the recent-files part.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elritra.gaoqingsaomiaoceliangbao.R
import com.elritra.gaoqingsaomiaoceliangbao.UrlConfig
import com.elritra.gaoqingsaomiaoceliangbao.WebActivity
import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileType
import com.elritra.gaoqingsaomiaoceliangbao.hd.HdCaptureType
import com.elritra.gaoqingsaomiaoceliangbao.hd.HdDocumentWorkbench
import com.elritra.gaoqingsaomiaoceliangbao.hd.HdFileQueueFormatter
import com.elritra.gaoqingsaomiaoceliangbao.ui.app.state.FileUiItem
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.AppNavBar
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.AppNavHomeBar
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.NativeAdFooter
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.PagePadding
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.clickableWithHook

/**
 * Maps a capture mode to its card, picking the icon and the destination a tap opens while keeping
 * the given title and text. Because this when is used as a value with no else branch, a new
 * HdCaptureType entry will not compile until it gets a branch here.
 */
private fun HdCaptureType.toFeatureCard(title: String, desc: String) = when (this) {
    HdCaptureType.ScanDocument -> FeatureCardData(title, desc, R.drawable.ic_feature_pdf, FeatureDestination.Scan)
    HdCaptureType.ImageOcr -> FeatureCardData(title, desc, R.drawable.ic_feature_ocr, FeatureDestination.Ocr)
    HdCaptureType.CameraMeasure -> FeatureCardData(title, desc, R.drawable.ic_feature_measure, FeatureDestination.Measure)
    HdCaptureType.DocumentOcr -> FeatureCardData(title, desc, R.drawable.ic_feature_doc_ocr, FeatureDestination.DocumentOcr)
}

@Composable
internal fun HdHomeWorkbench(actions: ScanMeasureActions, recentFiles: List<FileUiItem>) {
    // Remembered without keys, so the cards are built once while this composable stays in the
    // composition. A change in the capture modes shows only after it leaves and returns.
    val cards = remember { HdDocumentWorkbench.getCaptureModes().map { it.type.toFeatureCard(it.title, it.description) } }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = PagePadding)) {
        item { AppNavHomeBar(appName = LocalContext.current.getString(R.string.app_name)) }
        // Two cards per row: four modes give two rows. An odd count leaves one card alone in the
        // last row, where its weight of 1 makes it fill the row.
        cards.chunked(2).forEach { row ->
            item {
                Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    row.forEach { card ->
                        Card(
                            colors = CardDefaults.cardColors(containerColor = Color.White),
                            modifier = Modifier.weight(1f).clickableWithHook { actions.uBtnClickFeature(card.destination) },
                        ) {
                            Column(Modifier.padding(14.dp)) {
                                // An unspecified tint keeps the drawable's own colours instead of
                                // tinting it with the content colour.
                                Icon(painterResource(card.iconRes), contentDescription = null, modifier = Modifier.size(36.dp), tint = Color.Unspecified)
                                Text(card.title, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
                                Text(card.desc, color = MutedText, fontSize = 12.sp)
                            }
                        }
                    }
                }
            }
        }
        // The helper returns a content function that is called right away with this item's scope.
        item { HdHomeRecentFilesHeaderItem(actions)(this) }
        if (recentFiles.isEmpty()) {
            // With no recent files, a single empty-state item takes the place of the list.
            item { HdHomeRecentFilesEmptyItem(actions)(this) }
        } else {
            // Built once for the whole list, then called with the item scope and index for each
            // row.
            val row = HdHomeFileRowItem(recentFiles, actions)
            items(
                count = recentFiles.size,
                key = { index -> HdHomeItemKey({ (it as FileUiItem).id }, recentFiles)(index) ?: index },
                contentType = HdHomeItemContentType(HdHomeNoContentType, recentFiles),
            ) { index -> row(this, index) }
        }
        item { NativeAdFooter(text = UrlConfig.ICP_RECORD) }
    }
}

@Composable
internal fun HdFileQueueScreen(
    actions: ScanMeasureActions,
    fileList: List<FileUiItem>,
    fileManagementMode: Boolean,
    selectedFileIds: List<Long>,
) {
    // Counts each type separately. A file that is none of PDF, TXT or JPG is counted only in the
    // total, so 2 PDFs, 1 text, 1 image and 1 other give a total of 5 while the three counts add
    // up to 4.
    val summary = HdFileQueueFormatter.buildQueueSummary(
        totalCount = fileList.size,
        pdfCount = fileList.count { it.type == AppFileType.PDF },
        textCount = fileList.count { it.type == AppFileType.TXT },
        imageCount = fileList.count { it.type == AppFileType.JPG },
    )
    Column(Modifier.fillMaxSize()) {
        AppNavBar(
            title = summary.title,
            actionText = if (fileManagementMode) "完成" else "管理",
            onAction = actions::uBtnClickToggleFileManagement,
        )
        Text(
            "${summary.subtitle}\n共 ${summary.totalCount} · PDF ${summary.pdfCount} · 文本 ${summary.textCount} · 图片 ${summary.imageCount}",
            color = MutedText, fontSize = 12.sp, modifier = Modifier.padding(horizontal = PagePadding),
        )
        if (fileManagementMode) {
            Row(Modifier.fillMaxWidth().padding(horizontal = PagePadding, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = actions::uBtnClickToggleSelectAllFilesForManagement) {
                    // Everything counts as selected when the selection is as large as the list.
                    // The isNotEmpty check keeps an empty list, where 0 equals 0, from offering
                    // 取消全选.
                    Text(if (selectedFileIds.size == fileList.size && fileList.isNotEmpty()) "取消全选" else "全选")
                }
                // The label carries the selection count, for example 删除(3), and the button is
                // disabled while nothing is selected.
                FactoryPrimaryButton("删除(${selectedFileIds.size})", actions::uBtnClickDeleteSelectedFiles, enabled = selectedFileIds.isNotEmpty())
            }
        }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = PagePadding)) {
            // An empty list shows one card whose tap goes to the scan feature; the items call
            // below then adds nothing.
            if (fileList.isEmpty()) item { RecentFilesEmptyCard { actions.uBtnClickFeature(FeatureDestination.Scan) } }
            // Rows are keyed by file id, so ids must be unique in fileList or LazyColumn rejects
            // the duplicate key.
            items(fileList.size, key = { fileList[it].id }) { index ->
                val item = fileList[index]
                FileRow(item, actions, managementMode = fileManagementMode, selected = item.id in selectedFileIds)
            }
        }
    }
}

@Composable
internal fun HdProfileConsole(actions: ScanMeasureActions, onOpenProfilePage: (ProfileDestination) -> Unit) {
    Column(Modifier.fillMaxSize()) {
        AppNavBar(title = "我的")
        // weight(1f) gives the list the height left under the nav bar.
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(horizontal = PagePadding)) {
            item { HdProfileFeatureAndGuideItems(onOpenProfilePage)(this) }
            item { HdProfilePermissionAndPrivacyItems(onOpenProfilePage)(this) }
            item { HdProfileAboutItem(onOpenProfilePage)(this) }
            item { NativeAdFooter(text = UrlConfig.ICP_RECORD, ignoreInsets = true) }
        }
    }
}

/** A profile page's button: the permission page asks for the camera again, the others run the shared hook. */
fun ScanMeasureActions.onProfileDetailAction(page: ProfileDestination) {
    if (page == ProfileDestination.PermissionCenter) uBtnClickLaunchCameraPermission() else uBtnClickPrimaryAction()
}

@Composable
internal fun ProfileDetailScreen(page: ProfileDestination, onBack: () -> Unit, callback: (ProfileDestination) -> Unit) {
    val context = LocalContext.current
    val body = when (page) {
        ProfileDestination.FeatureIntro -> "图片转PDF：拍摄文档页面，选择彩色、灰度或黑白增强后导出 PDF。\n图片识字：从相机、相册或扫描页识别中英文文字。\n文档识字：选择 PDF，按页渲染并识别文字。\n测量：冻结画面，用已知长度的参考物校准后测量目标长度。"
        ProfileDestination.UsageGuide -> "1. 在首页选择功能。\n2. 授予相机权限后拍摄或从相册选择图片。\n3. 结果保存在“文件”页，可打开、分享或删除。"
        ProfileDestination.PermissionCenter -> "相机：用于文档拍摄、拍照识字与测量。\n存储：导出的 PDF、文本与测量图片保存在本机。"
        ProfileDestination.PrivacyPolicy -> "我们仅在本机处理您的图片与文档，不会上传。"
        ProfileDestination.UserAgreement -> "使用本应用即表示您同意用户协议的各项条款。"
        // The about page is built at runtime from the app name resource and the record text in
        // UrlConfig.
        ProfileDestination.AboutApp -> "${context.getString(R.string.app_name)}\n${UrlConfig.ICP_RECORD}"
    }
    // Only the permission, privacy and agreement pages get a button. For the rest, button is null
    // and the let below draws nothing.
    val button = when (page) {
        ProfileDestination.PermissionCenter -> "申请相机权限"
        ProfileDestination.PrivacyPolicy, ProfileDestination.UserAgreement -> "查看完整协议"
        else -> null
    }
    Column(Modifier.fillMaxSize()) {
        AppNavBar(title = page.title, showBack = true, onBack = onBack)
        Column(Modifier.padding(PagePadding), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.Start) {
            Text(body, fontSize = 14.sp, lineHeight = 22.sp)
            button?.let {
                // On click, the privacy and agreement pages first open their web page, titled with
                // the page title. Every button then passes its page to callback, so the permission
                // page's button does nothing but call back.
                FactoryPrimaryButton(it, {
                    when (page) {
                        ProfileDestination.PrivacyPolicy -> WebActivity.start(context, UrlConfig.POLICY_URL, page.title)
                        ProfileDestination.UserAgreement -> WebActivity.start(context, UrlConfig.USER_URL, page.title)
                        else -> Unit
                    }
                    callback(page)
                }, Modifier.fillMaxWidth())
            }
        }
    }
}
