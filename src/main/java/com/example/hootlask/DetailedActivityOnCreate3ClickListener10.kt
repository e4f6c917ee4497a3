package com.example.hootlask

import android.view.View
import android.widget.Button
import android.widget.LinearLayout

/**
 * Holds the values captured when the button was set up and passes them, with the clicked view, to
 * onClick10.
 */
class DetailedActivityOnCreate3ClickListener10(
     val title: String,
     val button: Button,
     val items: List<categorias>,
     val index: Int,
     val channels: List<Channelss>,
     val activity: DetailedActivity,
     val layout: LinearLayout,
     val label: String,
     val count: Int,
     val others: List<Channelss>,
     val categoria: categorias
) : View.OnClickListener {
    override fun onClick(view: View){
        DetailedActivityOnCreate3.onClick10(title, button, items, index, channels, activity, layout, label, count, others, categoria, view)
    }
}
