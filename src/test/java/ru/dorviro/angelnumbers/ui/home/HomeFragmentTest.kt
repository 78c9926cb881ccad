/*
 * Sets the system 12/24-hour setting, then opens MainActivity and sets each hour and minute on the
 * home TimePicker. It reads the meaning text_home shows, expecting the full text for pattern times
 * and an empty string otherwise.
 */
package ru.dorviro.angelnumbers.ui.home

import android.provider.Settings
import android.widget.TextView
import android.widget.TimePicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dorviro.angelnumbers.MainActivity
import ru.dorviro.angelnumbers.R

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Picks each time on the home screen and returns what text_home shows for it. */
    private fun meanings(clock: String, vararg times: Pair<Int, Int>): List<String> {
        // The setting is written before the activity is built, so the picker starts under that
        // clock format.
        Settings.System.putString(context.contentResolver, Settings.System.TIME_12_24, clock)
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val picker = activity.findViewById<TimePicker>(R.id.timePicker)
        return times.map { (hour, minute) ->
            picker.hour = hour
            picker.minute = minute
            // No looper idle runs between setting the picker and reading the text, so the text is
            // expected to change as soon as the minute is set.
            activity.findViewById<TextView>(R.id.text_home).text.toString()
        }
    }

    @Test
    fun pickedTimeShowsItsFullMeaning() {
        val expected = listOf(context.getString(R.string.N11), context.getString(R.string.N12), context.getString(R.string.N01), "")
        assertEquals(expected, meanings("24", 11 to 11, 12 to 21, 10 to 10, 10 to 37))
    }

    @Test
    fun twelveHourClockReadsTheHourAsTheWidgetShowsIt() {
        // On a 12-hour clock, 12:21 is still expected to show the N12 text, and midnight an empty
        // string.
        assertEquals(listOf(context.getString(R.string.N12), ""), meanings("12", 12 to 21, 0 to 0))
    }
}
