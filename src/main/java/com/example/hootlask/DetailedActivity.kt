package com.example.hootlask

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

fun descargarImagen(imgURL: String): Bitmap? {
    try {
        val url = URL(imgURL)
        val conexion = url.openConnection() as HttpURLConnection
        conexion.connect()

        val inputStream = conexion.inputStream
        return BitmapFactory.decodeStream(inputStream)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
fun guardarImagenEnInterno(context: Context, bitmap: Bitmap, nombreArchivo: String): String? {
    try {
        val outputStream = context.openFileOutput(nombreArchivo, Context.MODE_PRIVATE)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        outputStream.close()
        return context.getFileStreamPath(nombreArchivo).absolutePath
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return null
}
fun sanitizeFileName(fileName: String): String {
    // Reemplazar caracteres problemáticos si es necesario
    return fileName.replace("/", "").replace("\\", "")
}
fun formatearHoraEnHorarioLocal(hora: String): String {
    val formatoHora = SimpleDateFormat("", Locale.getDefault())
    val horaFormateada = Calendar.getInstance()
    horaFormateada.time = formatoHora.parse(hora)
    val husoActual = TimeZone.getDefault().rawOffset / (60 * 1000)
    horaFormateada.add(Calendar.MINUTE, husoActual)

    horaFormateada.add(Calendar.HOUR, -1)
    val horaLocal = horaFormateada.get(Calendar.HOUR)
    val minutoLocal = horaFormateada.get(Calendar.MINUTE)
    val amPm = if (horaFormateada.get(Calendar.AM_PM) == Calendar.AM) "" else ""
    return String.format("", horaLocal, minutoLocal, amPm)
}
fun guardarImagenEnInternoPNG(context: Context, bitmap: Bitmap, nombreArchivo: String): String? {
    try {
        val outputStream = FileOutputStream(context.getFileStreamPath(nombreArchivo))
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream) // Usa Bitmap.CompressFormat.PNG
        outputStream.close()
        return context.getFileStreamPath(nombreArchivo)?.absolutePath
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return null
}

fun generarNombreArchivo(url: String): String {
    val digest = MessageDigest.getInstance("SHA-256")
    val hash = digest.digest(url.toByteArray())
    val hexString = StringBuilder()

    for (byte in hash) {
        val hex = String.format("", byte)
        hexString.append(hex)
    }

    return hexString.toString()
}
fun encodeUrlToBase64(url: String): String {
    val encodedBytes = Base64.encode(url.toByteArray(), Base64.URL_SAFE)
    val base64EncodedUrl = String(encodedBytes)
    return base64EncodedUrl.replace("\n", "").replace(Regex(""), "")
}
