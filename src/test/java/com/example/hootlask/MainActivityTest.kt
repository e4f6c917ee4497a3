package com.example.hootlask

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.ServidorStub

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @get:ClassRule @JvmStatic val servidor = ServidorStub()
    }

    @Test
    fun inicioMuestraCategoriasYCarruselPorPopularidad() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val nombres = (0 until grid.adapter!!.itemCount).map { (grid.adapter as categoriasAdapter).categoriasList[it].name }
        assertEquals(listOf("Eventos", "All Channel"), nombres)

        esperarHasta { activity.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount == 3 }
        assertEquals(listOf("Ciudad de Papel", "Ruta 40", "El Faro"), activity.titles)
        esperarHasta { activity.findViewById<TextView>(R.id.titleTextView)?.text == "Ciudad de Papel" }
    }
}
