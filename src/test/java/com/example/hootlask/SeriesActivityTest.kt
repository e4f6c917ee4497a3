/*
 * Robolectric tests of SeriesActivity and its detail screen, run against a ServidorStub shared by
 * the class. At first the grid shows Serie Uno to Tres. Touching one opens seriedetail, whose
 * poster then starts PlayerActivity with the very bundle it received. A genre with more than 25
 * series must show 25 at once and the rest later. Switching genre mid-load must not mix the lists,
 * which is checked through volverAntesDeQueCargueOtroGenero.
 */
package com.example.hootlask

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ServidorStub

@RunWith(RobolectricTestRunner::class)
class SeriesActivityTest {
    companion object {
        @get:ClassRule @JvmStatic val servidor = ServidorStub()
    }

    @Test
    fun sinClasificarPreseleccionadoYUnaSerieSeReproduceDesdeSuFicha() {
        val activity = Robolectric.buildActivity(SeriesActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView24)
        esperarHasta { activity.findViewById<LinearLayout>(R.id.buttonsContainer).childCount == 25 }
        assertEquals(listOf("Serie Uno", "Serie Dos", "Serie Tres"), nombres(grid))

        tocar(grid, 1)
        val detalle = shadowOf(activity).nextStartedActivity
        assertEquals(seriedetail::class.java.name, detalle.component!!.className)
        // The detail activity is built from the captured intent itself, so it gets exactly the
        // extras SeriesActivity put there.
        val ficha = Robolectric.buildActivity(seriedetail::class.java, detalle).setup().get()
        assertEquals("Serie Dos", ficha.findViewById<TextView>(R.id.serieTitle).text.toString())

        ficha.findViewById<ImageView>(R.id.posterImageView).performClick()
        val reproducir = shadowOf(ficha).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, reproducir.component!!.className)
        // assertSame requires the player intent to carry the same bundle instance as the detail
        // intent, not a rebuilt copy with equal contents.
        assertSame(detalle.getBundleExtra("bundle"), reproducir.getBundleExtra("bundle"))
    }

    @Test
    fun unGeneroDeMasDe25SeriesCargaElRestoPorLotes() {
        val activity = Robolectric.buildActivity(SeriesActivity::class.java).setup().get()
        val botones = activity.findViewById<LinearLayout>(R.id.buttonsContainer)
        esperarHasta { botones.childCount == 25 }
        botones.children.filterIsInstance<Button>().first { it.text == "Acción" }.performClick()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView24)
        // This is checked right after the click with no wait, so exactly the first 25 must already
        // be shown; series 26 and 27 count only once the later batch lands.
        assertEquals((1..25).map { "Acción $it" }, nombres(grid))
        esperarHasta { grid.adapter!!.itemCount == 27 }
        assertEquals((1..27).map { "Acción $it" }, nombres(grid))
    }

    @Test
    fun otroGeneroAntesDeQueTermineLaCargaNoMezclaLosGeneros() {
        val activity = Robolectric.buildActivity(SeriesActivity::class.java).setup().get()
        val botones = activity.findViewById<LinearLayout>(R.id.buttonsContainer)
        // The wait also covers categoriasList, three entries matching the three initial series, so
        // the switch starts from a fully loaded first genre.
        esperarHasta { botones.childCount == 25 && activity.categoriasList.size == 3 && activity.categoriasList.all { it.image is String } }
        // Acción's 27 series have the logos 4 to 30: 25 at once and a later batch of two.
        volverAntesDeQueCargueOtroGenero(activity, botones, activity.categoriasList, "Acción", "Sin clasificar",
            (4..30).map { "https://media-catalog.example/posters/serie.png?id=$it" })
    }
}
