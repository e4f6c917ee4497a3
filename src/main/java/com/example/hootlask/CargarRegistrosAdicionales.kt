package com.example.hootlask

import kotlinx.coroutines.delay

internal class CargarRegistrosAdicionales(
    private val startIndex: Int,
    private val endIndex: Int,
    private val filteredChannels: List<Channelss>,
    private val activity: DetailedActivity,
    private val maxIncrementalLoad: Int
) {
        /**
         * Loads startIndex until endIndex, then schedules the next batch from endIndex. endIndex
         * must not exceed filteredChannels.size.
         */
        suspend fun run() {
            for (i in startIndex until endIndex) {
                val channel = filteredChannels[i]
                val logo = channel.logo
                val bitmap = logo?.let { descargarImagen(it) }
                val imagenLocal =
                    bitmap?.let { guardarImagenEnInternoPNG(activity, it, sanitizeFileName(logo.toString())) }

                // Each insert notifies the last position, so items must be appended in order. Once
                // the grid shows another list, this one appends nothing more.
                activity.runOnUiThread {
                    if (activity.canalesMostrados === filteredChannels) {
                        activity.categoriasList.add(categorias(imagenLocal, channel.channel))
                        activity.CategoriasAdapter.notifyItemInserted(activity.categoriasList.size - 1)
                    }
                }

                delay(200)
            }

            // The chain stops once endIndex reaches the list size, or the grid shows another list.
            if (endIndex < filteredChannels.size && activity.canalesMostrados === filteredChannels) {
                // Si aún hay más elementos por cargar, cargá el próximo bloque después de un retraso
                delay(1000)
                CategoryCallback.cargarRegistrosAdicionales(
                    maxIncrementalLoad,
                    filteredChannels,
                    activity,
                    endIndex
                )
            }
        }
}
