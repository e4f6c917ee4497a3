/*
 * Downloads an APK from the URL in the extra_download_url extra into the public Downloads folder
 * through the system DownloadManager, shows its progress and hands the finished file to the
 * package installer. onCreate starts the download, and a Runnable on the main looper polls that
 * download's row every 100 ms to move the bar. On completion installDownloadedApk checks the
 * archive's package name before launching the install intent through this app's FileProvider. The
 * activity finishes on a failed download, a rejected archive or after starting the installer;
 * without the extra it only shows the bar.
 */
package com.example.hootlask

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar

import androidx.core.content.FileProvider

import java.io.File

class DownloadProgressActivity : Activity() {
    private lateinit var progressBar: ProgressBar
    /**
     * Stays -1 until enqueue returns the id that the poll filters on.
     */
    private var downloadId: Long = -1

    companion object {
        const val EXTRA_DOWNLOAD_URL = "extra_download_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_download_progress) // Asegúrate de tener este layout con un ProgressBar
        progressBar = findViewById(R.id.progressBar)
        progressBar.visibility = ProgressBar.VISIBLE // Asegurarse de que el ProgressBar es visible al iniciar

        val downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL)
        downloadUrl?.let {
            downloadUpdate(it)
        }
    }

    private fun generateFileName(): String {
        val timeStamp = System.currentTimeMillis()
        // The millisecond timestamp gives each download its own file name, so an earlier APK in
        // Downloads is neither overwritten nor picked up instead.
        return "Hootlask_update_$timeStamp.apk"
    }

    private fun downloadUpdate(downloadUrl: String) {
        val uri = Uri.parse(downloadUrl)
        val fileName = generateFileName()
        val request = DownloadManager.Request(uri)
            .setTitle("Actualización de la aplicación")
            .setDescription("Descargando nueva versión")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)


        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // enqueue returns at once; the transfer runs in the system service and continues even if
        // this activity goes away.
        downloadId = downloadManager.enqueue(request)

        // Verificar el progreso de descarga
        val handler = Handler(Looper.getMainLooper())
        // Posting to the main looper lets the poll touch progressBar directly; each pass reposts
        // itself after 100 ms until the download fails, the byte counts meet or the activity is
        // destroyed.
        handler.post(object : Runnable {
            override fun run() {
                // Nobody is left to install the update once the activity is gone.
                if (isDestroyed) return
                val query = DownloadManager.Query().setFilterById(downloadId)
                val cursor = downloadManager.query(query)
                if (cursor.moveToFirst()) {
                    val bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    val estado = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    cursor.close()
                    // Percentage of bytes received, computed in float and truncated. Example:
                    // 2,500,000 of 10,000,000 bytes gives 25.
                    val progress = (bytesDownloaded.toFloat() / bytesTotal * 100).toInt()
                    progressBar.progress = progress

                    if (estado == DownloadManager.STATUS_FAILED) {
                        finish()
                        return
                    }
                    // Completion is judged by equal byte counts, not by the status column; only
                    // STATUS_FAILED is read from it.
                    if (bytesDownloaded == bytesTotal) {
                        progressBar.visibility = ProgressBar.GONE // Ocultar la barra de progreso cuando la descarga haya terminado
                        installDownloadedApk(fileName)
                        return
                    }
                } else {
                    cursor.close()
                }
                handler.postDelayed(this, 100)
            }
        })
    }


    private fun installDownloadedApk(fileName: String) {
        val apkFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
        if (!isUpdateOfThisApp(apkFile)) {
            apkFile.delete()
            finish()
            return
        }
        // The authority packageName + ".provider" must name a FileProvider of this app that
        // exposes the Downloads path, or getUriForFile throws IllegalArgumentException.
        val uri: Uri = FileProvider.getUriForFile(this, packageName + ".provider", apkFile)

        val install = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI, which it could not read
            // otherwise.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(install)
        finish()
    }

    // El instalador del sistema exige la misma firma para actualizar este mismo paquete
    private fun isUpdateOfThisApp(apkFile: File): Boolean {
        // Flags 0 request no signature data, so only the package name is compared; an archive the
        // package manager cannot parse gives null and counts as not an update.
        val archiveInfo = packageManager.getPackageArchiveInfo(apkFile.path, 0) ?: return false
        return archiveInfo.packageName == packageName
    }
}
