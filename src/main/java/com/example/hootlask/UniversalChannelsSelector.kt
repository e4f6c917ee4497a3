/*
 * Starts PlayerActivity with the universalChannels list when a category is picked. The bundle also
 * carries a category made from the stored image and the picked name.
 */
package com.example.hootlask

import android.content.Intent
import android.os.Bundle

internal class UniversalChannelsSelector(
    private val activity: DetailedActivity,
    private val categoria: categorias,
    private val universalChannels: List<Channelss>
) : (categorias) -> Unit {
    override fun invoke(selectedCategoria: categorias) {
        val intent = Intent(activity, PlayerActivity::class.java)
        val bundle = Bundle().apply {
            val nuevaCategoria = categorias(
                image = categoria.image,
                name = selectedCategoria.name
            )
            putParcelable("categoria", nuevaCategoria)
            putParcelableArray("channelsArray", universalChannels.toTypedArray())
        }
        // The player must read the extra "bundle" and then its "categoria" and "channelsArray"
        // keys.
        intent.putExtra("bundle", bundle)
        activity.startActivity(intent)
    }
}
