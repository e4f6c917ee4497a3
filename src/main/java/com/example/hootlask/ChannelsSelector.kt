package com.example.hootlask

import android.content.Intent
import android.os.Bundle

internal class ChannelsSelector(
    private val activity: DetailedActivity,
    private val categoria: categorias,
    private val channels: List<Channelss>
) : (categorias) -> Unit {
    /**
     * Called with the tapped category. It always sends this selector's full channel list,
     * whichever category was tapped.
     */
    override fun invoke(selectedCategoria: categorias) {
        val intent = Intent(activity, PlayerActivity::class.java)
        // Crear el bundle
        val bundle = Bundle().apply {
            // Agregar el nombre de la categoría seleccionada y la imagen de la categoria
            val nuevaCategoria = categorias(
                image = categoria.image,
                name = selectedCategoria.name
            )
            putParcelable("categoria", nuevaCategoria)
            // Agregar los canales al bundle
            putParcelableArray("channelsArray", channels.toTypedArray())
        }

        // Agregar el bundle al intent
        intent.putExtra("bundle", bundle)
        activity.startActivity(intent)
    }
}
