/*
 * Turns an hour and minute into a key for a string resource and returns that text, or an empty
 * string when the time forms no pattern or no resource matches. fillInfo picks a full or short
 * text from the widget's maximum height, formatString reduces the time to a digit pair, and
 * getInfo builds the resource name from the InfoType prefix and the sorted digits.
 */
package ru.dorviro.angelnumbers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue

object NumberInfo {

    private const val TEXT_FACTOR = 0.1f
    private const val TEXT_MIN_LINE_COUNT = 4
    private const val TEXT_MIN_FONT_SIZE = 12

    fun fillInfo(hour: Int, minutes: Int, context: Context, options: Bundle?): String {
        // A null Bundle gives height 0 and so the short text. 10% of the maximum height is treated
        // as an sp size: 500 gives 50 sp, which is 50 px at a scale of 1 and exceeds 4 × 12 = 48,
        // so FULL is chosen.
        val height = TEXT_FACTOR * (options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) ?: 0).toFloat()
        val resources = context.resources
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, height, resources.displayMetrics)
                .toInt()
        val infoType = if (size > TEXT_MIN_LINE_COUNT * TEXT_MIN_FONT_SIZE) InfoType.FULL else InfoType.SHORT
        val formated = formatString(hour, minutes)

        return if (formated.isNotEmpty())
            getInfo(resources, infoType, formated)
        else
            ""
    }

    /**
     * Hours 22 and minutes 55 each have one distinct digit, so the result is "25". Hours 12 with
     * minutes 12 or 21 give sorted "12", and 10:10 gives "01". Any other time gives an empty
     * string.
     */
    fun formatString(hour: Int, minutes: Int): String {
        val hours = "%02d".format(hour)
        val mint = "%02d".format(minutes)
        val hoursDigits = hours.toCharArray().distinct()
        val minutesDigits = mint.toCharArray().distinct()
        return when {
            hoursDigits.size == 1 && minutesDigits.size == 1 -> hoursDigits.first().toString() + minutesDigits.first().toString()
            hours == mint || hours == mint.reversed() -> {
                alphabetized(hours)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Returns the first distinct digit of the four that has two adjacent equal pairs, doubled:
     * "1112" gives "11", while "1122" gives an empty string.
     */
    private fun getSequenceDigit(hours: String, minutes: String): String {
        val timeString = hours + minutes
        val chars = timeString.toCharArray()
        chars.distinct().forEach {
            if (countSameLetter(it, chars) == 2) {
                return "$it$it"
            }
        }
        return ""
    }

    /**
     * Counts positions where this char and the next are both equal to it; the loop stops one short
     * so index + 1 stays in range.
     */
    private fun countSameLetter(char: Char, chars: CharArray): Int {
        var counter = 0
        for (index in 0 until chars.size - 1) {
            if (char == chars[index]) {
                if (char == chars[index + 1]) {
                    counter++
                }
            }
        }
        return counter
    }

    private fun getInfo(resources: Resources, infoType: InfoType, resourceValue: String): String {
        // The digits are sorted again, so "21" and "12" name the same resource, such as N12 or
        // S25. getIdentifier returns 0 when no such string exists, which maps to an empty text.
        val resourceId: Int = resources.getIdentifier("$infoType${alphabetized(resourceValue)}",
                "string", "ru.dorviro.angelnumbers")
        return if (resourceId > 0) resources.getString(resourceId) else ""
    }

    /**
     * Same lookup, starting from the raw hour and minute; null resources give an empty string.
     */
    fun getInfo(resources: Resources?, infoType: InfoType, hours: Int, minutes: Int): String {
        val resourceValue = formatString(hours, minutes)
        val resourceId: Int? = resources?.getIdentifier("$infoType${alphabetized(resourceValue)}",
                "string", "ru.dorviro.angelnumbers")
        return if (resources != null && resourceId != null && resourceId > 0) resources.getString(resourceId) else ""
    }


    private fun alphabetized(s: String) = String(s.toCharArray().apply { sort() })

    /**
     * toString yields the prefix, so string templates put it straight into resource names.
     */
    enum class InfoType(private val prefix: String) {
        FULL("N"),
        SHORT("S");
        override fun toString(): String {
            return prefix
        }
    }
}
