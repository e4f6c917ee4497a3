package com.example.hootlask

import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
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

        consulta.setText("viaje")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999))
        assertEquals(0, servidor.pedidos("catalog.example/stream/").size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        esperarHasta { grid.adapter!!.itemCount == 2 }
        assertEquals(setOf("El Gran Viaje", "VIAJE a la Luna"), nombres(grid).toSet())

        val posicion = nombres(grid).indexOf("VIAJE a la Luna")
        tocar(grid, posicion)
        val bundle = shadowOf(activity).nextStartedActivity.getBundleExtra("bundle")!!
        assertEquals("VIAJE a la Luna", bundle.getParcelable<categorias>("categoria")!!.name)
        assertEquals(listOf("VIAJE a la Luna"), bundle.getParcelableArray("channelsArray")!!.map { (it as Channelss).channel })

        consulta.setText("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, grid.adapter!!.itemCount)
    }
}
