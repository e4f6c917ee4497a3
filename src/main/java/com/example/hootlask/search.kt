/*
 * Shows a searchable grid of channel logos. Text typed into the search box waits one second
 * without further changes, then the whole channel catalog is fetched with OkHttp and filtered on
 * the device by a case-insensitive substring match on each channel name. Matches whose logo is
 * already saved in the app's files directory are listed at once; the others are downloaded on IO
 * coroutines, saved as JPEG and added as they arrive. Every grid update first checks by reference
 * that its list is still categoriasList, so results from an older search are dropped. Tapping a
 * logo opens PlayerActivity with every catalog entry that has exactly that channel name.
 */
package com.example.hootlask

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray

class search : AppCompatActivity() {
    private lateinit var categoriasAdapter: categoriasAdapter
    private lateinit var recyclerView: RecyclerView
    // The results of the newest search; only that search may change the grid.
    private var categoriasList: MutableList<categorias>? = null
    /**
     * Created while the activity is built on the main thread, so the delayed search runnables also
     * run on the main thread.
     */
    private val handler = Handler()
    /**
     * Holds the one pending delayed search, so the next keystroke can cancel it before posting a
     * new one.
     */
    private var runnable: Runnable? = null
    /**
     * Only the most recently launched download job is kept here; each new download overwrites it.
     */
    private var tareaDescarga: Job? = null
    /**
     * Counts logos saved during the current search and is reset to zero in realizarSolicitudHttp.
     */
    private var resultadosDescargados = 0
    private var searchCall: Call? = null
    private var channels: List<Channelss> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        categoriasList = ArrayList()
        recyclerView = findViewById(R.id.recyclerView23)
        recyclerView.setHasFixedSize(true)

        // The adapter starts empty; each result list is handed to it later through
        // actualizarLista.
        categoriasAdapter = categoriasAdapter(ArrayList())

        // Large or xlarge screens get 6 columns, then density 3.0 or more gets 8, else 3 in
        // portrait and 5 in landscape.
        val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        val screenDensity = resources.displayMetrics.density
        val spanCount = when {
            screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE -> 6
            screenDensity >= 3.0 -> 8
            else -> if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 3 else 5
        }

        recyclerView.layoutManager = GridLayoutManager(this, spanCount)
        recyclerView.adapter = categoriasAdapter

        val inputSearch = findViewById<EditText>(R.id.editTextConsulta)
        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Each change cancels the pending runnable and posts a new one, so typing "abc"
            // quickly sends one request for "abc" a second after the last key.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val consulta = s.toString().trim()
                runnable?.let { handler.removeCallbacks(it) }

                runnable = Runnable {
                    if (consulta.isNotEmpty()) {
                        realizarSolicitudHttp(consulta)
                    } else {
                        // Borra la lista si el texto está vacío
                        categoriasList = null
                        categoriasAdapter.actualizarLista(ArrayList())
                    }
                }

