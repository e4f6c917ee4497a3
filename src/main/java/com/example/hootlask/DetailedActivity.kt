/*
 * Shows one category's tiles in a grid and fills it from the network. onCreate reads the
 * categorias extra. For "Eventos" and "Eventos vix" it downloads an event list into eventos, sorts
 * it live first, upcoming next and finished last, and adds one tile per event, reusing an image
 * file under the app's files directory or downloading and saving one. For every category it also
 * requests a channel list and hands that response to CategoryCallback with the buttons and load
 * limits. Tiles are appended on the UI thread, and CategoryClickHandler later finds events in
 * eventos by tile name.
 */
package com.example.hootlask

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DetailedActivity : AppCompatActivity() {

    lateinit var recyclerView: RecyclerView
    lateinit var categoriasList: ArrayList<categorias>
    lateinit var CategoriasAdapter: categoriasAdapter
    /**
     * Replaced as a whole from an OkHttp worker thread once the event JSON arrives; it stays empty
     * until then, so a tap before that finds no event.
     */
    var eventos: List<Evento> = listOf()

    var channels: List<Channelss> = listOf()
    // The channel list whose entries the grid shows; later batches of any other list are dropped.
    @Volatile var canalesMostrados: List<Channelss> = listOf()
    private var Vixkeys: List<vixkeys> = listOf()
    val countries: List<String> = listOf(
        "Panamá",
        "Argentina",
        "Bolivia",
        "Brasil",
        "Chile",
        "Colombia",
        "Costa Rica",
        "Cuba",
        "Ecuador",
        "El Salvador",
        "Guatemala",
        "Honduras",
        "México",
        "Nicaragua",
        "Paraguay",
        "Perú",
        "República Dominicana",
        "Uruguay",
        "Venezuela"
    )

    val deportes: List<String> = listOf("ESPN", "FOX SPORTS", "DAZN", "MOVISTAR", "DSPORTS", "OTROS")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed)

        val buttonsContainer = findViewById<LinearLayout>(R.id.buttonsContainer)
        val scrollView = findViewById<HorizontalScrollView>(R.id.scrollView)

        // Without a categorias extra nothing inside this block runs: no grid manager or adapter is
        // set and no request starts; only the action bar, screen flag and bottom navigation are
        // set up.
        val categorias = intent.getParcelableExtra<categorias>("categoria")
        if (categorias != null) {
            val detailedActivityTv2 = findViewById<TextView>(R.id.detailedActivityTv2)
            detailedActivityTv2.text = categorias.name
            categoriasList = ArrayList()

            recyclerView = findViewById(R.id.recyclerView2)
            recyclerView.setHasFixedSize(true)

            val buttonHBO = findViewById<Button>(R.id.buttonHBO)
            val buttonUniversal = findViewById<Button>(R.id.buttonUniversal)
            val buttonOthers = findViewById<Button>(R.id.buttonOthers)
            val colorPersonalizado = "#FFB948"

            // Ajustar el número de columnas según el tamaño de la pantalla y la orientación
            val layoutManagerType = when (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
                Configuration.SCREENLAYOUT_SIZE_LARGE, Configuration.SCREENLAYOUT_SIZE_XLARGE -> {
                    // Tablets grandes
                    GridLayoutManager(this, 6)
                }

                else -> {
                    // Tablets pequeñas y otros dispositivos
                    val columnCount = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        3 // 3 columnas en modo vertical
                    } else {
                        5 // 5 columnas en modo horizontal
                    }
                    GridLayoutManager(this, columnCount)
                }
            }
            recyclerView.layoutManager = layoutManagerType

            // The three filter buttons start hidden; mostrarBotones makes them visible again.
            ocultarBotones(buttonHBO, buttonUniversal, buttonOthers)
            if (categorias.name == "Eventos") {
                val jsonFile = "https://events.example/eventos-json/star.json"
                val cliente = OkHttpClient()

                val solicitud = Request.Builder()
                    .url(jsonFile)
                    .addHeader("Referer", "https://referer.example/") //Cabecera deseada
                    .build()

                cliente.newCall(solicitud).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        println("algo fallo")
                    }

                    override fun onResponse(call: Call, respuesta: Response) {
                        // The body is read whatever the status code, so any non-null body goes to
                        // Gson; onFailure only prints, leaving the grid empty.
                        val jsonString = respuesta.body?.string()

                        if (jsonString != null) {
                            val gson = Gson()
                            val tipoListaEventos = object : TypeToken<List<Evento>>() {}.type
                            // Assigned on this worker thread before any tile is added, so
                            // CategoryClickHandler can match a tile as soon as it appears.
                            eventos = gson.fromJson<List<Evento>>(jsonString, tipoListaEventos)
                            // sortedWith is stable, so events keep their JSON order within each of
                            // the three ranks. Example: statuses [FINALIZADO, 21:00, EN VIVO] come
                            // out as [EN VIVO, 21:00, FINALIZADO].
                            val eventosOrdenados = eventos.sortedWith(compareBy {
                                when (it.status) {
                                    "EN VIVO" -> 0
                                    "FINALIZADO" -> 2
                                    else -> 1
                                }
                            })
                            for (evento in eventosOrdenados) {
                                val title: String? = evento.title
                                var newtitle: String? = evento.status
                                // Any status other than the two fixed words is read as an "HH:mm"
                                // time and shown as "HOY | h:mm AM/PM"; a null status gives "HOY |
                                // null".
                                if (newtitle != "FINALIZADO" && newtitle != "EN VIVO") {
                                    val nuevaHora = newtitle?.let { formatearHoraEnHorarioLocal(it) }
                                    newtitle = "HOY | $nuevaHora"
                                }
                                val img: String? = evento.img
                                // The event's img value becomes a path segment of this image URL;
                                // a null img puts the text "null" there.
                                val url = "https://prod-ripcut-delivery.disney-plus.net/v1/variant/star/$img/scale?width=500&amp;aspectRatio=1.78&amp;format=jpeg"
                                // Obtener la ruta absoluta de la imagen local
                                val rutaAbsImg = obtenerRutaImagenLocal(this@DetailedActivity, "$img.jpg")

                                if (rutaAbsImg != null) {
                                    // La imagen ya está descargada, agrega la URL de la imagen local directamente al adaptador
                                    runOnUiThread {
                                        // Each add is followed by notifyDataSetChanged, so the
                                        // whole grid rebinds once per event.
                                        categoriasList.add(categorias(rutaAbsImg, "$newtitle \n $title"))
                                        CategoriasAdapter.notifyDataSetChanged()
                                    }
                                } else {
                                    // La imagen no está descargada, descárgala y luego agrégala al adaptador
                                    val compressedBitmap = descargarImagen(url)
                                    // If the download or save fails the path is null and the tile
                                    // is still added, with no image path.
                                    val rutaImagenDescargada = compressedBitmap?.let { guardarImagenEnInterno(this@DetailedActivity, it, "$img.jpg") }

                                    runOnUiThread {
                                        categoriasList.add(categorias(rutaImagenDescargada, "$newtitle \n $title"))
                                        CategoriasAdapter.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                })
            } else if (categorias.name == "Eventos vix") {
                val jsonFile = "https://cup.example/vix-cup/json/vix.json"
                val cliente = OkHttpClient()

                val solicitud = Request.Builder()
                    .url(jsonFile)
                    .build()

                cliente.newCall(solicitud).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        println("algo fallo")
                    }

                    override fun onResponse(call: Call, respuesta: Response) {
                        val jsonString = respuesta.body?.string()

                        if (jsonString != null) {
                            val gson = Gson()
                            val tipoListaEventos = object : TypeToken<List<Evento>>() {}.type
                            eventos = gson.fromJson<List<Evento>>(jsonString, tipoListaEventos)
                            val eventosOrdenados = eventos.sortedWith(compareBy {
                                when (it.status) {
                                    "EN VIVO" -> 0
                                    "FINALIZADO" -> 2
                                    else -> 1
                                }
                            })
                            for (evento in eventosOrdenados) {
                                val title: String? = evento.title
                                var newtitle: String? = evento.status
                                if (newtitle != "FINALIZADO" && newtitle != "EN VIVO") {
                                    val nuevaHora = newtitle?.let { formatearHoraEnHorarioLocal(it) }
                                    newtitle = "HOY | $nuevaHora"
                                }
                                val img: String? = evento.img
                                // Here img is a whole image URL; its SHA-256 hex, 64 characters
                                // with no slashes, gives each URL one fixed-length cache name. A
                                // null img leaves imgURL null and the lookup uses "null.jpg".
                                val imgURL = img?.let { generarNombreArchivo(it) }
                                // Obtener la ruta absoluta de la imagen local
                                val rutaAbsImg = obtenerRutaImagenLocal(this@DetailedActivity, "$imgURL.jpg")

                                if (rutaAbsImg != null) {
                                    // La imagen ya está descargada, agrega la URL de la imagen local directamente al adaptador
                                    runOnUiThread {
                                        categoriasList.add(categorias(rutaAbsImg, "$newtitle \n $title"))
                                        CategoriasAdapter.notifyDataSetChanged()
                                    }
                                } else {
                                    // La imagen no está descargada, descárgala y luego agrégala al adaptador
                                    val compressedBitmap = img?.let { descargarImagen(it) }
                                    val rutaImagenDescargada = compressedBitmap?.let { guardarImagenEnInterno(this@DetailedActivity, it, "$imgURL.jpg") }

                                    runOnUiThread {
                                        categoriasList.add(categorias(rutaImagenDescargada, "$newtitle \n $title"))
                                        CategoriasAdapter.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                })
            }
            // These limits are passed to CategoryCallback for the first batch and for each later
            // batch of channels.
            var MAX_INITIAL_LOAD = 25
            var MAX_INCREMENTAL_LOAD = 25
            var allChannels: MutableList<Channelss> = mutableListOf()
            // Sent for every category, the two event categories included, and it runs alongside
            // the event request above.
            val jsonFile = "https://streams.example/stream/procesar_canales.php"
            val cliente = OkHttpClient()

            val solicitud = Request.Builder()
                .url(jsonFile)
                .build()

            cliente.newCall(solicitud).enqueue(
                CategoryCallback(this, categorias, buttonHBO, colorPersonalizado, buttonUniversal,
                    buttonOthers, MAX_INITIAL_LOAD, allChannels, MAX_INCREMENTAL_LOAD, scrollView,
                    buttonsContainer
                )
            )
            // The adapter is created here, after the requests are enqueued. Tile additions are
            // posted to the main thread, which is busy running onCreate, so they run only after it
            // returns and CategoriasAdapter is already set.
            CategoriasAdapter = categoriasAdapter(categoriasList)
            recyclerView.adapter = CategoriasAdapter
            // detailedActivityTv2 holds the category name, which CategoryClickHandler compares
            // with "Eventos" and "Eventos vix" to pick its branch.
            CategoriasAdapter.setOnItemClick(CategoryClickHandler(detailedActivityTv2,this))
        }

        supportActionBar?.hide()
        // Keeps the screen on while this activity's window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val bottomNavigationView =
            findViewById<BottomNavigationView>(R.id.bottomNavigationView)

        // Establecer OnNavigationItemSelectedListener
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.action_configuracion -> {
                    // Handle pestaña 1
                    val intentConfiguracion = Intent(this, ConfiguracionActivity::class.java)
                    startActivity(intentConfiguracion)
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.action_peliculas -> {
                    // Handle pestaña 2
                    val intentPeliculas = Intent(this, PeliculasActivity::class.java)
                    startActivity(intentPeliculas)
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.action_series -> {
                    // Handle pestaña 3
                    val intentSeries = Intent(this, SeriesActivity::class.java)
                    startActivity(intentSeries)
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.action_tv -> {
                    // Handle pestaña 4
                    val intentMain = Intent(this, MainActivity::class.java)
                    startActivity(intentMain)
                    return@setOnNavigationItemSelectedListener true
                }

            }
            false
        }
    }

    private fun ocultarBotones(
        buttonHBO: Button,
        buttonUniversal: Button,
        buttonOthers: Button
    ) {
        buttonHBO.visibility = View.GONE
        buttonUniversal.visibility = View.GONE
        buttonOthers.visibility = View.GONE
    }

    fun mostrarBotones(
        buttonHBO: Button,
        buttonUniversal: Button,
        buttonOthers: Button
    ) {
        buttonHBO.visibility = View.VISIBLE
        buttonUniversal.visibility = View.VISIBLE
        buttonOthers.visibility = View.VISIBLE
    }

    /**
     * Strips slashes and backslashes from the given name, looks for that file under filesDir and
     * returns its absolute path only if it exists, else null. Example: "a/b.jpg" is looked up as
     * "ab.jpg".
     */
    fun obtenerRutaImagenLocal(context: DetailedActivity, url: String): String? {
        val nombreArchivo = sanitizeFileName(url)
        val archivo = File(context.filesDir, nombreArchivo)

        return if (archivo.exists()) {
            archivo.absolutePath
        } else {
            null
        }
    }

    /**
     * Only the grid manager is replaced, with 3 or 5 columns by orientation; the adapter stays
     * attached, so the loaded tiles remain.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val layoutManager = if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            GridLayoutManager(this, 3) // 3 columnas en modo vertical
        } else {
            GridLayoutManager(this, 5) // 5 columnas en modo horizontal
        }

        recyclerView.layoutManager = layoutManager
    }



}
/**
 * Opens a plain HTTP connection and decodes the stream into a Bitmap. Any exception, such as a
 * malformed URL or a network error, is printed and yields null, and decodeStream also returns null
 * for data that is not an image. Android forbids network calls on the main thread; the callers
 * here run it on OkHttp worker threads.
 */
fun descargarImagen(imgURL: String): Bitmap? {
    try {
        val url = URL(imgURL)
        val conexion = url.openConnection() as HttpURLConnection
        conexion.connect()

        return conexion.inputStream.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
/**
 * Writes the bitmap as JPEG at quality 100 into the app's private files directory, replacing any
 * file of that name, and returns its absolute path, or null on IOException. It uses the same
 * directory as obtenerRutaImagenLocal, so a saved name without slashes is found there next time.
 */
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
/**
 * Only '/' and '\' are removed; every other character passes through unchanged.
 */
fun sanitizeFileName(fileName: String): String {
    // Reemplazar caracteres problemáticos si es necesario
    return fileName.replace("/", "").replace("\\", "")
}
/**
 * Parses "HH:mm" as a time on the epoch day in the default zone, adds that zone's raw UTC offset
 * in minutes with daylight saving ignored, subtracts one hour and prints a 12-hour time. Example
 * in UTC-5: "20:00" minus 300 minutes is 15:00, minus one hour 14:00, shown as "2:00 PM".
 * Calendar.HOUR runs 0 to 11, so noon prints as "0:00 PM". Text that does not begin with a time
 * makes parse throw ParseException, which is not caught here.
 */
fun formatearHoraEnHorarioLocal(hora: String): String {
    val formatoHora = SimpleDateFormat("HH:mm", Locale.getDefault())
    val horaFormateada = Calendar.getInstance()
    horaFormateada.time = formatoHora.parse(hora)
    val husoActual = TimeZone.getDefault().rawOffset / (60 * 1000)
    horaFormateada.add(Calendar.MINUTE, husoActual)

    horaFormateada.add(Calendar.HOUR, -1)
    val horaLocal = horaFormateada.get(Calendar.HOUR)
    val minutoLocal = horaFormateada.get(Calendar.MINUTE)
    val amPm = if (horaFormateada.get(Calendar.AM_PM) == Calendar.AM) "AM" else "PM"
    return String.format("%d:%02d %s", horaLocal, minutoLocal, amPm)
}
/**
 * Like guardarImagenEnInterno but lossless PNG, written through a FileOutputStream on the same
 * files-directory path; returns the absolute path, or null on IOException.
 */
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

/**
 * Hashes the string's UTF-8 bytes with SHA-256 and returns 64 lowercase hex characters, two per
 * byte; %02x prints a negative byte as its unsigned value, so -1 becomes "ff". Equal URLs always
 * give the same name.
 */
fun generarNombreArchivo(url: String): String {
    val digest = MessageDigest.getInstance("SHA-256")
    val hash = digest.digest(url.toByteArray())
    val hexString = StringBuilder()

    for (byte in hash) {
        val hex = String.format("%02x", byte)
        hexString.append(hex)
    }

    return hexString.toString()
}
/**
 * URL_SAFE uses '-' and '_' in place of '+' and '/'; Android's encoder still wraps lines without
 * NO_WRAP, so the newlines are removed afterwards.
 */
fun encodeUrlToBase64(url: String): String {
    val encodedBytes = Base64.encode(url.toByteArray(), Base64.URL_SAFE)
    val base64EncodedUrl = String(encodedBytes)
    return base64EncodedUrl.replace("\n", "").replace(Regex(""), "")
}
