package com.example.hootlask

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Home with no server to reach: every connection is refused. */
@RunWith(RobolectricTestRunner::class)
class MainActivitySinRedTest {

    @Test
    fun sinConexionElInicioSigueEnPie() {
        val errores = excepcionesSinCapturar {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The update check and the movie request start together and fail alike.
            esperarHasta { ShadowLog.getLogsForTag("Update").isNotEmpty() }
            Thread.sleep(500)
            assertEquals(listOf("Eventos", "All Channel"), nombres(activity.findViewById(R.id.recyclerView)))
        }
        assertEquals(listOf<Throwable>(), errores)
    }
}
