package ru.dorviro.angelnumbers.ui.home

import android.content.res.Resources
import android.widget.TimePicker
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.text.DateFormat
import java.util.Calendar
import ru.dorviro.angelnumbers.NumberInfo

class HomeViewModel : ViewModel(), TimePicker.OnTimeChangedListener {

    val text = MutableLiveData<String>()
    var resources: Resources? = null
    var format: DateFormat? = null
    var is24HourFormat = true

    override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
        var hour = hourOfDay
        // Example: 15 becomes 3, while 0 and 12 both become 12, as the widget's clock shows them.
        // With a null format the hour stays 0..23.
        if (!is24HourFormat) {
            // Convert the hour of day to the 12-hour clock value (1..12)
            format?.calendar?.let {
                it.set(Calendar.HOUR_OF_DAY, hour)
                hour = if (it.get(Calendar.HOUR) == 0) 12 else it.get(Calendar.HOUR)
            }
        }
        text.value = NumberInfo.getInfo(resources,
            NumberInfo.InfoType.FULL, hour, minute)
    }
}
