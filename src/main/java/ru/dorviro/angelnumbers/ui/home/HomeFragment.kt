/*
 * Builds the home screen by inflating the data-bound layout, attaching a HomeViewModel as its
 * model, copying the model's text into a TextView and setting the picker to the device's clock
 * format. The model also gets the context's resources and date format, which its time-change
 * handler reads.
 */
package ru.dorviro.angelnumbers.ui.home

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.TimePicker
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import ru.dorviro.angelnumbers.R
import ru.dorviro.angelnumbers.databinding.FragmentHomeBinding

class HomeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<FragmentHomeBinding>(
            inflater, R.layout.fragment_home, container, false
        )
        val model = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        binding.model = model

        val root = binding.root
        val text = root.findViewById<TextView>(R.id.text_home)
        // Observing with viewLifecycleOwner stops updates once this fragment's view is destroyed.
        model.text.observe(viewLifecycleOwner, Observer<String> {
            text.text = it
        })

        val picker = root.findViewById<TimePicker>(R.id.timePicker)

        // Without a context, the picker keeps its default format, and the model keeps a true
        // 24-hour flag with null resources and format.
        context?.let {
            val is24HourFormat = DateFormat.is24HourFormat(it)
            picker.setIs24HourView(is24HourFormat)

            model.resources = it.resources
            model.is24HourFormat = is24HourFormat
            model.format = DateFormat.getDateFormat(context)
        }

        return root
    }
}
