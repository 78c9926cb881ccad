/*
 * Registers a data-binding adapter that gives a TimePicker one time-change listener, which
 * forwards each change to an optional bound listener and to the hour and minute inverse-binding
 * listeners.
 */
package ru.dorviro.angelnumbers.ui.home

import android.util.Log
import android.widget.TimePicker
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingListener

@BindingAdapter(
    value = ["android:onTimeChanged", "android:hourAttrChanged", "android:minuteAttrChanged"],
    requireAll = false
)
fun timeChange(
    view: TimePicker, listener: TimePicker.OnTimeChangedListener?,
    hourChange: InverseBindingListener?, minuteChange: InverseBindingListener?
) {
    Log.w("SET", "LISTENER")

    // With no two-way binding, the bound listener is set as is, and a null listener clears the
    // picker's listener.
    if (hourChange == null && minuteChange == null) {
        view.setOnTimeChangedListener(listener)
    } else {
        // The picker holds only one listener, so this wrapper calls the bound listener first and
        // then signals both inverse listeners.
        view.setOnTimeChangedListener(object : TimePicker.OnTimeChangedListener {
            override fun onTimeChanged(picker: TimePicker?, hourOfDay: Int, minute: Int) {
                listener?.onTimeChanged(picker, hourOfDay, minute)
                hourChange?.onChange()
                minuteChange?.onChange()
            }
        })
    }
}
