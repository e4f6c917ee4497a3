package com.example.hootlask

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condicion] holds: the app's network answers arrive on other threads. */
fun esperarHasta(segundos: Int = 15, condicion: () -> Boolean) {
    val limite = System.nanoTime() + segundos * 1_000_000_000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condicion()) return
        check(System.nanoTime() < limite) { "La condición no se cumplió en $segundos s" }
        Thread.sleep(20)
    }
}

/** The names that a grid shows, in order. */
fun nombres(grid: RecyclerView): List<String?> = (grid.adapter as categoriasAdapter).categoriasList.map { it.name }

/** Taps the tile at [posicion], as a user does. */
fun tocar(grid: RecyclerView, posicion: Int) {
    grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    grid.layout(0, 0, 1080, 20000)
    grid.findViewHolderForAdapterPosition(posicion)!!.itemView.performClick()
}

/** Runs [bloque] and returns what any thread threw and nobody caught meanwhile: a crash on a device. */
fun excepcionesSinCapturar(bloque: () -> Unit): List<Throwable> {
    val excepciones = CopyOnWriteArrayList<Throwable>()
    val anterior = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { _, e -> excepciones.add(e) }
    try {
        bloque()
    } finally {
        Thread.setDefaultUncaughtExceptionHandler(anterior)
    }
    return excepciones
}

/**
 * Taps the genre [otro] and at once the shown genre [vuelta] again, while [otro]'s logos ([logos])
 * and later batches still load; once they are saved, the grid's [lista] is as it was.
 */
fun volverAntesDeQueCargueOtroGenero(activity: Activity, botones: LinearLayout, lista: List<categorias>,
                                     otro: String, vuelta: String, logos: List<String>) {
    val antes = lista.map { it.name to it.image }
    botones.children.filterIsInstance<Button>().first { it.text == otro }.performClick()
    botones.children.filterIsInstance<Button>().first { it.text == vuelta }.performClick()
    esperarHasta { logos.all { File(activity.filesDir, sanitizeFileName(it)).exists() } }
    Thread.sleep(300)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(antes, lista.map { it.name to it.image })
}
