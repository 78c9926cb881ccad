/*
 * Places the home-screen widget through Robolectric's shadow AppWidgetManager at a chosen
 * wall-clock time and reads the clock and caption views it renders. placeAt moves the JVM's
 * default time zone so the current instant reads the wanted hour and minute. Colour ints written
 * to default shared preferences before a placement, restore broadcast or tap decide what the next
 * paint should show. The cases cover first placement, restore, repeated taps, a resize to the full
 * caption, and a repaint that fails.
 */
package ru.dorviro.angelnumbers

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.TextView
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AngelNumbersWidgetTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(context)
    private val widgets = shadowOf(manager)
    /**
     * The tests store colour ints here under the keys whose values they expect the widget to
     * paint.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /** Places a widget when the local time reads hour:minute, half a minute in. */
    private fun placeAt(hour: Int, minute: Int): Int {
        // Milliseconds since UTC midnight, from 0 to 86,399,999.
        val now = System.currentTimeMillis() % 86_400_000
        // The offset is the target local time of day, 30 seconds into the minute, minus the UTC
        // time of day. For example, placeAt(10, 37) at 08:00:00 UTC gives 38,250,000 − 28,800,000
        // = 9,450,000 ms, which is 2 h 37 min 30 s. The result stays within one day either side of
        // zero, so it fits in an Int. The half-minute margin leaves the test time to run before
        // the minute rolls over.
        TimeZone.setDefault(SimpleTimeZone(((hour * 60 + minute) * 60_000 + 30_000 - now).toInt(), "test"))
        return widgets.createWidget(AngelNumbersWidget::class.java, R.layout.angel_numbers_widget)
    }

    private fun clock(id: Int) = widgets.getViewFor(id).findViewById<TextView>(R.id.textClock)

    private fun caption(id: Int) = widgets.getViewFor(id).findViewById<TextView>(R.id.textView)

    /**
     * Idling the main looper lets anything the click queued run before the views are read.
     */
    private fun tap(id: Int) {
        widgets.getViewFor(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun placedOrRestoredWidgetTakesTheStoredColours() {
        prefs.edit().putInt("settings_color_primary", Color.GREEN).commit()
        val id = placeAt(10, 37)
        assertEquals(Color.GREEN, clock(id).currentTextColor)
        // 10:37 has no digit pattern, so the caption is expected to be empty.
        assertEquals("", caption(id).text.toString())

        prefs.edit().putInt("settings_color_primary", Color.RED).commit()
        // A restore broadcast whose old and new ids are the same should repaint with the colour
        // stored now.
        AngelNumbersWidget().onReceive(context, Intent(AppWidgetManager.ACTION_APPWIDGET_RESTORED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS, intArrayOf(id))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        assertEquals(Color.RED, clock(id).currentTextColor)
    }

    @Test
    fun patternTimeShowsTheShortCaptionInTheAccentColour() {
        val id = placeAt(11, 11)
        // At 11:11, a pattern time, the clock and caption are expected to use the colour resources
        // when no colour preferences are stored.
        assertEquals(context.getColor(R.color.colorAccent), clock(id).currentTextColor)
        assertEquals(context.getColor(R.color.colorDescription), caption(id).currentTextColor)
        assertEquals(context.getString(R.string.S11), caption(id).text.toString())
    }

    @Test
    fun tapRepaintsTheWidgetAndItStaysTappable() {
        // Views are rebuilt from every update, so a second tap works only if each update sets the
        // click again.
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
        val id = placeAt(10, 37)
        prefs.edit().putInt("settings_color_primary", Color.RED).commit()
        tap(id)
        assertEquals(Color.RED, clock(id).currentTextColor)

        prefs.edit().putInt("settings_color_primary", Color.BLUE).commit()
        tap(id)
        assertEquals(Color.BLUE, clock(id).currentTextColor)
    }

    @Test
    fun resizedWidgetShowsTheFullCaptionAndStaysTappable() {
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
        val id = placeAt(11, 11)
        // A max height of 500 is above the threshold that NumberInfoTest places between 480 and
        // 490, so the full text is expected.
        val options = Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 500) }
        AngelNumbersWidget().onReceive(context, Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options))
        assertEquals(context.getString(R.string.N11), caption(id).text.toString())

        // The accent key is the one that applies here, because 11:11 is a pattern time.
        prefs.edit().putInt("settings_color_accent", Color.BLUE).commit()
        tap(id)
        assertEquals(Color.BLUE, clock(id).currentTextColor)
        assertEquals(context.getString(R.string.N11), caption(id).text.toString())
    }

    @Test
    fun failedRepaintIsLoggedAndLeavesTheWidgetAsItWas() {
        val id = placeAt(10, 37)
        // A string stored under a key that is read as an int makes the repaint fail. The clock
        // should keep its layout colour, and an error should be logged under REPAINT.
        prefs.edit().putString("settings_color_primary", "red").commit()
        tap(id)
        assertEquals(context.getColor(R.color.colorPrimary), clock(id).currentTextColor)
        assertTrue(ShadowLog.getLogsForTag("REPAINT").any { it.type == android.util.Log.ERROR })
    }
}
