/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a navigation host whose
 * controller drives both. onCreate wires the action bar and the drawer to that controller, with
 * only the home destination treated as top level, then logs every stored preference. The options
 * menu opens SettingsActivity, and up navigation goes to the controller first and only then to the
 * default handling.
 */
package ru.dorviro.angelnumbers

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.navigation.NavigationView

class MainActivity : AppCompatActivity() {
    private lateinit var appBarConfiguration: AppBarConfiguration
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration.Builder(
                setOf(R.id.nav_home)
        ).setDrawerLayout(drawerLayout)
                .setFallbackOnNavigateUpListener { false }
                .build()
        // The configuration must be built before this call, since it decides which destinations
        // show the drawer icon instead of an up arrow.
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        val prefManager = PreferenceManager.getDefaultSharedPreferences(this)
        // Logs each key and value held in the default shared preferences on every creation of the
        // activity.
        prefManager.all.forEach {
            Log.w("PREF", "T = ${it.key} and ANY = ${it.value}")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        if (item.itemId == R.id.action_settings) {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        // The settings click is not reported as handled here; the result still comes from the
        // superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
