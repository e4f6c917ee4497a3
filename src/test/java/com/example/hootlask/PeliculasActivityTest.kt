/*
 * Robolectric tests of PeliculasActivity, run against a ServidorStub shared by the whole class.
 * They check which genre button is highlighted and which titles fill the grid. They also check
 * that touching a film starts PlayerActivity with a bundle holding that film and its genre's full
 * list. The second test passes the activity's categoriasList and button row to
 * volverAntesDeQueCargueOtroGenero, together with the poster URLs expected for Terror.
 */
package com.example.hootlask

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ServidorStub

@RunWith(RobolectricTestRunner::class)
class PeliculasActivityTest {
    companion object {
        @get:ClassRule @JvmStatic val servidor = ServidorStub()
    }

    /**
     * A button counts as highlighted only if its background is a GradientDrawable whose colour is
     * #FFB948; any other background type makes the cast throw and fails the test.
     */
    private fun resaltados(botones: LinearLayout) = botones.children.filterIsInstance<Button>()
        .filter { (it.background as GradientDrawable).color?.defaultColor == Color.parseColor("#FFB948") }
        .map { it.text.toString() }.toList()

    @Test
    fun estrenosPreseleccionadoOtroGeneroCambiaLaGrillaYUnToqueReproduce() {
        val activity = Robolectric.buildActivity(PeliculasActivity::class.java).setup().get()
        val botones = activity.findViewById<LinearLayout>(R.id.buttonsContainer)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView23)
        esperarHasta { botones.childCount == 26 }
        assertEquals(listOf("Estrenos"), resaltados(botones))
        assertEquals(listOf("Estreno Uno", "Estreno Dos", "Estreno Tres"), nombres(grid))

        // Clicking Acción must move the highlight off Estrenos and replace, not extend, the grid's
        // titles.
        botones.children.filterIsInstance<Button>().first { it.text == "Acción" }.performClick()
        assertEquals(listOf("Acción"), resaltados(botones))
        assertEquals(listOf("Acción Uno", "Acción Dos"), nombres(grid))

        // Position 1 is the second film, so the intent must name Acción Dos as categoria, while
        // channelsArray carries the whole genre in grid order.
        tocar(grid, 1)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        val bundle = intent.getBundleExtra("bundle")!!
        assertEquals("Acción Dos", bundle.getParcelable<categorias>("categoria")!!.name)
        assertEquals(listOf("Acción Uno", "Acción Dos"),
            bundle.getParcelableArray("channelsArray")!!.map { (it as Channelss).channel })
    }

    @Test
    fun otroGeneroAntesDeQueTermineLaCargaNoMezclaLosGeneros() {
        val activity = Robolectric.buildActivity(PeliculasActivity::class.java).setup().get()
        val botones = activity.findViewById<LinearLayout>(R.id.buttonsContainer)
        esperarHasta { botones.childCount == 26 && activity.categoriasList.size == 3 && activity.categoriasList.all { it.image is String } }
        // Terror has 26 films: 25 logos and a later batch of one.
        volverAntesDeQueCargueOtroGenero(activity, botones, activity.categoriasList, "Terror", "Estrenos",
            (1..26).map { "https://media-host.example/posters/pelicula.png?id=t$it" })
    }
}
