/*
 * Opens PlayerActivity when a category is picked. The bundle it sends holds a new categorias, made
 * from the constructor category's image and the picked category's name, along with the hboChannels
 * list.
 */
package com.example.hootlask

import android.content.Intent
import android.os.Bundle

internal class HboChannelsSelector(
    private val activity: DetailedActivity,
    private val categoria: categorias,
    private val hboChannels: List<Channelss>
) : (categorias) -> Unit {
    override fun invoke(selectedCategoria: categorias) {
        val intent = Intent(activity, PlayerActivity::class.java)
        val bundle = Bundle().apply {
            // Agregar el nombre de la categoría seleccionada y la imagen de la categoria
            val nuevaCategoria = categorias(
                image = categoria.image,
                name = selectedCategoria.name
            )
            putParcelable("categoria", nuevaCategoria)
            // The channels go in as a parcelable array, so each Channelss must be Parcelable.
            putParcelableArray("channelsArray", hboChannels.toTypedArray())
        }
        intent.putExtra("bundle", bundle)
        activity.startActivity(intent)
    }
}
