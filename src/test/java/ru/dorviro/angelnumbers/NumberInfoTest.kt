/*
 * Checks NumberInfo's pattern code for an hour and minute, and its choice between the short and
 * full text for the widget's maximum height.
 */
package ru.dorviro.angelnumbers

import android.appwidget.AppWidgetManager
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NumberInfoTest {
    @Test
    fun formatStringFindsRepeatedAndMirroredDigits() {
        // For example, 11:44 gives "14", 10:10 gives "01", 21:12 gives "12", and 10:37 has no
        // pattern, giving "".
        assertEquals("14", NumberInfo.formatString(11, 44))
        assertEquals("01", NumberInfo.formatString(10, 10))
        assertEquals("12", NumberInfo.formatString(21, 12))
        assertEquals("", NumberInfo.formatString(10, 37))
    }

    @Test
    fun fillInfoGivesTheFullTextOnlyAboveFourLinesOfHeight() {
        val context = RuntimeEnvironment.getApplication()
        fun info(maxHeight: Int) = NumberInfo.fillInfo(22, 22, context,
                Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight) })
        // The switch from short to full text lies between a max height of 480 and 490.
        assertEquals(context.getString(R.string.S22), info(480))
        assertEquals(context.getString(R.string.N22), info(490))
    }
}
