// Written by hand in place of the class that the data binding compiler would generate from
// fragment_home with android:onTimeChanged="@{model}" on its picker: that compiler needs the
// Android Gradle plugin's layout processing, which this Maven build has not.
package ru.dorviro.angelnumbers.databinding

import android.view.View
import android.widget.TimePicker
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import ru.dorviro.angelnumbers.R
import ru.dorviro.angelnumbers.ui.home.HomeViewModel
import ru.dorviro.angelnumbers.ui.home.timeChange

class FragmentHomeBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    private val timePicker: TimePicker = root.findViewById(R.id.timePicker)
    private var dirty = true

    var model: HomeViewModel? = null
        set(value) {
            field = value
            invalidateAll()
        }

    init {
        setRootTag(root)
    }

    override fun executeBindings() {
        dirty = false
        timeChange(timePicker, model, null, null)
    }

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings() = dirty

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
}
