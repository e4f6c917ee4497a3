package com.example.hootlask

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import java.io.File
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import stubs.ServidorStub

/**
 * The README's start command (not part of the tests): starts the app's launcher under Robolectric,
 * with the stand-in servers, prints what its first screen shows and saves it as target/inicio.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Arranque {
    companion object {
        @get:ClassRule @JvmStatic val servidor = ServidorStub()
    }

    private fun textos(vista: View): List<String> = when {
        !vista.isShown -> emptyList()
        vista is TextView -> listOfNotNull(vista.text?.toString()?.takeIf { it.isNotBlank() })
        vista is ViewGroup -> vista.children.flatMap { textos(it) }.toList()
        else -> emptyList()
    }

    @Test
    fun iniciar() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        esperarHasta(30) { activity.findViewById<ImageView>(R.id.imageViewCarousel)?.drawable != null }
        val pantalla = activity.window.decorView
        println("MainActivity muestra:")
        textos(pantalla).forEach { println("  $it") }
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let {
            println("y el diálogo: ${org.robolectric.Shadows.shadowOf(it).title}")
        }

        val captura = Bitmap.createBitmap(pantalla.width, pantalla.height, Bitmap.Config.ARGB_8888)
        pantalla.draw(Canvas(captura))
        val archivo = File("target/inicio.png")
        archivo.outputStream().use { captura.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Captura: ${archivo.path}")
    }
}