                handler.postDelayed(runnable!!, 1000)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        supportActionBar?.hide()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)

        // Ajusta esto si la Activity inicial en mostrarse es diferente
        bottomNavigationView.selectedItemId = R.id.action_buscar

        // The view with the action_buscar id is given the selected color to mark this screen in
        // the bar.
        findViewById<View>(R.id.action_buscar).setBackgroundResource(R.color.color_selected)
        bottomNavigationView.setOnNavigationItemSelectedListener { menuItem ->

            when (menuItem.itemId) {

                // This screen is already showing, so the item is accepted without starting
                // anything.
                R.id.action_buscar -> true

                // The other items start their activity and leave this one on the back stack.
                R.id.action_tv -> {
                    val intentMain = Intent(this, MainActivity::class.java)
                    startActivity(intentMain)

                    true
                }
                R.id.action_peliculas -> {
                    val intentPeliculas = Intent(this, PeliculasActivity::class.java)
                    startActivity(intentPeliculas)

                    true
                }
                R.id.action_series -> {
                    val intentSeries = Intent(this, SeriesActivity::class.java)
                    startActivity(intentSeries)

                    true
                }
                R.id.action_configuracion -> {
                    val intentConfiguracion = Intent(this, ConfiguracionActivity::class.java)
                    startActivity(intentConfiguracion)

                    true
                }
                else -> false
            }
        }    }

    /**
     * The request carries no query, so the full catalog is downloaded and consulta is applied only
     * in parseJson.
     */
    private fun realizarSolicitudHttp(consulta: String) {
        val client = OkHttpClient()
        // Logo downloads add to it from their own threads.
        val listaDeCategorias: MutableList<categorias> = Collections.synchronizedList(ArrayList())
        // Setting the field before the request marks this search as the newest, which the later
        // reference checks rely on.
        categoriasList = listaDeCategorias
        resultadosDescargados = 0

        val url = "https://catalog.example/stream/procesar_peliculas.php"
        val request = Request.Builder()
            .url(url)
            .build()
        searchCall = client.newCall(request)

        searchCall?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    Toast.makeText(this@search, "No se pudo realizar la búsqueda", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val responseBody = response.body
                    if (responseBody != null) {
                        // The body can be read only once, so the text is kept and parsed twice: by
                        // Gson into Channelss objects for playback, and by parseJson for matching.
                        val jsonData = responseBody.string()
                        val gson = Gson()
                        val listChannels = object : TypeToken<List<Channelss>>() {}.type
                        val channels = gson.fromJson<List<Channelss>>(jsonData, listChannels)
                        // This runs on OkHttp's background thread; locally cached matches are
                        // already in the list before the UI is updated, and downloaded ones are
                        // added later.
                        parseJson(jsonData, consulta, listaDeCategorias)
                        runOnUiThread {
                            // A newer search, or cleared text, has replaced categoriasList, so
                            // this response is dropped.
                            if (listaDeCategorias !== categoriasList) return@runOnUiThread
                            categoriasAdapter.actualizarLista(listaDeCategorias)
                            // The listener captures this response's channels, so a tap uses the
                            // catalog of the search that filled the grid.
                            categoriasAdapter.setOnItemClick { selectedCategoria ->
                                val intent = Intent(this@search, PlayerActivity::class.java)
                                val bundle = Bundle()

                                var nuevaCategoria = categorias(selectedCategoria.image, selectedCategoria.name)
                                // Equality is used here rather than the substring test, so
                                // searching "news" and tapping "World NEWS" sends only entries
                                // named exactly "World NEWS".
                                val matchingChannels = channels.filter { channel -> channel.channel == selectedCategoria.name }

                                  bundle.putParcelable("categoria", nuevaCategoria)
                                  bundle.putParcelableArray("channelsArray", matchingChannels.toTypedArray())
                                intent.putExtra("bundle", bundle)
                                startActivity(intent)

                            }                    }
                    }
                }
                response.close()
            }
        })
    }
    /**
     * Matching is a case-insensitive substring test on "channel", so "news" matches "World NEWS".
     * Any exception, such as a missing "channel" or "logo" key, stops the loop and keeps in
     * [resultados] only the entries matched before it.
     */
    private fun parseJson(jsonData: String, consulta: String, resultados: MutableList<categorias>) {

        try {
            val jsonArray = JSONArray(jsonData)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val channel = jsonObject.getString("channel")
                val logo = jsonObject.getString("logo")

                if (channel.contains(consulta, ignoreCase = true)) {
                    // A logo found under its sanitized file name in filesDir is reused, so it is
                    // downloaded only once across searches.
                    val rutaImagenLocal = obtenerRutaImagenLocal(logo)
                    if (rutaImagenLocal != null) {
                        // La imagen existe localmente, agrégala a la lista con esa imagen
                        resultados.add(categorias(rutaImagenLocal, channel))
                    } else {
                        // La imagen no existe localmente, realiza la descarga asíncrona
                        descargarImagenAsync(logo, channel, resultados)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun descargarImagenAsync(logo: String, channel: String, resultados: MutableList<categorias>) {
        // Each missing logo gets its own coroutine on the IO dispatcher; they run at the same time
        // and may add to resultados in any order.
        tareaDescarga = CoroutineScope(Dispatchers.IO).launch {
            // This counter starts from zero with each search. Once ten downloads have been saved,
            // no further logos are fetched for it and those channels are not added.
            if (resultadosDescargados < 10) {
                val bitmap = descargarImagen(logo)
                bitmap?.let {
                    val nombreArchivo = sanitizeFileName(logo)
                    val rutaArchivo = guardarImagenEnInterno(this@search, bitmap, nombreArchivo)

                    rutaArchivo?.let {
                        val resultadoConImagen = categorias(rutaArchivo, channel)
                        resultados.add(resultadoConImagen)
                        resultadosDescargados++

                        // Actualizar la información en la interfaz de usuario
                        runOnUiThread {
                            // The same reference check as in onResponse, so a late logo from an
                            // older search goes only into that search's list.
                            if (resultados === categoriasList) categoriasAdapter.actualizarLista(resultados)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the connection fails, an exception is thrown, or BitmapFactory cannot
     * decode the stream.
     */
    fun descargarImagen(imgURL: String): Bitmap? {
        try {
            val url = URL(imgURL)
            val conn = url.openConnection() as HttpURLConnection
            conn.connect()
            return conn.inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun guardarImagenEnInterno(
        context: Context,
        bitmap: Bitmap,
        nombreArchivo: String
    ): String? {
        try {
            // openFileOutput writes into the app's files directory and MODE_PRIVATE replaces any
            // file with the same name.
            val fileOutputStream = context.openFileOutput(nombreArchivo, Context.MODE_PRIVATE)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.close()

            // getFileStreamPath resolves to the same directory as filesDir, so
            // obtenerRutaImagenLocal finds this file on later searches.
            return context.getFileStreamPath(nombreArchivo).absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Uses the same sanitizeFileName mapping as the save step; the path is returned only if that
     * file already exists.
     */
    fun obtenerRutaImagenLocal(imgURL: String): String? {
        val nombreArchivo = sanitizeFileName(imgURL)
        val archivo = File(filesDir, nombreArchivo)
        return if (archivo.exists()) archivo.absolutePath else null
    }
    private fun filtrarCategorias(lista: List<categorias>, consulta: String): List<categorias> {
        // Entries with a null name never match; matching ignores case, so "cine" keeps "CINE
        // Plus".
        return lista.filter { it.name?.contains(consulta, ignoreCase = true) ?: false }
    }
}
