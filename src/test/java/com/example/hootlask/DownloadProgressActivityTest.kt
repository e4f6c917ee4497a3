package com.example.hootlask

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.widget.ProgressBar
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class DownloadProgressActivityTest {
    private val url = "https://app-updates.example/descargas/hootlask-7.apk"

    private class Descarga(
        val pantalla: ActivityController<DownloadProgressActivity>,
        val pedido: ShadowDownloadManager.ShadowRequest,
        val archivo: File
    ) {
        val activity: DownloadProgressActivity get() = pantalla.get()
    }

    // Robolectric's DownloadManager stands in for the device's and reports every download complete
    // (its cursor gives 0 for both sizes read as Int): the test writes the file where it was asked
    // to go. The public Download folder sits in external storage, as on a device. The screen has not
    // looked at its download yet.
    private fun pendiente(contenido: ByteArray): Descarga {
        val descargasPublicas = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        ShadowEnvironment.setExternalStorageDirectory(descargasPublicas.parentFile!!.toPath())
        val intent = Intent(RuntimeEnvironment.getApplication(), DownloadProgressActivity::class.java)
            .putExtra(DownloadProgressActivity.EXTRA_DOWNLOAD_URL, url)
        val pantalla = Robolectric.buildActivity(DownloadProgressActivity::class.java, intent).create()
        val descargas = shadowOf(pantalla.get().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // The newest request is this screen's.
        val pedido = shadowOf(descargas.getRequest(descargas.requestCount - 1L))
        assertEquals(url, pedido.uri.toString())
        val archivo = File(pedido.destination.path!!)
        archivo.parentFile!!.mkdirs()
        archivo.writeBytes(contenido)
        return Descarga(pantalla, pedido, archivo)
    }

    private fun descargar(contenido: ByteArray): Descarga {
        val descarga = pendiente(contenido)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ProgressBar.GONE, descarga.activity.findViewById<ProgressBar>(R.id.progressBar).visibility)
        return descarga
    }

    // An archive that holds only the manifest that aapt compiled for this app.
    private fun apkDeEstePaquete(): ByteArray {
        val manifiesto = ZipFile("target/resources.ap_").use { it.getInputStream(it.getEntry("AndroidManifest.xml")).readBytes() }
        val apk = ByteArrayOutputStream()
        ZipOutputStream(apk).use {
            it.putNextEntry(ZipEntry("AndroidManifest.xml").apply {
                method = ZipEntry.STORED
                size = manifiesto.size.toLong()
                crc = CRC32().apply { update(manifiesto) }.value
            })
            it.write(manifiesto)
        }
        return apk.toByteArray()
    }

    @Test
    fun encolaLaDescargaYBorraUnArchivoDeOtroPaquete() {
        val descarga = descargar("no es un apk".toByteArray())
        assertFalse(descarga.archivo.exists())
        assertNull(shadowOf(descarga.activity).nextStartedActivity)
        assertTrue(descarga.activity.isFinishing)
    }

    @Test
    fun instalaUnaActualizacionDeEstePaquete() {
        val descarga = descargar(apkDeEstePaquete())
        val instalar = shadowOf(descarga.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, instalar.action)
        assertEquals("application/vnd.android.package-archive", instalar.type)
        assertEquals("content://com.example.hootlask.provider/descargas/${descarga.archivo.name}", instalar.data.toString())
        // On a device the installer refuses an app that does not ask for this permission.
        val permisos = descarga.activity.packageManager
            .getPackageInfo(descarga.activity.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        assertTrue(Manifest.permission.REQUEST_INSTALL_PACKAGES in permisos)
    }

    @Test
    fun noInstalaUnaDescargaFallidaNiTrasCerrarLaPantalla() {
        val fallida = pendiente(apkDeEstePaquete())
        fallida.pedido.status = DownloadManager.STATUS_FAILED
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(fallida.activity).nextStartedActivity)
        assertTrue(fallida.activity.isFinishing)

        val cerrada = pendiente(apkDeEstePaquete())
        cerrada.pantalla.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(cerrada.activity).nextStartedActivity)
    }
}
