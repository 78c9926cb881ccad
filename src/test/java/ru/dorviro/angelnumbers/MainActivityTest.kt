/*
 * Drives MainActivity and SettingsActivity under Robolectric. It checks that the launcher intent
 * resolves to MainActivity, that the nav host starts on HomeFragment, and that the toolbar button
 * opens the drawer. It also follows the settings menu through the colour picker dialog until a
 * picked colour lands in default shared preferences.
 */
package ru.dorviro.angelnumbers

import android.graphics.Color
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.dorviro.angelnumbers.ui.home.HomeFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    @Test
    fun startShowsHomeInNavHostAndLogsPreferences() {
        prefs.edit().putInt("settings_color_desc", Color.RED).commit()
        // The manifest's launcher entry must name MainActivity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component?.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is HomeFragment)
        assertEquals("Home", activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_home).title)
        // A log under PREF is expected to mention the key stored before launch.
        assertTrue(ShadowLog.getLogsForTag("PREF").any { it.msg.contains("settings_color_desc") })
    }

    @Test
    fun drawerButtonOpensDrawer() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        // A second of looper time lets the drawer's queued opening steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.computeScroll() // the frame step that no drawing runs here
        assertTrue(drawer.isDrawerVisible(GravityCompat.START))
    }

    @Test
    fun settingsItemOpensSettingsWhereAPickedColourIsStored() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        // The shadow records the started activity rather than launching it, so nextStartedActivity
        // returns its intent.
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component?.className)

        // setup() runs onCreate with no saved state, so SettingsActivity adds its fragment.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        val fragment = settings.supportFragmentManager.findFragmentById(android.R.id.content) as SettingsActivity.SettingsFragment
        val preference = fragment.findPreference<ColorPreferenceCompat>("settings_color_accent")!!
        preference.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The colour preference shows its picker as a dialog fragment tagged with the preference's
        // fragmentTag.
        val dialog = settings.supportFragmentManager.findFragmentByTag(preference.fragmentTag) as ColorPickerDialog
        // Choosing blue in the picker only selects it; pressing the positive button stores it.
        dialog.onColorChanged(Color.BLUE)
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The default of 0 makes the assertion fail if nothing was stored.
        assertEquals(Color.BLUE, prefs.getInt("settings_color_accent", 0))
    }
}
