package com.example.hootlask

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.ServidorStub

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @get:ClassRule @JvmStatic val servidor = ServidorStub()
    }

    private fun dialogoDeActualizacion(): AlertDialog {
        esperarHasta { ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun inicioMuestraCategoriasYCarruselPorPopularidad() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Eventos", "All Channel"), nombres(grid))

        esperarHasta { activity.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount == 3 }
        assertEquals(listOf("Ciudad de Papel", "Ruta 40", "El Faro"), activity.titles)
        esperarHasta { activity.findViewById<TextView>(R.id.titleTextView)?.text == "Ciudad de Papel" }
        val carrusel = activity.findViewById<ViewPager2>(R.id.viewPager)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(1, carrusel.currentItem)

        tocar(grid, 0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailedActivity::class.java.name, intent.component!!.className)
        assertEquals("Eventos", intent.getParcelableExtra<categorias>("categoria")!!.name)
    }

    @Test
    fun nuevaVersionAceptarAbreLaDescarga() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialogo = dialogoDeActualizacion()
        assertEquals("Nueva versión disponible", shadowOf(dialogo).title)
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DownloadProgressActivity::class.java.name, intent.component!!.className)
        assertEquals("https://app-updates.example/descargas/hootlask-7.apk",
            intent.getStringExtra(DownloadProgressActivity.EXTRA_DOWNLOAD_URL))
    }

    @Test
    fun nuevaVersionCancelarCierraElDialogo() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialogo = dialogoDeActualizacion()
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialogo.isShowing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun cadaPestanaAbreSuPantalla() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navegacion = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        mapOf(
            R.id.action_peliculas to PeliculasActivity::class.java,
            R.id.action_series to SeriesActivity::class.java,
            R.id.action_buscar to search::class.java,
            R.id.action_configuracion to ConfiguracionActivity::class.java,
            R.id.action_tv to MainActivity::class.java
        ).forEach { (item, pantalla) ->
            navegacion.selectedItemId = item
            assertEquals(pantalla.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun girarLaPantallaConservaLaActividad() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(Configuration(activity.resources.configuration))
        assertSame(activity, controller.get())
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
    }
}
