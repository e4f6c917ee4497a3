package com.example.hootlask

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class PeliculasActivity : AppCompatActivity() {

    lateinit var categoriasList: ArrayList<categorias>
    lateinit var CategoriasAdapter: categoriasAdapter
    private lateinit var recyclerView: RecyclerView

    private var channels: List<Channelss> = emptyList()
    // The category list whose entries the grid shows; later batches of any other list are dropped.
    @Volatile private var canalesMostrados: List<Channelss> = emptyList()

    /**
     * Button order follows this list, and each label must match a branch in onGeneroButtonClick
     * exactly. An unmatched label maps to "" and so shows only channels whose category is an empty
     * string.
     */
    private val generos = listOf(
        "Estrenos", "Acción", "Amazon Prime", "Anime", "Aventura", "Artes Marciales",
        "Biografía", "Ciencia Ficción", "Comedia", "Crimen", "DC Comics", "Del Oeste",
        "Disney +", "Documental", "Drama", "Fantasía", "HBO+", "Histórico",
        "Infantil", "Marvel Comics", "Netflix", "Romance", "Suspenso", "Terror","Trailers" , "Sin categoria"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_peliculas)

        val buttonsContainer = findViewById<LinearLayout>(R.id.buttonsContainer)
        val scrollView = findViewById<HorizontalScrollView>(R.id.scrollView)
        categoriasList = ArrayList()
        CategoriasAdapter = categoriasAdapter(categoriasList)
        recyclerView = findViewById(R.id.recyclerView23)

        // The grid's own size does not depend on its contents, which lets RecyclerView skip
        // re-measuring on item changes.
        recyclerView.setHasFixedSize(true)
        // RESPONSIVE

        val highlightColor = "#FFB948" // Color de resaltado

        // The mask keeps only the size bucket. Large and xlarge screens get 6 columns in any
        // orientation; others get 3 in portrait and 5 in landscape.
        val screenLayout = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        when (screenLayout) {
            Configuration.SCREENLAYOUT_SIZE_LARGE,
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> {
                val spanCount = 6
                recyclerView.layoutManager = GridLayoutManager(this, spanCount)
            } else -> {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                val spanCount = 3
                recyclerView.layoutManager = GridLayoutManager(this, spanCount)
            } else {
                val spanCount = 5
                recyclerView.layoutManager = GridLayoutManager(this, spanCount)
            }
        }
        }


        // With 60 matches, 25 are shown at once, then batches of 25 and 10.
        val MAX_INITIAL_LOAD = 25
        val MAX_INCREMENTAL_LOAD = 25// Número de elementos a cargar por lote

        // Inicializamos una lista mutable para almacenar todos los canales
        val allChannels = mutableListOf<Channelss>()

        val url = "https://media-host.example/stream/procesar_peliculas.php"
        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()

        // enqueue calls back on an OkHttp worker thread, so views are attached through
        // runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println("Algo falló: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                // On a non-2xx response no buttons are created and the screen stays empty.
                if (!response.isSuccessful) {
                    println("Respuesta no exitosa: ${response.code}")
                    response.close()
                    return
                }

                // The body can be read only once. A null body skips building the buttons.
                val responseBody = response.body?.string()
                responseBody?.let { body ->
                    try {
                        val gson = Gson()
                        val listType = object : TypeToken<List<Channelss>>() {}.type
                        val channels = gson.fromJson<List<Channelss>>(body, listType)
                        this@PeliculasActivity.channels = channels

                        // Inside the anonymous Callback, plain this is the Callback, so the
                        // activity is named explicitly.
                        val activity = this@PeliculasActivity // Referencia a PeliculasActivity en un método de callback
                        val context = applicationContext

                        generos.forEach { genero ->
                            val button = Button(context)
                            button.text = genero
                            button.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )

                            button.setOnClickListener {
                                // allChannels is shared by all buttons and only grows, once per
                                // click, by that category's first batch.
                                onGeneroButtonClick(channels, MAX_INITIAL_LOAD, allChannels, activity, buttonsContainer, highlightColor, MAX_INCREMENTAL_LOAD, genero, button)
                            }

                            button.setBackgroundResource(R.drawable.button_rounded_blue)
                            val params = button.layoutParams as LinearLayout.LayoutParams
                            params.setMargins(10, 0, 10, 0)
                            button.layoutParams = params
                            button.setTextColor(activity.resources.getColor(android.R.color.white))

                            // Agrega el botón al contenedor en el hilo principal
                            activity.runOnUiThread {
                                buttonsContainer?.addView(button)
                                // Activar el click del botón "Estrenos" después de agregarlo
                                if (genero == "Estrenos"){
                                    // Clicking "Estrenos" once it is attached fills the grid on
                                    // start and highlights that button.
                                    button.performClick()
                                }
                            }

                        }
                        // Hacer scroll automático a la izquierda al inicio
                        scrollView.post {
                            // Posted after the button additions on the same main looper, so the
                            // scroll runs once the buttons are in place.
                            scrollView.fullScroll(View.FOCUS_LEFT)
                        }


                    } catch (e: JsonSyntaxException) {
                        // Only JSON syntax errors are caught here; nothing is shown to the user.
                        println("Error al analizar el JSON: ${e.message}")
                    }
                }
            }

            // Index i of initialItems is paired with initialLoadChannels[i], so initialItems must
            // not be longer than initialLoadChannels. At the call site both come from the same
            // channels, so their sizes match. Cached logos are set at once; others are downloaded
            // on IO and written back on the main thread, only while the item is still at its index;
            // a failed download keeps the placeholder.
            private fun cargarImagenesYActualizar(activity: PeliculasActivity, initialItems: MutableList<categorias>, initialLoadChannels: List<Channelss>) {
                for (index in initialItems.indices) {
                    val channel = initialLoadChannels[index]
                    val imgURL = channel.logo

                    // A null logo becomes the string "null" here, so all channels without a logo
                    // share one cache key.
                    val imagenLocalPath = obtenerRutaImagenLocal(activity, imgURL.toString())
                    if (imagenLocalPath != null) {
                        initialItems[index].image = imagenLocalPath
                        activity.CategoriasAdapter.notifyItemChanged(index)
                    } else {
                        val item = initialItems[index]
                        CoroutineScope(Dispatchers.IO).launch {
                            val bitmap = imgURL?.let { descargarImagen(it) }
                            val imagenGuardada = bitmap?.let { guardarImagenEnInternoPNG(activity, it, sanitizeFileName(imgURL.toString())) }
                            activity.runOnUiThread {
                                if (imagenGuardada != null && initialItems.getOrNull(index) === item) {
                                    item.image = imagenGuardada
                                    activity.CategoriasAdapter.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                }
            }

            private fun onGeneroButtonClick(channels: List<Channelss>,
                                            MAX_INITIAL_LOAD: Int,
                                            allChannels: MutableList<Channelss>,
                                            activity: PeliculasActivity,
                                            buttonsContainer: LinearLayout,
                                            highlightColor: String,
                                            MAX_INCREMENTAL_LOAD: Int,
                                            genero: String,
                                            button: Button
            ) {
                // Maps a button label to the category code compared, as a string, with
                // Channelss.category.
                val category = when (genero) {
                    "Estrenos" -> "28"
                    "Acción" -> "4"
                    "Amazon Prime" -> "11"
                    "Anime" -> "27"
                    "Aventura" -> "16"
                    "Artes Marciales" -> "23"
                    "Biografía" -> "25"
                    "Ciencia Ficción" -> "18"
                    "Comedia" -> "8"
                    "Crimen" -> "13"
                    "DC Comics" -> "2"
                    "Del Oeste" -> "24"
                    "Disney +" -> "5"
                    "Documental" -> "20"
                    "Drama" -> "15"
                    "Fantasía" -> "21"
                    "HBO+" -> "7"
                    "Histórico" -> "22"
                    "Infantil" -> "3"
                    "Marvel Comics" -> "1"
                    "Netflix" -> "6"
                    "Romance" -> "14"
                    "Suspenso" -> "12"
                    "Terror" -> "9"
                    "Apple" ->"19"
                    "Trailers" -> "26"
                    "Sin categoria" ->"0"
                    else -> ""
                }
                // Encuentra todos los registros del género seleccionado con la categoría actual
                val generoChannels = channels.filter { it.category == category }

                // Cargar solo los primeros 25 elementos de la lista de canales
                val initialLoadChannels = generoChannels.take(MAX_INITIAL_LOAD)

                // Actualiza la lista de todos los canales con los primeros registros
                allChannels.addAll(initialLoadChannels)

                // Preparar el adaptador con los elementos iniciales
                activity.canalesMostrados = generoChannels
                activity.categoriasList.clear()
                // The list is refilled in place because the adapter holds this same ArrayList
                // instance. Items show tv_gris until their logo is set.
                activity.categoriasList.addAll(
                    initialLoadChannels.map { channel ->
                        categorias(R.drawable.tv_gris, channel.channel)
                    }
                )

                // Notifica el cambio en el adaptador
                activity.CategoriasAdapter.notifyDataSetChanged()

                // Cargar las imágenes de los registros iniciales de manera asíncrona
                cargarImagenesYActualizar(activity, activity.categoriasList, initialLoadChannels)

                // Carga el resto de registros por lotes si quedan más de los iniciales
                if (initialLoadChannels.size < generoChannels.size) {
                    // This runs only when a category has more than MAX_INITIAL_LOAD matches.
                    cargarRegistrosAdicionales(MAX_INCREMENTAL_LOAD, generoChannels, activity, initialLoadChannels.size)
                }

                // Configura el RecyclerView con el adaptador
                activity.recyclerView.adapter = activity.CategoriasAdapter

                // The listener is replaced on every category click, so it captures the current
                // generoChannels. The whole filtered list is passed, including items not yet
                // loaded.
                activity.CategoriasAdapter.OnItemClick = { selectedCategoria ->
                    val intent = Intent(activity, PlayerActivity::class.java)
                    val bundle = Bundle()
                    val objetocategoria = categorias("Peliculas", selectedCategoria.name)
                    bundle.putParcelable("categoria", objetocategoria)

                    // Convertir generoChannels a un array de Parcelable y agregarlo al bundle
                    bundle.putParcelableArray("channelsArray", generoChannels.toTypedArray())

                    intent.putExtra("bundle", bundle)
                    activity.startActivity(intent)
                }

                // Cambia el color de fondo del botón seleccionado
                for (child in buttonsContainer.children) {
                    // Every button is reset first so that only the clicked one stays highlighted.
                    if (child is Button) {
                        child.setBackgroundResource(R.drawable.button_rounded_blue) // Cambiar color de fondo de todos los botones
                    }
                }

                // The drawable is copied and mutated so that setColor tints only this button;
                // without mutate() the color could also reach other buttons loaded from the same
                // resource. The cast requires button_rounded_blue to be a GradientDrawable.
                val newBackground = button.background.constantState?.newDrawable()?.mutate()
                (newBackground as GradientDrawable).setColor(Color.parseColor(highlightColor))
                button.background = newBackground
            }

            // Loads one batch of up to MAX_INCREMENTAL_LOAD items in [startIndex, endIndex). For
            // example, 60 matches with batches of 25 give 25..50, then 50..60, then stop.
            private fun cargarRegistrosAdicionales(MAX_INCREMENTAL_LOAD: Int, generoChannels: List<Channelss>, activity: PeliculasActivity, startIndex: Int) {
                val endIndex = minOf(startIndex + MAX_INCREMENTAL_LOAD, generoChannels.size) // Asegurar que no exceda el tamaño máximo

                CoroutineScope(Dispatchers.IO).launch {
                    for (index in startIndex until endIndex) {
                        val channel = generoChannels[index]

                        // Crear un objeto categorias por cada canal, pero verificar si la imagen ya está en local
                        val imgURL = channel.logo
                        val imagenLocalPath = obtenerRutaImagenLocal(activity, imgURL.toString())

                        // Crear el nuevo objeto categorias con la imagen local o descargarla si no está
                        val categoria = categorias(R.drawable.tv_gris, channel.channel.toString())
                        // The adapter's list changes only on the main thread, and only while the grid
                        // still shows this category.
                        activity.runOnUiThread {
                            if (activity.canalesMostrados === generoChannels) {
                                activity.categoriasList.add(categoria)
                                activity.CategoriasAdapter.notifyItemInserted(activity.categoriasList.size - 1)
                            }
                        }

                        // Verificar si la imagen ya está en el almacenamiento local
                        if (imagenLocalPath != null) {
                            // Si la imagen ya existe, actualiza directamente el adaptador
                            activity.runOnUiThread {
                                // No per-item notify here. The new image appears when the batch's
                                // notifyDataSetChanged runs on the main thread.
                                categoria.image = imagenLocalPath
                            }
                        } else {
                            // Si la imagen no existe, descárgala y guárdala
                            val bitmap = imgURL?.let { descargarImagen(it) }
                            // If the download fails, the item keeps the tv_gris placeholder.
                            if (bitmap != null) {
                                val imagenGuardada = guardarImagenEnInternoPNG(activity, bitmap, sanitizeFileName(imgURL.toString()))
                                activity.runOnUiThread {
                                    categoria.image = imagenGuardada // Actualiza la imagen en el objeto
                                }
                            }
                        }
                    }

                    // Notifica el cambio en el adaptador en el hilo principal DESPUÉS de agregar todos los registros
                    withContext(Dispatchers.Main) {
                        activity.CategoriasAdapter.notifyDataSetChanged() // Notifica que los datos han cambiado

                        // Si aún faltan registros, vuelve a cargar más
                        if (endIndex < generoChannels.size && activity.canalesMostrados === generoChannels) {
                            // This runs on the main thread and launches a new IO coroutine, so
                            // batches run one after another, never overlapping.
                            cargarRegistrosAdicionales(MAX_INCREMENTAL_LOAD, generoChannels, activity, endIndex) // Carga más registros
                        }
                    }
                }
            }

        })

        // REPRODUCTOR
        supportActionBar?.hide()
        // Keeps the screen on while this activity is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        //NAVBAR
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)

        // Selecciona el ítem de "Películas" por defecto
        bottomNavigationView.selectedItemId = R.id.action_peliculas
        // Cambia el color de fondo del item seleccionado
        findViewById<View>(R.id.action_peliculas).setBackgroundResource(R.color.color_selected) // Usa tu color seleccionado

        // Configura el listener para manejar la selección de ítems
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.action_buscar -> {
                    // Each item starts a new activity and leaves this one on the back stack.
                    val intentSearchMovies = Intent(this, search::class.java)
                    startActivity(intentSearchMovies)
                    true
                }
                R.id.action_tv -> {
                    val intentMain = Intent(this, MainActivity::class.java)
                    startActivity(intentMain)
                    true
                }
                // Returning true keeps Películas selected without starting anything.
                R.id.action_peliculas -> {
                    // Ya estamos en esta actividad, no hacemos nada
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
        }
    }
    /**
     * Cache lookup by sanitized URL in filesDir. The key must match the file name used by
     * guardarImagenEnInternoPNG.
     */
    private fun obtenerRutaImagenLocal(activity: PeliculasActivity, imgURL: String): String? {
        val file = File(activity.filesDir, sanitizeFileName(imgURL))
        return if (file.exists()) file.absolutePath else null
    }



    /**
     * Only orientation is used here; the large-screen 6-column case from onCreate is not repeated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val spanCount = if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            3 // Valor para orientación vertical
        } else {
            5 // Valor para orientación horizontal
        }
        // A new layout manager is set each time; the adapter and its items stay as they are.
        recyclerView.layoutManager = GridLayoutManager(this, spanCount)
    }
}
