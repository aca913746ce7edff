/*
 * Tests manual measurement: the distance maths and unit formatting, the hint phase chosen from a
 * measure state, and the full MeasureScreen flow on a frozen frame, from reference taps to saving
 * a screenshot. PicturesProvider is registered under the authority media in place of MediaStore,
 * so the saved image can be read back from its cache file.
 */
package com.elritra.gaoqingsaomiaoceliangbao.measure

import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.elritra.gaoqingsaomiaoceliangbao.hd.HdDocumentWorkbench
import com.elritra.gaoqingsaomiaoceliangbao.hd.HdMeasurePhase
import com.elritra.gaoqingsaomiaoceliangbao.hd.HdMeasureState
import com.elritra.gaoqingsaomiaoceliangbao.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Stands in for MediaStore's provider, keeping each inserted image in a file. */
class PicturesProvider : ContentProvider() {
    /**
     * Holds each insert's values in order. The first insert is answered with a URI ending in 1,
     * the second with 2.
     */
    val values = mutableListOf<ContentValues>()
    /**
     * Only the URI's last segment picks the file, so any URI ending in 1 maps to media_1.jpg in
     * the cache folder.
     */
    fun file(uri: Uri) = File(context!!.cacheDir, "media_${uri.lastPathSegment}.jpg")
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        this.values += ContentValues(values)
        return Uri.withAppendedPath(uri, this.values.size.toString())
    }
    /**
     * A write mode such as "w" parses to create and truncate, so the image file appears on the
     * first write.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri) = "image/jpeg"
}

@RunWith(RobolectricTestRunner::class)
class MeasureTest {
    // Compose's test activity, which a build's test manifest would declare.
    @get:Rule(order = 0)
    val testActivity = object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<Context>()
            shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()

    @Test
    fun distanceFollowsReferenceInEveryUnitAndZeroLengthShowsDashes() {
        val processor = ManualMeasureProcessor()
        // The expected 15.0 cm holds with the first pair as the reference. 200 px for 100 mm is
        // 0.5 mm per px, so the 300 px second pair gives 150 mm.
        val mm = processor.measureDistanceMm(MeasurePoint(0f, 0f), MeasurePoint(200f, 0f), 100f, MeasurePoint(0f, 50f), MeasurePoint(300f, 50f))
        // The expected list follows MeasureUnit's entry order: 150 mm is 15.0 cm, 0.150 m, 150 /
        // 25.4 = 5.91 inch and 150 / 304.8 = 0.49 ft.
        assertEquals(listOf("15.0 cm", "0.150 m", "5.91 inch", "0.49 ft"), MeasureUnit.entries.map { it.format(mm) })
        val zero = processor.measureDistanceMm(MeasurePoint(0f, 0f), MeasurePoint(200f, 0f), 0f, MeasurePoint(0f, 50f), MeasurePoint(300f, 50f))
        // A reference length of 0 gives a value that formats as -- instead of a number.
        assertEquals("--", MeasureUnit.Centimeter.format(zero))
    }

    @Test
    fun aTargetBeforeTheReferenceStillAsksForTheReference() {
        // The first state, with no reference but the later flags set, still resolves to the
        // reference start phase. The second state resolves to Preview.
        val hint = HdDocumentWorkbench.resolveMeasureHint(HdMeasureState(true, false, false, false, true, true))
        assertEquals(HdMeasurePhase.ReferenceStart, hint.phase)
        assertEquals(HdMeasurePhase.Preview, HdDocumentWorkbench.resolveMeasureHint(HdMeasureState(false, true, true, true, true, true)).phase)
    }

    @Test
    fun frozenFrameIsMeasuredStepByStepAndSavedToPictures() {
        val provider = Robolectric.setupContentProvider(PicturesProvider::class.java, "media")
        val frame = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
        compose.setContent { MeasureScreen(remember { mutableStateOf(frame) }) }
        val image = compose.onNodeWithContentDescription("测量画面")
        // Screen pixels per frame pixel. The same factor scales y, so taps land correctly only
        // while the image fills the node at one scale from its top-left corner.
        val scale = image.fetchSemanticsNode().size.width / 800f
        fun tap(x: Int, y: Int) = image.performTouchInput { click(Offset(x * scale, y * scale)) }

        compose.onNodeWithText("参考点 A").assertExists()
        // Reference points 400 frame px apart, entered below as 100 mm, which gives 0.25 mm per
        // px.
        tap(100, 300); tap(500, 300)
        compose.onNodeWithText("参考长度").assertExists()
        compose.onNodeWithText("参考长度 (mm)").performTextInput("100")
        compose.onNodeWithText("应用").performClick()
        compose.onNodeWithText("目标点 A").assertExists()
        // Target points 600 px apart: 600 × 0.25 = 150 mm, shown as 15.0 cm and then as 5.91 inch.
        tap(100, 450); tap(700, 450)
        compose.onNodeWithText("测距完成").assertExists()
        compose.onNodeWithText("距离：15.0 cm").assertExists()
        compose.onNodeWithText("inch").performClick()
        compose.onNodeWithText("距离：5.91 inch").assertExists()

        compose.onNodeWithText("保存截图").performScrollTo().performClick()
        compose.waitForText("已保存")
        assertEquals("Pictures", provider.values.single().getAsString("relative_path"))
        val saved = BitmapFactory.decodeFile(provider.file(Uri.parse("content://media/1")).absolutePath)
        // The point (400, 450) lies on the target line tapped from (100, 450) to (700, 450). A
        // strongly red, low-blue pixel there, unlike the dark grey frame, shows the line was drawn
        // into the saved image.
        val line = saved.getPixel(400, 450)
        assertTrue(Color.red(line) > 200 && Color.blue(line) < 120)
    }
}
