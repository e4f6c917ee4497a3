package com.example.hootlask

internal class CargarImagenesYActualizar(
    private val logo: String?,
    private val activity: DetailedActivity,
    private val initialItems: MutableList<categorias>,
    private val index: Int
) {
    fun run() {
        // A null logo or null bitmap leaves imagenGuardada null, and that null still overwrites
        // the item's image.
        val bitmap = logo?.let { descargarImagen(it) }
        val imagenGuardada =
            bitmap?.let { guardarImagenEnInternoPNG(activity, it, sanitizeFileName(logo.toString())) }
        activity.runOnUiThread {
            initialItems[index].image = imagenGuardada
            // Notificar al adaptador que ha habido un cambio en los datos
            activity.CategoriasAdapter.notifyItemChanged(index)
        }
    }

}
