// Written by hand in place of the classes that the data binding compiler would generate: the
// mapper that DataBindingUtil loads, giving fragment_home its binding, and the empty component.
package androidx.databinding

import android.view.View
import ru.dorviro.angelnumbers.R
import ru.dorviro.angelnumbers.databinding.FragmentHomeBinding

class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        if (layoutId == R.layout.fragment_home) FragmentHomeBinding(component, view) else null

    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?) = 0

    override fun convertBrIdToString(localId: Int): String? = null
}

interface DataBindingComponent
