package com.example.hootlask

import android.view.View
import android.widget.Button

/**
 * Unlike the other listeners, this one carries three buttons and a Channelss list in items, all
 * passed unchanged to onClick7.
 */
class DetailedActivityOnCreate3ClickListener7 (
    val button: Button,
    val label: String,
    val secondButton: Button,
    val thirdButton: Button,
    val channels: List<Channelss>,
    val index: Int,
    val others: List<Channelss>,
    val activity: DetailedActivity,
    val count: Int,
    val items: List<Channelss>,
    val categoria: categorias
) : View.OnClickListener {
    override fun onClick(view: View){
        DetailedActivityOnCreate3.onClick7(button, label, secondButton, thirdButton, channels, index, others, activity, count, items, categoria, view)
    }
}
