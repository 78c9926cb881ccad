/*
 * Draws a home-screen widget that shows the time and, when the hour and minute form a matching
 * digit pattern, a text looked up by NumberInfo. Every path (update, restore, resize, click)
 * builds a fresh layout, attaches a click broadcast aimed back at this provider, then calls
 * repaint, which pushes that layout for one widget ID. The widget ID travels inside the options
 * Bundle: callers put it there before repaint, which reads it back. The click intent carries the
 * same Bundle, so a tap can repaint without any other state.
 */
package ru.dorviro.angelnumbers

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.format.DateFormat
import android.util.Log
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import io.sentry.Sentry

import java.util.Calendar

class AngelNumbersWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        initWidget(appWidgetIds, appWidgetManager, context)
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    /**
     * The extension equals on a nullable String is false for a null action, so unrelated and null
     * intents fall through to the default dispatch. A click without a widget ID (-1) is also
     * handed to super; any other click repaints from the extras the click intent carried, which
     * include the options and the ID.
     */
    override fun onReceive(context: Context?, intent: Intent?) = if (intent?.action.equals(WIDGET_CLICK)) {
        val widgetID = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
        if (widgetID != null && widgetID == -1){
            super.onReceive(context, intent)
        } else {
            val options = intent?.extras ?: throw NullPointerException()
            val baseLayout = RemoteViews((context ?: throw NullPointerException()).packageName, R.layout.angel_numbers_widget)
            // The repainted layout replaces the old one, so it gets the click intent again.
            setIntent(context, options, baseLayout, widgetID ?: -1)
            repaint(context, options, baseLayout)
        }
    } else {
        super.onReceive(context, intent)
    }

    override fun onRestored(context: Context, oldWidgetIds: IntArray?, newWidgetIds: IntArray) {
        val widgetManager = AppWidgetManager.getInstance(context)
        initWidget(newWidgetIds, widgetManager, context)
        super.onRestored(context, oldWidgetIds, newWidgetIds)
    }

    private fun initWidget(widgetIDs: IntArray, widgetManager: AppWidgetManager, context: Context) =
            widgetIDs.forEach {
                // The Bundle from getAppWidgetOptions has no widget ID in it, so the ID is added
                // here; repaint reads it back to know which widget to update.
                val options = widgetManager.getAppWidgetOptions(it).also { bundle -> bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, it) }
                val baseLayout = RemoteViews(context.packageName, R.layout.angel_numbers_widget)
                setIntent(context, options, baseLayout, it)
                repaint(context, options, baseLayout)
            }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, widgetID: Int, newOptions: Bundle) {
        // Options change when the widget is resized, and the new maximum height decides in
        // NumberInfo whether the full or the short text is shown.
        val newBundle = newOptions.also { it.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID) }
        val baseRemoteViews = RemoteViews(context.packageName, R.layout.angel_numbers_widget)
        setIntent(context, newBundle, baseRemoteViews, widgetID)
        repaint(context, newBundle, baseRemoteViews)
        super.onAppWidgetOptionsChanged(context, appWidgetManager, widgetID, newOptions)
    }

    /**
     * Any failure, including a null options Bundle that leaves no widget ID, is caught, reported
     * to Sentry and logged, so the widget keeps its previous content.
     */
    private fun repaint(context: Context, options: Bundle?, baseLayout: RemoteViews? = null) {
        try {
            val calendar = DateFormat.getDateFormat(context).calendar
            val is24HoursFormat = DateFormat.is24HourFormat(context)
            // In 12-hour mode HOUR is 0 at noon and midnight, so 12:30 reads 0 and becomes 12 on
            // the next line; in 24-hour mode 00:30 stays 0.
            var hours = calendar[if (is24HoursFormat) Calendar.HOUR_OF_DAY else Calendar.HOUR]
            hours = if (hours == 0&& !is24HoursFormat) 12 else hours
            val minutes = calendar[Calendar.MINUTE]
            Log.w("HOUR", "is24Hours $is24HoursFormat hours $hours minutes $minutes")
            val result = NumberInfo.fillInfo(hours, minutes, context, options)
            val prefManager = PreferenceManager.getDefaultSharedPreferences(context)
            val defColorPrim = ContextCompat.getColor(context, R.color.colorPrimary)
            val defColorAcc = ContextCompat.getColor(context, R.color.colorAccent)
            // The clock takes the accent color only when a text was found for this time, otherwise
            // the primary color; both come from settings with resource colors as defaults.
            val resultColor = prefManager.getInt("settings_color_primary",  defColorPrim).let {
                if (result.isNotBlank()) prefManager.getInt("settings_color_accent",  defColorAcc) else it
            }
            val newBaseLayout = baseLayout ?: RemoteViews(context.packageName, R.layout.angel_numbers_widget)
            with (newBaseLayout) {
                setTextColor(R.id.textClock, resultColor)
                setTextViewText(R.id.textView, result)
                setTextColor(R.id.textView, prefManager.getInt("settings_color_desc",
                        ContextCompat.getColor(context, R.color.colorDescription)))
            }
            // getInt returns 0 when the key is absent; only a null Bundle throws on the next line.
            val appWidgetID = options?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)
            AppWidgetManager.getInstance(context)?.updateAppWidget(
                    appWidgetID ?: throw NullPointerException(), newBaseLayout)
            Log.w("REPAINT", "SUCCESS")
        } catch (e: Exception) {
            Sentry.captureException(e)
            Log.e("REPAINT", e.localizedMessage, e)
        }
    }

    private fun setIntent(context: Context, options: Bundle, baseRemoteViews: RemoteViews, widgetID: Int) {
        Intent(context, AngelNumbersWidget::class.java).run {
            this.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID)
            this.action = WIDGET_CLICK
            this.putExtras(options)
            // Using the widget ID as the request code gives each widget its own PendingIntent, and
            // FLAG_UPDATE_CURRENT swaps in the latest extras, so an older tap target does not keep
            // stale options.
            baseRemoteViews.setOnClickPendingIntent(R.id.widget, PendingIntent.getBroadcast(
                    context,
                    widgetID,
                    this,
                    PendingIntent.FLAG_UPDATE_CURRENT
            ))
        }
    }

    companion object {
        const val WIDGET_CLICK = "ru.dorviro.angelnumbers.WIDGET_CLICK"
    }
}
