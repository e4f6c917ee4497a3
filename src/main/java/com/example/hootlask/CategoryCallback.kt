/*
 * Handles the HTTP response that lists all channels and parses its JSON into Channelss objects.
 * Then, on the UI thread, it fills the activity's channel grid for the chosen category. Each path
 * filters the full list to one subset and shows its first MAX_INITIAL_LOAD entries in
 * activity.categoriasList. It then starts background logo loading for them, hands the rest to a
 * batch loader, and installs a fresh categoriasAdapter with a selector bound to that subset.
 * "Cine" drives three tab buttons, while "TV Paises" and "Deportes" build one button per entry of
 * activity.countries or activity.deportes. The selected button gets a recoloured copy of its
 * background, and each selection appends its first batch to the shared allChannels list.
 */
package com.example.hootlask

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.core.view.children

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.io.IOException

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Constructor values stay fixed for one request. The three tab buttons are used only by "Cine",
 * and buttonsContainer and scrollView only by "TV Paises" and "Deportes". allChannels is the
 * caller's list, which this class appends to but never clears.
 */
class CategoryCallback(
    private val activity: DetailedActivity,
    private val categoria: categorias,
    private val buttonHBO: Button,
    private val highlightColor: String,
    private val buttonUniversal: Button,
    private val buttonOthers: Button,
    private val MAX_INITIAL_LOAD: Int,
    private val allChannels: MutableList<Channelss>,
    private val MAX_INCREMENTAL_LOAD: Int,
    private val scrollView: HorizontalScrollView,
    private val buttonsContainer: LinearLayout
) : Callback {
    /**
     * Network failures are only printed, and the grid keeps whatever it showed before.
     */
    override fun onFailure(call: Call, e: IOException) {
        println("Algo falló: ${e.message}")
    }

    override fun onResponse(call: Call, respuesta: Response) {
        // A non-2xx status closes the response without reading the body, which releases the
        // connection and leaves the UI unchanged.
        if (!respuesta.isSuccessful) {
            println("Respuesta no exitosa: ${respuesta.code}")
            respuesta.close()
            return
        }

        // string() reads the whole body into memory and closes it. A null body skips all parsing
        // and UI work.
        val responseBody = respuesta.body?.string()
        responseBody?.let { responseBodyStr ->
            try {
                val gson = Gson()
                // The anonymous TypeToken subclass keeps the List<Channelss> element type that
                // erasure would otherwise drop, so Gson builds Channelss objects instead of maps.
                val channelsType = object : TypeToken<List<Channelss>>() {}.type
                // Only JsonSyntaxException is caught below. Any other exception thrown while
                // parsing or building the UI propagates out of this callback.
                val channels = gson.fromJson<List<Channelss>>(responseBodyStr, channelsType)
                // The whole parsed list is stored on the activity before any category check, so it
                // is updated even for category names that get no UI.
                activity.channels = channels

                val categoryName = categoria.name.toString()
                // Matching is exact and case-sensitive, so "Deportes" matches a channel category
                // of "Deportes" but not "deportes".
                val filteredChannels = channels.filter { it.category == categoryName }

                val categoriasArray = arrayOf("All Channel", "Cine", "TV Paises", "Deportes")
                // Names outside these four produce no UI change at all. "All Channel" has no
                // branch of its own and falls to the final else, where it shows only channels
                // whose category is literally "All Channel".
                if (categoriasArray.contains(categoryName)) {
                    if (categoryName == "Cine") {
                        // OkHttp calls onResponse on a worker thread, so every view and adapter
                        // change here is posted to the main thread.
                        activity.runOnUiThread {
                            // HBO is the default tab: it is highlighted and its channels loaded
                            // before any click.
                            setButtonClickAction(
                                buttonHBO,
                                buttonUniversal,
                                buttonOthers,
                                buttonHBO,
                                highlightColor
                            )
                            activity.mostrarBotones(buttonHBO, buttonUniversal, buttonOthers)

                            cargarCanalesHBO(
                                channels,
                                MAX_INITIAL_LOAD,
                                allChannels,
                                activity,
                                MAX_INCREMENTAL_LOAD,
                                filteredChannels,
                                categoria
                            )

                            // Each listener captures this response's channels and
                            // filteredChannels, so later taps reuse that data without another
                            // request.
                            buttonHBO.setOnClickListener {
                                setButtonClickAction(
                                    buttonHBO,
                                    buttonUniversal,
                                    buttonOthers,
                                    buttonHBO,
                                    highlightColor
                                )

                                cargarCanalesHBO(
                                    channels,
                                    MAX_INITIAL_LOAD,
                                    allChannels,
                                    activity,
                                    MAX_INCREMENTAL_LOAD,
                                    filteredChannels,
                                    categoria
                                )
                            }

                            buttonUniversal.setOnClickListener {
                                setButtonClickAction(
                                    buttonHBO,
                                    buttonUniversal,
                                    buttonOthers,
                                    buttonUniversal,
                                    highlightColor
                                )

                                // The UNIVERSAL subset is taken from the full list, not from
                                // filteredChannels, because those channels carry their own
                                // category value.
                                val universalChannels =
                                    channels.filter { it.category == "UNIVERSAL" }
                                val initialLoadChannels = universalChannels.take(MAX_INITIAL_LOAD)
                                // allChannels only grows, so tapping the same tab twice appends
                                // the same first batch twice.
                                allChannels.addAll(initialLoadChannels)

                                activity.canalesMostrados = universalChannels
                                activity.categoriasList.clear()
                                // Every item starts with the grey TV placeholder and the channel
                                // name. cargarImagenesYActualizar then replaces the image position
                                // by position.
                                activity.categoriasList.addAll(initialLoadChannels.map { categorias(R.drawable.tv_gris, it.channel) })
                                activity.CategoriasAdapter.notifyDataSetChanged()

                                cargarImagenesYActualizar(
                                    activity,
                                    activity.categoriasList,
                                    initialLoadChannels
                                )

                                // Later batches continue the UNIVERSAL subset from where the
                                // first one stopped.
                                if (initialLoadChannels.size < universalChannels.size) {
                                    cargarRegistrosAdicionales(
                                        MAX_INCREMENTAL_LOAD,
                                        universalChannels,
                                        activity,
                                        initialLoadChannels.size
                                    )
                                }

                                // A new adapter is built over categoriasList and attached,
                                // replacing the adapter that was notified above.
                                activity.CategoriasAdapter = categoriasAdapter(activity.categoriasList)
                                activity.recyclerView.adapter = activity.CategoriasAdapter

                                // The selector receives universalChannels, so a tapped position is
                                // looked up in that subset.
                                activity.CategoriasAdapter.setOnItemClick(
                                    UniversalChannelsSelector(
                                        activity,
                                        categoria,
                                        universalChannels
                                    )
                                )
                            }

                            buttonOthers.setOnClickListener {
                                setButtonClickAction(
                                    buttonHBO,
                                    buttonUniversal,
                                    buttonOthers,
                                    buttonOthers,
                                    highlightColor
                                )

                                // Selects channels tagged with the category itself; for "Cine"
                                // these are channels whose category is "Cine", apart from the HBO
                                // and UNIVERSAL tabs.
                                val otherChannels = filteredChannels.filter { it.category == categoryName }
                                val initialLoadChannels = otherChannels.take(MAX_INITIAL_LOAD)
                                allChannels.addAll(initialLoadChannels)

                                activity.canalesMostrados = otherChannels
                                activity.categoriasList.clear()
                                activity.categoriasList.addAll(initialLoadChannels.map { categorias(R.drawable.tv_gris, it.channel) })
                                activity.CategoriasAdapter.notifyDataSetChanged()

                                cargarImagenesYActualizar(
                                    activity,
                                    activity.categoriasList,
                                    initialLoadChannels
                                )

                                if (initialLoadChannels.size < otherChannels.size) {
                                    cargarRegistrosAdicionales(
                                        MAX_INCREMENTAL_LOAD,
                                        otherChannels,
                                        activity,
                                        initialLoadChannels.size
                                    )
                                }

                                activity.CategoriasAdapter = categoriasAdapter(activity.categoriasList)
                                activity.recyclerView.adapter = activity.CategoriasAdapter

                                activity.CategoriasAdapter.setOnItemClick(
                                    OtherChannelsSelector(
                                        activity,
                                        categoria,
                                        otherChannels
                                    )
                                )
                            }
                        }
                    } else if (categoryName == "TV Paises") {
                        activity.runOnUiThread {
                            val context: Context = activity.applicationContext

                            // One button is made per entry of activity.countries, in list order,
                            // and that entry's text is the category its click filters by.
                            for (country in activity.countries) {
                                val button = Button(context)
                                button.text = country
                                button.layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )

                                // The country string is captured per iteration, so each button
                                // filters by its own label.
                                button.setOnClickListener {
                                    onCountryButtonClick(
                                        channels,
                                        MAX_INITIAL_LOAD,
                                        allChannels,
                                        activity,
                                        buttonsContainer,
                                        highlightColor,
                                        MAX_INCREMENTAL_LOAD,
                                        filteredChannels,
                                        categoria,
                                        country,
                                        button
                                    )
                                }

                                button.setBackgroundResource(R.drawable.button_rounded_blue)
                                val layoutParams = button.layoutParams as LinearLayout.LayoutParams
                                // Margins are given in pixels, not dp, leaving 20 px between
                                // neighbouring buttons.
                                layoutParams.setMargins(10, 0, 10, 0)
                                button.layoutParams = layoutParams
                                button.setTextColor(activity.resources.getColor(android.R.color.white))

                                buttonsContainer.addView(button)

                                // Preselect the default country
                                if (country == "Panamá") {
                                    // performClick runs the listener synchronously, so the default
                                    // list loads while the loop is still adding buttons. Buttons
                                    // added after it already have the plain blue background.
                                    button.performClick()
                                }
                            }

                            // Posted so the scroll runs after the queued layout pass that measures
                            // the newly added buttons.
                            scrollView.post {
                                scrollView.fullScroll(View.FOCUS_LEFT)
                            }
                        }
                    } else if (categoryName == "Deportes") {
                        activity.runOnUiThread {
                            val context: Context = activity.applicationContext

                            // Sports reuse the country handler. A button labelled "ESPN" shows
                            // channels whose category is exactly "ESPN".
                            for (deporte in activity.deportes) {
                                val button = Button(context)
                                button.text = deporte
                                button.layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )

                                button.setOnClickListener {
                                    onCountryButtonClick(
                                        channels,
                                        MAX_INITIAL_LOAD,
                                        allChannels,
                                        activity,
                                        buttonsContainer,
                                        highlightColor,
                                        MAX_INCREMENTAL_LOAD,
                                        filteredChannels,
                                        categoria,
                                        deporte,
                                        button
                                    )
                                }

                                button.setBackgroundResource(R.drawable.button_rounded_blue)
                                val layoutParams = button.layoutParams as LinearLayout.LayoutParams
                                layoutParams.setMargins(10, 0, 10, 0)
                                button.layoutParams = layoutParams
                                button.setTextColor(activity.resources.getColor(android.R.color.white))

                                buttonsContainer.addView(button)

                                // Preselect the default sport channel
                                if (deporte == "ESPN") {
                                    button.performClick()
                                }
                            }

                            scrollView.post {
                                scrollView.fullScroll(View.FOCUS_LEFT)
                            }
                        }
                    } else {
                        activity.runOnUiThread {
                            // This repeats the filter already applied to filteredChannels, so
                            // maxChannels has the same contents.
                            val maxChannels = filteredChannels.filter { it.category == categoryName }
                            val initialLoadChannels = maxChannels.take(MAX_INITIAL_LOAD)
                            allChannels.addAll(initialLoadChannels)

                            activity.canalesMostrados = filteredChannels
                            activity.categoriasList.clear()
                            activity.categoriasList.addAll(initialLoadChannels.map { categorias(R.drawable.tv_gris, it.channel) })
                            activity.CategoriasAdapter.notifyDataSetChanged()

                            cargarImagenesYActualizar(
                                activity,
                                activity.categoriasList,
                                initialLoadChannels
                            )

                            // With MAX_INITIAL_LOAD 20 and 50 matches, the first 20 appear now and
                            // the batch loader starts at index 20.
                            if (initialLoadChannels.size < maxChannels.size) {
                                cargarRegistrosAdicionales(
                                    MAX_INCREMENTAL_LOAD,
                                    filteredChannels,
                                    activity,
                                    initialLoadChannels.size
                                )
                            }

                            activity.CategoriasAdapter = categoriasAdapter(activity.categoriasList)
                            activity.recyclerView.adapter = activity.CategoriasAdapter

                            // Unlike the other branches, this selector is given the full channel
                            // list rather than the filtered subset.
                            activity.CategoriasAdapter.setOnItemClick(
                                ChannelsSelector(
                                    activity,
                                    categoria,
                                    channels
                                )
                            )
                        }
                    }
                }
            } catch (e: JsonSyntaxException) {
                println("Error al analizar el JSON: ${e.message}")
            }
        }
    }

    // Uses a locally cached logo when available, otherwise loads it in the background
    private fun cargarImagenesYActualizar(
        activity: DetailedActivity,
        initialItems: MutableList<categorias>,
        initialLoadChannels: List<Channelss>
    ) {
        // Positions in initialItems and initialLoadChannels line up because the list was just
        // built by mapping initialLoadChannels in order. Both must keep the same length, or the
        // index lookup fails.
        for (i in initialItems.indices) {
            val channelLogoUrl = initialLoadChannels[i].logo
            // A non-null path means the logo is already stored on the device. The item takes that
            // path, and only its row is redrawn.
            val rutaImagenLocal = activity.obtenerRutaImagenLocal(activity, channelLogoUrl.toString())

            if (rutaImagenLocal != null) {
                initialItems[i].image = rutaImagenLocal
                activity.CategoriasAdapter.notifyItemChanged(i)
            } else {
                // Each coroutine gets its own scope, not tied to the activity lifecycle, so it can
                // still run after the screen is gone. The loader is made here, on the main thread.
                val cargador = CargarImagenesYActualizar(channelLogoUrl, activity, initialItems, i)
                CoroutineScope(Dispatchers.IO).launch {
                    cargador.run()
                }
            }
        }
    }

    companion object {
        /**
         * The function sits in the companion object and is internal, so other classes in the
         * module can continue batch loading without an instance of this callback.
         */
        internal fun cargarRegistrosAdicionales(
            MAX_INCREMENTAL_LOAD: Int,
            filteredChannels: List<Channelss>,
            activity: DetailedActivity,
            startIndex: Int
        ) {
            // The end is clamped to the list size. startIndex 20, MAX_INCREMENTAL_LOAD 10 and 25
            // channels give endIndex 25 rather than 30.
            val endIndex = min(startIndex + MAX_INCREMENTAL_LOAD, filteredChannels.size)
            // The batch work runs on the IO dispatcher in a new scope that is not tied to the
            // activity lifecycle.
            CoroutineScope(Dispatchers.IO).launch {
                CargarRegistrosAdicionales(
                    startIndex,
                    endIndex,
                    filteredChannels,
                    activity,
                    MAX_INCREMENTAL_LOAD
                ).run()
            }
        }
    }

    /**
     * Filters the full list to category "HBO" and runs the usual sequence: show the first batch,
     * load logos, queue the rest, swap the adapter. HboChannelsSelector is bound to the HBO
     * subset.
     */
    private fun cargarCanalesHBO(
        channels: List<Channelss>,
        MAX_INITIAL_LOAD: Int,
        allChannels: MutableList<Channelss>,
        activity: DetailedActivity,
        MAX_INCREMENTAL_LOAD: Int,
        filteredChannels: List<Channelss>,
        categoria: categorias
    ) {
        val hboChannels = channels.filter { it.category == "HBO" }
        val initialLoadChannels = hboChannels.take(MAX_INITIAL_LOAD)
        allChannels.addAll(initialLoadChannels)

        // canalesMostrados receives the whole HBO subset, while categoriasList gets only the first
        // batch.
        activity.canalesMostrados = hboChannels
        activity.categoriasList.clear()
        activity.categoriasList.addAll(initialLoadChannels.map { categorias(R.drawable.tv_gris, it.channel) })
        activity.CategoriasAdapter.notifyDataSetChanged()

        cargarImagenesYActualizar(
            activity,
            activity.categoriasList,
            initialLoadChannels
        )

        // No batch loader starts when everything fits in the first batch, for example 8 HBO
        // channels with MAX_INITIAL_LOAD 20.
        if (initialLoadChannels.size < hboChannels.size) {
            cargarRegistrosAdicionales(
                MAX_INCREMENTAL_LOAD,
                hboChannels,
                activity,
                initialLoadChannels.size
            )
        }

        activity.CategoriasAdapter = categoriasAdapter(activity.categoriasList)
        activity.recyclerView.adapter = activity.CategoriasAdapter

        activity.CategoriasAdapter.setOnItemClick(
            HboChannelsSelector(
                activity,
                categoria,
                hboChannels
            )
        )
    }

    /**
     * Marks one of the three Cine tabs as selected. button is expected to be buttonHBO,
     * buttonUniversal or buttonOthers so that the other two end up plain.
     */
    private fun setButtonClickAction(
        buttonHBO: Button,
        buttonUniversal: Button,
        buttonOthers: Button,
        button: Button,
        highlightColor: String
    ) {
        buttonHBO.setBackgroundResource(R.drawable.button_rounded_blue)
        buttonUniversal.setBackgroundResource(R.drawable.button_rounded_blue)
        buttonOthers.setBackgroundResource(R.drawable.button_rounded_blue)

        // newDrawable().mutate() gives this button its own drawable state, so setColor does not
        // recolour the shared blue resource. The cast throws if the background is not a
        // GradientDrawable or has no constant state.
        val highlightDrawable =
            button.background.constantState?.newDrawable()?.mutate() as GradientDrawable
        // highlightColor must use a format Color.parseColor accepts, such as "#FF5722", or it
        // throws IllegalArgumentException.
        highlightDrawable.setColor(Color.parseColor(highlightColor))
        button.background = highlightDrawable
    }

    /**
     * Shared click handler for country and sport buttons. country is any label used as an exact
     * category value, and button is the one to highlight.
     */
    private fun onCountryButtonClick(
        channels: List<Channelss>,
        MAX_INITIAL_LOAD: Int,
        allChannels: MutableList<Channelss>,
        activity: DetailedActivity,
        buttonsContainer: LinearLayout,
        highlightColor: String,
        MAX_INCREMENTAL_LOAD: Int,
        filteredChannels: List<Channelss>,
        categoria: categorias,
        country: String,
        button: Button
    ) {
        val paisesChannels = channels.filter { it.category == country }
        val initialLoadChannels = paisesChannels.take(MAX_INITIAL_LOAD)
        allChannels.addAll(initialLoadChannels)

        activity.canalesMostrados = paisesChannels
        activity.categoriasList.clear()
        activity.categoriasList.addAll(initialLoadChannels.map { categorias(R.drawable.tv_gris, it.channel) })
        activity.CategoriasAdapter.notifyDataSetChanged()

        cargarImagenesYActualizar(
            activity,
            activity.categoriasList,
            initialLoadChannels
        )

        if (initialLoadChannels.size < paisesChannels.size) {
            cargarRegistrosAdicionales(
                MAX_INCREMENTAL_LOAD,
                paisesChannels,
                activity,
                initialLoadChannels.size
            )
        }

        activity.CategoriasAdapter = categoriasAdapter(activity.categoriasList)
        activity.recyclerView.adapter = activity.CategoriasAdapter

        activity.CategoriasAdapter.setOnItemClick(
            CountryChannelsSelector(
                activity,
                categoria,
                paisesChannels
            )
        )

        // All Button children of the container are reset first, so only the tapped one stays
        // highlighted. Children that are not Buttons keep their look.
        buttonsContainer.children.forEach { child ->
            if (child is Button) {
                child.setBackgroundResource(R.drawable.button_rounded_blue)
            }
        }

        // Uses the same copy-and-mutate highlighting as setButtonClickAction, applied after the
        // reset so the reset cannot overwrite it.
        val highlightDrawable =
            button.background.constantState?.newDrawable()?.mutate() as GradientDrawable
        highlightDrawable.setColor(Color.parseColor(highlightColor))
        button.background = highlightDrawable
    }
}
