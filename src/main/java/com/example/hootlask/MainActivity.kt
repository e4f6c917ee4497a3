/*
 * Runs the home screen: a carousel of popular movie backdrops from TMDB, a grid of category tiles,
 * a bottom navigation bar and an app update check. onCreate starts the update request, then builds
 * the category grid and an empty pager whose adapter shares the activity's three parallel lists. A
 * background request fills those lists, and the pager is refreshed on the main thread. A handler
 * on the main looper moves the carousel on every ten seconds until the activity is destroyed. The
 * update check reads a version code and a download URL and, when the server's code is newer than
 * the build, offers a dialog that opens the download screen.
 */
package com.example.hootlask

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    private lateinit var CategoriasAdapter: categoriasAdapter
    private lateinit var categoriasList: ArrayList<categorias>
    private lateinit var recyclerView: RecyclerView
    private lateinit var runnable: Runnable
    private lateinit var viewPager: ViewPager2
    /**
     * imageUrls, titles and descriptions are parallel lists: entry i of each belongs to the same
     * movie. They are only appended to on the main thread, and the pager adapter reads these same
     * list objects, so all three must grow together.
     */
    val imageUrls = mutableListOf<String>()
    val titles = mutableListOf<String>()
    val descriptions = mutableListOf<String>()
    private val imageChangeInterval: Long = 10000 // Intervalo de tiempo en milisegundos para cambiar las imágenes (10 segundos)
    /**
     * Bound to the main looper so the carousel runnable changes the ViewPager on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        checkForUpdate()


        categoriasList = ArrayList()
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        viewPager = findViewById(R.id.viewPager)

        // Pages come from the adapter's imageUrls and titles, which are the activity's own lists
        // passed by reference, while descriptions is read from the activity directly. getItemCount
        // follows imageUrls, so titles and descriptions need at least as many entries.
        class ImagePagerAdapter(
            fragmentActivity: FragmentActivity,
            private val imageUrls: List<String>,
            private val titles: List<String>
        ) : FragmentStateAdapter(fragmentActivity) {

            override fun getItemCount(): Int {
                return imageUrls.size
            }

            override fun createFragment(position: Int): Fragment {
                val imageUrl = imageUrls[position]
                val title = titles[position]
                val description = descriptions[position]
                return ImageFragment.newInstance(imageUrl, title, description)
            }
        }

        // The adapter starts with zero items; the lists are filled later, and notifyDataSetChanged
        // makes the pager show the new pages.
        val adapter = ImagePagerAdapter(this, imageUrls, titles)
        viewPager.adapter = adapter
        // Started before any data arrives; the runnable keeps rescheduling itself, so it simply
        // moves through the pages once they exist.
        startImageSlider()

        // Hacer la solicitud a la API de TMDB
        GlobalScope.launch(Dispatchers.IO) {
            val client = OkHttpClient()
            val request = Request.Builder()
                .url("https://api.themoviedb.org/3/discover/movie?api_key=YOUR_TMDB_API_KEY&language=es-ES&sort_by=popularity.desc")
                .get()
                .addHeader("accept", "application/json")
                .build()

            // Without a connection the carousel stays empty.
            val response = try {
                client.newCall(request).execute()
            } catch (e: IOException) {
                return@launch
            }
            if (response.isSuccessful) {
                // The body is read and parsed as JSON on the IO thread, so only the list updates
                // run on the main thread.
                val responseBody = response.body?.string()
                val json = JSONObject(responseBody)
                val results = json.getJSONArray("results")

                // Mover la actualización de la UI al hilo principal
                GlobalScope.launch(Dispatchers.Main) {
                    // Each result adds one entry to all three lists in the same iteration, which
                    // keeps their indices aligned.
                    for (i in 0 until results.length()) {
                        val movie = results.getJSONObject(i)
                        val posterPath = movie.getString("backdrop_path")
                        val title = movie.getString("title")
                        val overview = movie.getString("overview")
                        // backdrop_path is appended to the original-size image base path, giving
                        // the full URL that ImageFragment receives.
                        val imageUrl = "https://image.tmdb.org/t/p/original/$posterPath"

                        imageUrls.add(imageUrl)
                        this@MainActivity.titles.add(title) // Actualizar la variable titles de MainActivity
                        this@MainActivity.descriptions.add(overview) // Actualizar la variable descriptions de MainActivity
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            // Releases the response whether or not the status was successful.
            response.close()
        }


        // Two fixed categories, each pairing a drawable with the label shown in the grid.
        categoriasList.add(categorias(R.drawable.eventos, "Eventos"))
        categoriasList.add(categorias(R.drawable.paises, "All Channel"))


        CategoriasAdapter = categoriasAdapter(categoriasList)
        recyclerView.adapter = CategoriasAdapter

        val configuration = resources.configuration
        // Masking screenLayout isolates the size class from the other flags packed into the same
        // field.
        val screenSize = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        // Large and extra-large screens always get 5 columns, whatever the orientation. Other
        // screens get 3 in portrait and 4 in landscape, so a normal phone turned sideways shows 4.
        when (screenSize) {
            Configuration.SCREENLAYOUT_SIZE_LARGE,
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> {
                recyclerView.layoutManager = GridLayoutManager(this, 5)
            }
            else -> {
                val spanCount =
                    if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 3 else 4
                recyclerView.layoutManager = GridLayoutManager(this, spanCount)
            }
        }

        // The tapped categorias object is put into the intent as an extra under the key categoria,
        // for DetailedActivity to read.
        CategoriasAdapter.setOnItemClick { categoria ->
            val intent = Intent(this, DetailedActivity::class.java)
            intent.putExtra("categoria", categoria)
            startActivity(intent)
        }
        supportActionBar?.hide()
        // Keeps the display awake while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Configurar BottomNavigationView
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Returning true marks the item as selected; unknown ids return false and leave the
        // selection unchanged. action_tv starts another MainActivity rather than reusing this one.
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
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
                R.id.action_tv -> {
                    val intentTv = Intent(this, MainActivity::class.java)
                    startActivity(intentTv)
                    true
                }
                R.id.action_buscar -> {
                    val intentSearchMovies = Intent(this, search::class.java)
                    startActivity(intentSearchMovies)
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
    data class ImageInfo(val imageUrl: String, val title: String)

    private fun checkForUpdate() {
        // Realiza una solicitud HTTP a la página PHP para verificar si hay una actualización disponible
        val url = "https://app-updates.example/check_for_update.php"
        val request = Request.Builder().url(url).build()
        val client = OkHttpClient()

        /**
         * enqueue returns at once, so onCreate carries on without waiting. OkHttp runs onFailure
         * and onResponse on a background thread, which is why the dialog is posted with
         * runOnUiThread.
         */
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Error al conectar con el servidor
                Log.e("Update", "Error al conectar con el servidor: ${e.message}")
            }

            // A null body or unparseable JSON gives a null updateInfo, and then no dialog appears.
            override fun onResponse(call: Call, response: Response) {
                // Recibir respuesta del servidor
                val responseBody = response.body?.string()

                // Parsea la respuesta JSON
                val updateInfo = responseBody?.let { parseUpdateInfo(it) }

                // Verifica si hay una actualización disponible
                if (updateInfo != null && isUpdateAvailable(updateInfo.versionCode)) {
                    // Mostrar notificación o diálogo al usuario
                    runOnUiThread {
                        showUpdateDialog(updateInfo.downloadUrl)
                    }
                }
            }
        })
    }

    /**
     * Holds the two fields read from the update server's JSON.
     */
    data class UpdateInfo(val versionCode: Int, val downloadUrl: String)

    /**
     * Returns null when the text is not JSON, or lacks an integer versionCode or a string
     * downloadUrl, since getInt and getString throw for missing keys. The caller treats null as no
     * update.
     */
    private fun parseUpdateInfo(responseBody: String): UpdateInfo? {
        try {
            val jsonObject = JSONObject(responseBody)
            val versionCode = jsonObject.getInt("versionCode")
            val downloadUrl = jsonObject.getString("downloadUrl")
            return UpdateInfo(versionCode, downloadUrl)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }


    /**
     * Only a strictly higher server code counts: with a build code of 11, a server code of 12
     * returns true and 11 returns false.
     */
    private fun isUpdateAvailable(serverVersionCode: Int): Boolean {
        val currentVersionCode = BuildConfig.VERSION_CODE

        // Compara la versión actual con la versión del servidor
        return serverVersionCode > currentVersionCode
    }

    /**
     * Must run on the main thread because it builds and shows a dialog tied to this activity;
     * checkForUpdate reaches it through runOnUiThread.
     */
    private fun showUpdateDialog(downloadUrl: String) {
        // Muestra un diálogo al usuario para informarle sobre la actualización disponible
        val alertDialog = AlertDialog.Builder(this)
            .setTitle("Nueva versión disponible")
            .setMessage("Una nueva versión de la aplicación está disponible. ¿Desea descargarla ahora?")
            .setPositiveButton("Aceptar") { _, _ ->
                // Inicia la descarga de la actualización
                downloadUpdate(downloadUrl)
            }
            .setNegativeButton("Cancelar") { dialog, _ ->
                // El usuario ha cancelado la descarga, no hace nada
                dialog.dismiss()
            }
            .create()

        alertDialog.show()
    }


    /**
     * Hands the URL to DownloadProgressActivity under its EXTRA_DOWNLOAD_URL key; this screen does
     * no downloading itself.
     */
    private fun downloadUpdate(downloadUrl: String) {
        // Inicia una nueva actividad para mostrar el progreso
        val intent = Intent(this, DownloadProgressActivity::class.java)
        intent.putExtra(DownloadProgressActivity.EXTRA_DOWNLOAD_URL, downloadUrl)
        startActivity(intent)
    }

    /**
     * runnable is assigned here, so it is set from onCreate onwards, and onDestroy relies on that.
     * Each run reposts itself, giving one tick per imageChangeInterval; from the last page, for
     * example index 19 of 20, it wraps to 0.
     */
    private fun startImageSlider() {
        runnable = Runnable {
            val currentItem = viewPager.currentItem
            val nextItem = if (currentItem == imageUrls.size - 1) 0 else currentItem + 1
            viewPager.setCurrentItem(nextItem, true)
            handler.postDelayed(runnable, imageChangeInterval)
        }
        handler.postDelayed(runnable, imageChangeInterval)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending tick so the runnable stops rescheduling itself against this
        // activity's pager.
        handler.removeCallbacks(runnable)
    }
    /**
     * Rebuilds the grid with 3 columns in portrait and 4 in landscape; the span here depends on
     * orientation alone, not on screen size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val spanCount = if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 3 else 4
        recyclerView.layoutManager = GridLayoutManager(this, spanCount)
    }
}
