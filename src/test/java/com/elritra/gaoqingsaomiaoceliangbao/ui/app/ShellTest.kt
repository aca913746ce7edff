/*
 * Robolectric tests that drive MainActivity through Compose: each test first taps past the opening
 * guide, then works one tab and checks what leaves the UI, such as started intents, permission
 * requests, toasts, the clipboard and files on disk. Rule order puts file setup ahead of the
 * activity launch, so the file list finds both pages on its first load. The helpers below wait for
 * text, scroll lazy lists and count matching nodes.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import android.content.Context
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.flow.first
import org.robolectric.shadows.ShadowToast
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import java.io.File
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import com.elritra.gaoqingsaomiaoceliangbao.MainActivity
import com.elritra.gaoqingsaomiaoceliangbao.UrlConfig
import com.elritra.gaoqingsaomiaoceliangbao.WebActivity
import com.elritra.gaoqingsaomiaoceliangbao.data.repository.FileRepository
import com.elritra.gaoqingsaomiaoceliangbao.domain.AppFileType
import com.elritra.gaoqingsaomiaoceliangbao.forgetFileProviderRoots
import com.elritra.gaoqingsaomiaoceliangbao.printedPage
import com.elritra.gaoqingsaomiaoceliangbao.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    /**
     * Filled in before() and read by the deletion test to check that the files left the disk as
     * well as the list.
     */
    private lateinit var files: List<File>

    // Two saved images, indexed before the app starts, as earlier use would have left them.
    @get:Rule(order = 0)
    val savedFiles = object : ExternalResource() {
        override fun before() {
            forgetFileProviderRoots()
            val context = ApplicationProvider.getApplicationContext<Context>()
            files = listOf(printedPage(context, "one", "one.jpg"), printedPage(context, "two", "two.jpg"))
            // runBlocking holds before() until both files are indexed, so the launch by the next
            // rule cannot race the indexing.
            runBlocking { files.forEach { FileRepository(context).indexFile(it, AppFileType.JPG) } }
        }
    }

    /**
     * Order 1 runs after savedFiles (order 0); launching first would show an empty file list.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Every test calls this first, and it waits because the button may not be composed yet right
     * after launch.
     */
    private fun pastGuide() {
        compose.waitForText("同意并开始使用")
        compose.onNodeWithText("同意并开始使用").performClick()
    }

    // Brings a row of a lazy list into view before it is used.
    private fun shown(text: String) = compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text)).let { compose.onNodeWithText(text) }

    /**
     * fetchSemanticsNodes gives zero when nothing matches instead of failing, which lets waitUntil
     * poll it until rows disappear.
     */
    private fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    @Test
    fun filesTabOpensSelectsAllAndDeletesFromListAndDisk() {
        pastGuide()
        compose.onNodeWithText("文件").performClick()
        compose.waitForText("one.jpg")
        compose.onNodeWithText("one.jpg").performClick()
        // The tap hands the file to another app as an ACTION_VIEW intent with a content URI, not a
        // file path.
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("content", opened.data?.scheme)

        compose.onNodeWithText("管理").performClick()
        compose.onNodeWithText("two.jpg").performClick()
        // The label counts the selection: one tap in manage mode gives "删除(1)", then "全选" selects
        // both rows and gives "删除(2)".
        compose.onNodeWithText("删除(1)").assertExists()
        compose.onNodeWithText("全选").performClick()
        compose.onNodeWithText("删除(2)").performClick()
        // Deletion finishes asynchronously, so this waits up to 5000 ms for both rows to go before
        // checking the disk.
        compose.waitUntil(5000) { count("one.jpg") == 0 && count("two.jpg") == 0 }
        files.forEach { assertFalse(it.exists()) }
    }

    @Test
    fun profilePagesOpenTheirWebPagesAndBackReturns() {
        pastGuide()
        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("隐私协议").performClick()
        compose.onNodeWithText("查看完整协议").performClick()
        // The link opens WebActivity with the policy URL as an extra, not an external browser.
        val web = shadowOf(compose.activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        assertEquals(UrlConfig.POLICY_URL, web.getStringExtra(WebActivity.EXTRA_URL))
        // Back returns from the agreement page to the profile page, where "功能说明" is listed.
        Espresso.pressBack()
        compose.onNodeWithText("功能说明").assertExists()
    }

    @Test
    fun scanAsksForTheCameraReportsAFailedCaptureAndBackOnMainAsksToExit() {
        pastGuide()
        compose.onNodeWithText("文档扫描").performClick()
        compose.onNodeWithText("申请相机权限").performClick()
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(android.Manifest.permission.CAMERA))
        // The user grants it: the camera starts, and on this host, without a camera, a capture reports its error.
        shadowOf(compose.activity.application).grantPermissions(android.Manifest.permission.CAMERA)
        // Robolectric records the request but does not answer it, so the grant is given to the
        // shadow application and then delivered by hand with the request's own code.
        compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        compose.onNodeWithText("拍摄一页").performClick()
        // With no camera on the host the capture fails and shows a toast; the page count shown
        // next stays at 0.
        compose.waitUntil(5000) { ShadowToast.getTextOfLatestToast() != null }
        shown("已拍摄 0 页").assertExists()
        // The first back leaves the scan screen and the second, on the main screen, opens the exit
        // dialog.
        Espresso.pressBack()
        Espresso.pressBack()
        compose.onNodeWithText("确定要退出吗？").assertExists()
        compose.onNodeWithText("退出").performClick()
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun ocrTabRefusesToRunWithoutImageThenCopiesSharesAndExportsText() {
        pastGuide()
        compose.onNodeWithText("识字").performClick()
        shown("开始识别").performClick()
        // The refusal toast is posted from the click, so the UI must settle before the toast is
        // read.
        compose.waitForIdle()
        assertEquals("请先选择要识别的图片", ShadowToast.getTextOfLatestToast())
        // The typed text is what the copy, share and export steps below must each carry.
        shown("识别结果").performTextInput("Invoice 128")
        shown("复制").performClick()
        val clipboard = compose.activity.getSystemService(ClipboardManager::class.java)!!
        assertEquals("Invoice 128", clipboard.primaryClip?.getItemAt(0)?.text.toString())
        compose.onNodeWithText("分享").performClick()
        // Sharing goes through a chooser, so the text sits in the send intent wrapped in
        // EXTRA_INTENT of the started one.
        val share = shadowOf(compose.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
        assertEquals("Invoice 128", share?.getStringExtra(Intent.EXTRA_TEXT))
        compose.onNodeWithText("导出").performClick()
        val repository = FileRepository(compose.activity)
        // Export writes asynchronously, so this polls the first emission of the TXT list until it
        // is non-empty; single() below also requires that exactly one TXT file was made.
        compose.waitUntil(5000) { runBlocking { repository.observeFiles(AppFileType.TXT).first() }.isNotEmpty() }
        val exported = runBlocking { repository.observeFiles(AppFileType.TXT).first() }.single()
        assertEquals("Invoice 128", File(exported.path).readText())
    }
}
