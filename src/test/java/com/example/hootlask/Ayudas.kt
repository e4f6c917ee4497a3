package com.example.hootlask

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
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
