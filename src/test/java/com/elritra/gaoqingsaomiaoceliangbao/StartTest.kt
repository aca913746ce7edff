/*
 * Robolectric tests that start the app, walk through the splash, the first-run guide and the three
 * tabs, and write a PNG of each screen with saveScreen. The compose rule launches MainActivity for
 * every test, and waitForText polls the semantics tree until a text appears.
 */
package com.elritra.gaoqingsaomiaoceliangbao

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The README's start command runs this class: it starts the app and saves a PNG of each screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashShowsProgressThenHandsOverToMainActivity() {
        // setup() drives the splash activity through create, start and resume.
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        // Advances the main looper's clock by 500 ms, running whatever the splash has scheduled up
        // to then, so the progress has moved before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The test rule's clock drives every composition, the splash's too: let it draw the progress.
        compose.waitForIdle()
        saveScreen(splash, "01-splash")
        // Two more seconds of looper time; by then the splash must have started MainActivity and
        // be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
        // Its composition ends with it, so later tests find Compose idle.
        controller.pause().stop().destroy()
    }

    @Test
    fun mainShowsGuideOnceThenTabs() {
        compose.waitForText("同意并开始使用")
        compose.onNodeWithText("同意并开始使用").performClick()
        compose.waitForIdle()
        // Agreeing must store the guide flag at once, under this preferences file and key.
        assertTrue(compose.activity.getSharedPreferences("scan_measure_factory", 0).getBoolean("pref_startup_guide_shown_v1", false))
        listOf("文档扫描", "图片识字", "相机测量", "文档识字").forEach { compose.onNodeWithText(it).assertExists() }
        saveScreen(compose.activity, "02-home")
        compose.onNodeWithText("文件").performClick()
        compose.waitForText("扫描结果库")
        saveScreen(compose.activity, "03-files")
        compose.onNodeWithText("我的").performClick()
        compose.waitForText("功能说明")
        saveScreen(compose.activity, "04-profile")
    }
}

/**
 * Matches substrings, so the text may be part of a longer label. waitUntil throws if nothing
 * matches within timeoutMillis.
 */
internal fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 10_000) =
    waitUntil(timeoutMillis) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

/** Draws the activity's window into app/target/screens/NAME.png. */
internal fun saveScreen(activity: Activity, name: String) {
    val view = activity.window.decorView
    // createBitmap rejects a zero size, so a window that has not been laid out still gives a 1×1
    // image rather than an exception.
    val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    // A relative path, resolved against the test's working directory.
    val dir = File("target/screens").apply { mkdirs() }
    File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
