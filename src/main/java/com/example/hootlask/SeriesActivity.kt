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
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class SeriesActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    lateinit var categoriasList: ArrayList<categorias>
    lateinit var CategoriasAdapter: categoriasAdapter
    private val generos = listOf("Sin clasificar", "Acción", "Amazon Prime","Anime","Aventura","Artes Marciales","Biografía",
        "Ciencia Ficción","Comedia","Crimen", "DC Comics","Del Oeste",
        "Disney +","Documental","Drama","Fantasía","HBO+","Histórico","Infantil","Marvel Comics","Netflix","Romance","Suspenso","Terror","Trailers")
    private var channels: List<Channelss> = emptyList()
    // The category list whose entries the grid shows; later batches of any other list are dropped.
    @Volatile private var canalesMostrados: List<Channelss> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series)

        val buttonsContainer = findViewById<LinearLayout>(R.id.buttonsContainer)
        val scrollView = findViewById<HorizontalScrollView>(R.id.scrollView2)
        categoriasList = ArrayList()
        CategoriasAdapter = categoriasAdapter(categoriasList)
        // Configurar el RecyclerView con el diseño de cuadrícula
        recyclerView = findViewById(R.id.recyclerView24)
        recyclerView.setHasFixedSize(true)
        val highlightColor = "#FFB948"
        // Obtén el tamaño de la pantalla actual
        val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        // Large and extra-large screens always get 6 columns. Phones get 3 columns in portrait and
        // 5 in landscape.
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // Tablets y pantallas grandes
            recyclerView.layoutManager = GridLayoutManager(this, 6)
        } else {
            // Teléfonos: columnas según la orientación
            val spanCount = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 3 else 5
            recyclerView.layoutManager = GridLayoutManager(this, spanCount)
        }

        // The first page shows up to 25 items, and each further batch adds up to 25.
        val MAX_INITIAL_LOAD = 25 // Número máximo de registros a cargar inicialmente
        val MAX_INCREMENTAL_LOAD = 25 // Número máximo de registros adicionales a cargar

        val jsonFile = "https://media-catalog.example/stream/procesar_series.php"// URL del archivo JSON
        val allChannels = mutableListOf<Channelss>() // Lista para almacenar todos los canales cargados de todas las categorías
        // Crea un cliente OkHttp
        val cliente = OkHttpClient()
        // Crea una nueva solicitud HTTP GET con la URL del archivo JSON
        val solicitud = Request.Builder()
            .url(jsonFile)
            .build()
        // Realiza la solicitud en un hilo en segundo plano
        cliente.newCall(solicitud).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Maneja los errores de red aquí
                println("Algo falló: ${e.message}")
            }

            // This callback runs on an OkHttp background thread. A non-2xx response returns before
            // any buttons are created.
            override fun onResponse(call: Call, respuesta: Response) {
                if (!respuesta.isSuccessful) {
                    // Maneja las respuestas no exitosas aquí
                    println("Respuesta no exitosa: ${respuesta.code}")
                    respuesta.close()
                    return
                }
                // Analiza el JSON de la respuesta
                val responseBody = respuesta.body?.string()
                if (responseBody != null) {
                    try {
                        val gson = Gson()
                        val listChannels = object : TypeToken<List<Channelss>>() {}.type
                        val channels: List<Channelss> = gson.fromJson(responseBody, listChannels)

                        this@SeriesActivity.channels = channels
                        // Referencia a tu contexto
                        val context = applicationContext

                        for (genero in generos) {
                            val button = Button(context)
                            button.text = genero

                            // Configura los parámetros de diseño del botón
                            val layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            button.layoutParams = layoutParams

                            // Asigna un OnClickListener para manejar el evento del clic
                            button.setOnClickListener {
                                // The handler uses the list parsed in this response, captured when
                                // the button is created.
                                onGeneroButtonClick(channels, MAX_INITIAL_LOAD, allChannels, this@SeriesActivity, buttonsContainer, highlightColor, MAX_INCREMENTAL_LOAD, genero, button )
                            }

                            button.setBackgroundResource(R.drawable.button_rounded_blue)


                            // Ajusta el espacio entre los botones
                            val params = button.layoutParams as LinearLayout.LayoutParams
                            // The values are in pixels, not dp.
                            params.setMargins(10, 0, 10, 0) // Margen a ambos lados
                            button.layoutParams = params

                            // Establecer el color del texto
                            val textColor = resources.getColor(android.R.color.white)
                            button.setTextColor(textColor)

                            // Agrega el botón al contenedor dentro del hilo principal
                            runOnUiThread {
                                buttonsContainer?.addView(button)

                                // Selecciona automáticamente el botón "Sin clasificar"
                                if (genero == "Sin clasificar") {
                                    // The simulated click runs the selection handler once the
                                    // button is in the container, so the grid starts out showing
                                    // category "0".
                                    button.performClick()
                                }
                            }
                        }

                        // Desplázate hacia la izquierda para resaltar la primera pestaña
                        scrollView.post {
                            scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT)
                        }


                    } catch (e: JsonSyntaxException) {
                        println("Error al analizar el JSON: ${e.message}")
                    }
                }
            }

            private fun onGeneroButtonClick(
                channels: List<Channelss>,
                MAX_INITIAL_LOAD: Int,
                allChannels: MutableList<Channelss>,
                activity: SeriesActivity,
                buttonsContainer: LinearLayout,
                highlightColor: String,
                MAX_INCREMENTAL_LOAD: Int,
                genero: String,
                button: Button
            ) {
                // Maps each button label to the category id compared with Channelss.category. Any
                // unmatched label falls back to "0", the same id as "Sin clasificar".
                val categoryId = when (genero) {
                    "Sin clasificar" -> "0"
                    "Acción" -> "4"
                    "Anime" -> "27"
                    "Apple" -> "19"
                    "Amazon Prime" -> "11"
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
                    "Trailers" -> "26"
                    else -> "0"
                }

                val generoChannels = channels.filter { it.category == categoryId }
                val initialLoadChannels = generoChannels.take(MAX_INITIAL_LOAD)
                allChannels.addAll(initialLoadChannels)

                // Actualiza el RecyclerView con los canales seleccionados
                activity.canalesMostrados = generoChannels
                activity.categoriasList.clear()
                // Each item starts with the grey TV placeholder and the channel name. Position i
                // here matches initialLoadChannels[i], which the image loader relies on when it
                // writes back by index.
                activity.categoriasList.addAll(initialLoadChannels.map { categorias(R.drawable.tv_gris, it.channel) })
                activity.CategoriasAdapter.notifyDataSetChanged() // Notificar que los datos cambiaron

                // Carga las imágenes de los elementos iniciales
                cargarImagenesYActualizar(activity, activity.categoriasList, initialLoadChannels)


                // Cargar registros adicionales si es necesario
                if (initialLoadChannels.size < generoChannels.size) {
                    cargarRegistrosAdicionales(MAX_INCREMENTAL_LOAD, generoChannels, activity, initialLoadChannels.size)
                }

                // Establece el adaptador en el RecyclerView
                recyclerView.adapter = activity.CategoriasAdapter
                // The item handler is replaced on every category click, so it always captures the
                // current category's filtered list.
                activity.CategoriasAdapter.setOnItemClick { selectedCategoria ->
                    val intent = Intent(activity, seriedetail::class.java)
                    val bundle = Bundle()
                    val nuevaCategoria = categorias("Peliculas", selectedCategoria.name)
                    bundle.putParcelable("categoria", nuevaCategoria)
                    // The whole filtered list of the category is passed along with the clicked
                    // item, and the item is relabelled "Peliculas".
                    bundle.putParcelableArray("channelsArray", generoChannels.toTypedArray())
                    intent.putExtra("bundle", bundle)
                    activity.startActivity(intent)
                }

                // Cambia el fondo del botón seleccionado
                buttonsContainer.children.forEach { child ->
                    if (child is Button) {
                        child.setBackgroundResource(R.drawable.button_rounded_blue) // Restituir el fondo original
                    }
                }
                // The drawable is copied from its constant state and mutated so recoloring it does
                // not change the other buttons that share the button_rounded_blue resource. The
                // cast requires that resource to be a GradientDrawable.
                val highlightDrawable = button.background.constantState?.newDrawable()?.mutate() as GradientDrawable
                highlightDrawable.setColor(Color.parseColor(highlightColor)) // Nuevo color de fondo
                button.background = highlightDrawable
            }

            private fun cargarImagenesYActualizar(
                activity: SeriesActivity,
                initialItems: List<categorias>,
                initialLoadChannels: List<Channelss>
            ) {
                // Uses the image file cached under the URL's sanitized name if it exists, and
                // otherwise downloads it on the IO dispatcher. "$imgURL" turns a null logo into
                // the text "null" for the lookup, but no download is attempted for a null logo.
                initialLoadChannels.forEachIndexed { index, channel ->
                    val imgURL = channel.logo

                    // Primero verifica si la imagen está almacenada localmente
                    val imagenLocalPath = obtenerRutaImagenLocal(activity, "$imgURL")
                    if (imagenLocalPath != null) {
                        // Si la imagen ya está almacenada, actualiza el elemento correspondiente en la lista
                        initialItems[index].image = imagenLocalPath
                        activity.CategoriasAdapter.notifyItemChanged(index) // Notifica que el elemento ha cambiado
                    } else {
                        // Si la imagen no está almacenada, descárgala en segundo plano
                        val item = initialItems[index]
                        CoroutineScope(Dispatchers.IO).launch {
                            // Aquí descargamos la imagen de forma directa
                            val bitmap = imgURL?.let { descargarImagen(it) }
                            val imagenGuardada = if (bitmap != null) {
                                // Guardamos la imagen
                                guardarImagenEnInternoPNG(activity, bitmap, sanitizeFileName("$imgURL"))
                            } else {
                                null // Si la descarga falla, no tenemos imagen que actualizar
                            }

                            // Actualizamos la UI con el resultado
                            activity.runOnUiThread {
                                // Runs on the UI thread because the adapter must be notified
                                // there. If the download or save gave null, or another category
                                // has replaced the item, nothing changes.
                                if (imagenGuardada != null && initialItems.getOrNull(index) === item) {
                                    item.image = imagenGuardada
                                    activity.CategoriasAdapter.notifyItemChanged(index) // Actualizamos la UI
                                }
                            }
                        }
                    }
                }
            }

            private fun cargarRegistrosAdicionales(MAX_INCREMENTAL_LOAD: Int, generoChannels: List<Channelss>, activity: SeriesActivity, startIndex: Int) {
                // The end is clamped to the list size. For example, 60 channels from index 25 give
                // an end of 50, and 30 channels give an end of 30.
                val endIndex = minOf(startIndex + MAX_INCREMENTAL_LOAD, generoChannels.size)
                CoroutineScope(Dispatchers.IO).launch {
                    cargarRegistrosAdicionalesEnSegundoPlano(startIndex, endIndex, generoChannels, activity, MAX_INCREMENTAL_LOAD)
                }
            }

            // Appends startIndex until endIndex with their cached or downloaded logos, then goes on
            // from endIndex while entries remain, as long as the grid shows this category.
            private fun cargarRegistrosAdicionalesEnSegundoPlano(startIndex: Int, endIndex: Int, generoChannels: List<Channelss>, activity: SeriesActivity, MAX_INCREMENTAL_LOAD: Int) {
                for (index in startIndex until endIndex) {
                    val channel = generoChannels[index]
                    val imgURL = channel.logo
                    val imagen = obtenerRutaImagenLocal(activity, "$imgURL")
                        ?: imgURL?.let { descargarImagen(it) }?.let { guardarImagenEnInternoPNG(activity, it, sanitizeFileName(imgURL)) }
                    activity.runOnUiThread {
                        if (activity.canalesMostrados === generoChannels) {
                            activity.categoriasList.add(categorias(imagen, channel.channel))
                            activity.CategoriasAdapter.notifyItemInserted(activity.categoriasList.size - 1)
                        }
                    }
                }
                if (endIndex < generoChannels.size && activity.canalesMostrados === generoChannels) {
                    cargarRegistrosAdicionales(MAX_INCREMENTAL_LOAD, generoChannels, activity, endIndex)
                }
            }
        })

        supportActionBar?.hide() // Oculta el ActionBar
        // Keeps the screen on while this activity is in the foreground.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Encuentra la referencia a tu BottomNavigationView
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)

        // Establece el color de fondo del ítem seleccionado
        bottomNavigationView.selectedItemId = R.id.action_series
        val selectedTab = findViewById<View>(R.id.action_series)
        selectedTab.setBackgroundResource(R.color.color_selected)

        // Responde al evento de selección de ítems
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.action_tv -> {
                    // Maneja el evento para la pestaña "TV"
                    val intentmain = Intent(this, MainActivity::class.java)
                    startActivity(intentmain)
                    true
                }
                R.id.action_buscar -> {
                    // Maneja el evento para la pestaña "buscar"
                    val intentSearchMovies = Intent(this, search::class.java)
                    startActivity(intentSearchMovies)
                    true
                }
                R.id.action_peliculas -> {
                    // Maneja el evento para la pestaña "pelis"
                    val intentPeliculas = Intent(this, PeliculasActivity::class.java)
                    startActivity(intentPeliculas)
                    true
                }
                // Returning true keeps Series selected without starting another activity.
                R.id.action_series-> {
                    // Ya estás en la pantalla "Series", no es necesario abrir otra actividad
                    true
                }
                R.id.action_configuracion -> {
                    // Maneja el evento para la pestaña "Configuración"
                    val intentConfiguracion = Intent(this, ConfiguracionActivity::class.java)
                    startActivity(intentConfiguracion)
                    true
                }
                else -> false
            }
        }

    }
    /**
     * Returns the absolute path of the cached image in filesDir, or null when no file with the
     * sanitized name exists.
     */
    private fun obtenerRutaImagenLocal(activity: SeriesActivity, imgURL: String): String? {

        val sanitizedFileName = sanitizeFileName(imgURL)
        val archivoImagen = File(activity.filesDir, sanitizedFileName) // Buscar el archivo por nombre sanitizado

        return if (archivoImagen.exists()) {
            // Si el archivo ya existe, devuelve la ruta del archivo
            archivoImagen.absolutePath
        } else {
            // Si el archivo no existe, devuelve null
            null
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the phone column counts (3 or 5) without the screen-size check made in onCreate.
        val spanCount = if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 3 else 5
        recyclerView.layoutManager = GridLayoutManager(this, spanCount)
    }
}
