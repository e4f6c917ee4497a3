package com.example.hootlask

internal class CargarImagenesYActualizar(
    private val logo: String?,
    private val activity: DetailedActivity,
    private val initialItems: MutableList<categorias>,
    private val index: Int
) {
    // Taken when the loader is made, on the main thread, before the list can be refilled.
    private val item = initialItems[index]

    fun run() {
        // Without a saved file the item keeps its image, and an item that another category has
        // replaced in the list is left alone.
        val bitmap = logo?.let { descargarImagen(it) }
        val imagenGuardada =
            bitmap?.let { guardarImagenEnInternoPNG(activity, it, sanitizeFileName(logo.toString())) }
        activity.runOnUiThread {
            if (imagenGuardada != null && initialItems.getOrNull(index) === item) {
                item.image = imagenGuardada
                // Notificar al adaptador que ha habido un cambio en los datos
                activity.CategoriasAdapter.notifyItemChanged(index)
            }
        }
    }

}
