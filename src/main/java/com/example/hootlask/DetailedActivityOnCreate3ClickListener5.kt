package com.example.hootlask

import android.view.View
import android.widget.Button
import android.widget.LinearLayout

/**
 * Holds the values captured at setup and passes them unchanged, plus the clicked view, to onClick5
 * on each click.
 */
class DetailedActivityOnCreate3ClickListener5(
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
        DetailedActivityOnCreate3.onClick5(title, button, items, index, channels, activity, layout, label, count, others, categoria, view)
    }
}
