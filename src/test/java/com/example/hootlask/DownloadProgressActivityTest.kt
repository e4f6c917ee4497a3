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
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class DownloadProgressActivityTest {
    private val url = "https://app-updates.example/descargas/hootlask-7.apk"

    private class Descarga(val activity: DownloadProgressActivity, val archivo: File)

    // Robolectric's DownloadManager stands in for the device's and reports every download complete
    // (its cursor gives 0 for both sizes read as Int): the test writes the file where it was asked
    // to go. The public Download folder sits in external storage, as on a device.
    private fun descargar(contenido: ByteArray): Descarga {
        val descargasPublicas = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        ShadowEnvironment.setExternalStorageDirectory(descargasPublicas.parentFile!!.toPath())
        val intent = Intent(RuntimeEnvironment.getApplication(), DownloadProgressActivity::class.java)
            .putExtra(DownloadProgressActivity.EXTRA_DOWNLOAD_URL, url)
        val activity = Robolectric.buildActivity(DownloadProgressActivity::class.java, intent).create().get()
        val descargas = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = descargas.query(DownloadManager.Query()).use {
            assertTrue(it.moveToFirst())
            assertEquals(url, it.getString(it.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)))
            it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
        }
        val archivo = File(shadowOf(shadowOf(descargas).getRequest(id)).destination.path!!)
        archivo.parentFile!!.mkdirs()
        archivo.writeBytes(contenido)

        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ProgressBar.GONE, activity.findViewById<ProgressBar>(R.id.progressBar).visibility)
        return Descarga(activity, archivo)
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
}
