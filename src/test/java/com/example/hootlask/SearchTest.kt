/*
 * Robolectric tests of the search activity that type into its query field and advance the main
 * looper's clock by hand, so the pause before a search can be measured to the millisecond. The
 * ServidorStub class rule records requests, which lets the first test prove that nothing under
 * catalog.example/stream/ is asked for before a full second of quiet. They also check that
 * matching ignores case and that an empty query empties the grid. Finally, results of a query
 * cleared before its answer arrived must never reach the grid.
 */
package com.example.hootlask

import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ServidorStub

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    companion object {
        @get:ClassRule @JvmStatic val servidor = ServidorStub()
    }

    @Test
    fun buscaSinDistinguirMayusculasTrasUnaPausaYVaciaConTextoVacio() {
        val activity = Robolectric.buildActivity(search::class.java).setup().get()
        val consulta = activity.findViewById<EditText>(R.id.editTextConsulta)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView23)

        val pedidos = servidor.pedidos("catalog.example/stream/").size
        consulta.setText("viaje")
        // After 999 ms the request count must be unchanged; one more millisecond reaches 1000 ms,
        // and only then may the search go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999))
        assertEquals(pedidos, servidor.pedidos("catalog.example/stream/").size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        esperarHasta { grid.adapter!!.itemCount == 2 }
        assertEquals(setOf("El Gran Viaje", "VIAJE a la Luna"), nombres(grid).toSet())

        // The grid's order is not asserted, so the position is looked up rather than assumed.
        val posicion = nombres(grid).indexOf("VIAJE a la Luna")
        tocar(grid, posicion)
        val bundle = shadowOf(activity).nextStartedActivity.getBundleExtra("bundle")!!
        assertEquals("VIAJE a la Luna", bundle.getParcelable<categorias>("categoria")!!.name)
        // Unlike a genre touch in PeliculasActivityTest, channelsArray here holds only the touched
        // result.
        assertEquals(listOf("VIAJE a la Luna"), bundle.getParcelableArray("channelsArray")!!.map { (it as Channelss).channel })

        consulta.setText("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, grid.adapter!!.itemCount)
    }

    @Test
    fun unaBusquedaViejaNoLlenaLaGrillaYCadaBusquedaDescargaSusLogos() {
        val activity = Robolectric.buildActivity(search::class.java).setup().get()
        val consulta = activity.findViewById<EditText>(R.id.editTextConsulta)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView23)

        // Ten short films to download; the text is cleared before they arrive.
        consulta.setText("cortometraje")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        consulta.setText("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Once all ten logo files, named through sanitizeFileName, exist in filesDir, the sleep
        // and idle() give any late result time to post to the main thread before the grid is
        // checked to be empty.
        esperarHasta { (1..10).all { File(activity.filesDir, sanitizeFileName("https://catalog.example/logos/titulo.png?id=c$it")).exists() } }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, grid.adapter!!.itemCount)

        // A fresh query after the cleared one must still fill the grid with its own two matches.
        consulta.setText("viaje")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        esperarHasta { grid.adapter!!.itemCount == 2 }
    }
}
