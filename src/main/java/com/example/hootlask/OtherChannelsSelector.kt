/*
 * Opens PlayerActivity for a picked category. The bundle it passes under "bundle" holds a category
 * and the otherChannels list as a parcelable array.
 */
package com.example.hootlask

import android.content.Intent
import android.os.Bundle

internal class OtherChannelsSelector(
    private val activity: DetailedActivity,
    private val categoria: categorias,
    private val otherChannels: List<Channelss>
) : (categorias) -> Unit {
    override fun invoke(selectedCategoria: categorias) {
        val intent = Intent(activity, PlayerActivity::class.java)
        val bundle = Bundle().apply {
            // The image comes from the category given at construction. Only the name comes from
            // the category the user picked.
            val nuevaCategoria = categorias(
                image = categoria.image,
                name = selectedCategoria.name
            )
            putParcelable("categoria", nuevaCategoria)
            putParcelableArray("channelsArray", otherChannels.toTypedArray())
        }
        intent.putExtra("bundle", bundle)
        activity.startActivity(intent)
    }
}
