package com.example.hootlask

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ServidorStub

@RunWith(RobolectricTestRunner::class)
class DetailedActivityTest {
    companion object {
        @get:ClassRule @JvmStatic val servidor = ServidorStub()
    }

    private fun abrir(categoria: String): DetailedActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailedActivity::class.java)
            .putExtra("categoria", categorias(R.drawable.eventos, categoria))
        return Robolectric.buildActivity(DetailedActivity::class.java, intent).setup().get()
    }

    @Test
    fun eventosEnVivoPrimeroYUnToqueAbreElReproductorWeb() {
        val activity = abrir("Eventos")
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView2)
        esperarHasta { grid.adapter!!.itemCount == 3 }
        val nombres = nombres(grid)
        assertEquals("EN VIVO \n Partido en Vivo", nombres[0])
        assertTrue(nombres[1]!!, nombres[1]!!.matches(Regex("HOY \\| \\d{1,2}:\\d{2} (AM|PM) \n Clásico del Domingo")))
        assertEquals("FINALIZADO \n Final de Copa", nombres[2])
        // Each image is downloaded once and kept in filesDir.
        assertTrue(File(activity.filesDir, "VIVO03.jpg").exists())

        tocar(grid, 0)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(webPlayerActivity::class.java.name, web.component!!.className)
        val url = web.getStringExtra("url")
        assertEquals("https://player.example/player/index.php?url=https://streams.example/eventos/vivo.m3u8" +
            "&key=k2vivo&key2=k1vivo&img=VIVO03", url)
        val player = Robolectric.buildActivity(webPlayerActivity::class.java, web).setup().get()
        assertEquals(url, shadowOf(player.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // A second visit takes the images from filesDir.
        val pedidos = servidor.pedidos("prod-ripcut-delivery.disney-plus.net/v1/variant/star/VIVO03/").size
        val otra = abrir("Eventos")
        esperarHasta { otra.findViewById<RecyclerView>(R.id.recyclerView2).adapter!!.itemCount == 3 }
        assertEquals(pedidos, servidor.pedidos("prod-ripcut-delivery.disney-plus.net/v1/variant/star/VIVO03/").size)
    }

    @Test
    fun eventosVixGuardanCadaImagenAparteYUnToquePideSusClaves() {
        val activity = abrir("Eventos vix")
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView2)
        esperarHasta { grid.adapter!!.itemCount == 3 }
        val imagenes = (grid.adapter as categoriasAdapter).categoriasList.map { it.image as String }
        assertNotEquals(imagenes[0], imagenes[1])
        assertTrue(imagenes.all { File(it).exists() })

        tocar(grid, 0)
        esperarHasta { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("https://player.example/player/vix.php?url=https://streams.example/vix/partido1.m3u8" +
            "&img=https://cup.example/vix-cup/img/partido1.png", shadowOf(activity).nextStartedActivity.getStringExtra("url"))

        // The keys of the third event are missing: the server answers 404 with an empty body.
        val errores = excepcionesSinCapturar {
            tocar(grid, 2)
            esperarHasta { servidor.pedidos("cup.example/vix-cup/keys/partido3.json").isNotEmpty() }
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf<Throwable>(), errores)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun cineMuestraTodoHboYOtroGrupoNoRecibeSusLotes() {
        val activity = abrir("Cine")
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView2)
        esperarHasta { grid.adapter!!.itemCount == 27 }
        assertEquals(View.VISIBLE, activity.findViewById<Button>(R.id.buttonUniversal).visibility)
        assertEquals((1..27).map { "HBO $it" }, nombres(grid))
        // HBO 3 has no logo: it keeps the placeholder.
        assertEquals(R.drawable.tv_gris, (grid.adapter as categoriasAdapter).categoriasList[2].image)

        // HBO again, and Universal before HBO's later batch has loaded.
        val lote = "streams.example/logos/canal.png?id=hbo27"
        val pedidos = servidor.pedidos(lote).size
        activity.findViewById<Button>(R.id.buttonHBO).performClick()
        activity.findViewById<Button>(R.id.buttonUniversal).performClick()
        esperarHasta { servidor.pedidos(lote).size > pedidos }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Universal 1", "Universal 2"), nombres(grid))
    }

    @Test
    fun allChannelCargaPorLotesYUnToqueReproduceConSusCabeceras() {
        val activity = abrir("All Channel")
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView2)
        esperarHasta { grid.adapter!!.itemCount >= 25 }
        assertEquals((1..25).map { "Canal $it" }, nombres(grid).take(25))
        esperarHasta { grid.adapter!!.itemCount == 30 }
        assertEquals((1..30).map { "Canal $it" }, nombres(grid))

        tocar(grid, 2)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        esperarHasta { servidor.pedidos("streams.example/live/canal.m3u8?id=3").isNotEmpty() }
        val pedido = servidor.pedidos("streams.example/live/canal.m3u8?id=3").first()
        assertEquals("https://referer.example/", pedido.getHeader("Referer"))
        assertEquals("HootlaskTV/6.0", pedido.getHeader("User-Agent"))
    }
}
