package com.example.hootlask

import android.content.Intent
import android.os.Bundle

internal class CountryChannelsSelector(
    private val activity: DetailedActivity,
    private val categoria: categorias,
    private val paisesChannels: List<Channelss>
) : (categorias) -> Unit {
    /**
     * Passes paisesChannels whole. The selected categoria only supplies the name shown with this
     * selector's image.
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
            // Both entries sit inside one Bundle stored under the "bundle" extra, not directly on
            // the intent.
            putParcelable("categoria", nuevaCategoria)
            // Agregar los canales al bundle
            putParcelableArray("channelsArray", paisesChannels.toTypedArray())
        }

        // Agregar el bundle al intent
        intent.putExtra("bundle", bundle)
        activity.startActivity(intent)
    }
}
