/*
 * RecyclerView adapter that shows each categorias entry as a card with an image and a name.
 * onCreateViewHolder inflates each_item, and onBindViewHolder resets the row's background. On a TV
 * it then installs a focus listener, and elsewhere a touch listener; both paint a rounded yellow
 * highlight. Binding also shrinks the text and image inside DetailedActivity, loads the image
 * through Glide and forwards clicks to OnItemClick. The backing list is mutated in place:
 * actualizarLista replaces it wholesale, and actualizarItem swaps one entry matched by name.
 */
package com.example.hootlask

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File

class categoriasAdapter(internal val categoriasList: ArrayList<categorias>) :
    RecyclerView.Adapter<categoriasAdapter.CategoriasViewHolder>() {

    /**
     * Read only when a click happens, so assigning it after the rows are bound still takes effect.
     * While null, clicks do nothing.
     */
    var OnItemClick: ((categorias) -> Unit)? = null

    // The property's own setter already has the JVM name setOnItemClick.
    @JvmName("asignarOnItemClick")
    fun setOnItemClick(listener: (categorias) -> Unit) {
        OnItemClick = listener
    }
    private var selectedPosition = RecyclerView.NO_POSITION

    // ViewHolder de cada categoría
    class CategoriasViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.imageViewCategorias)
        val textView: TextView = itemView.findViewById(R.id.textViewCategorias)
        /**
         * Captures the layout's own background at inflation so any highlight can be undone later,
         * including when the holder is recycled for another row.
         */
        val defaultBackground: Drawable = itemView.background
        var isHovered = false
    }

    // Inflar el layout del item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriasViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.each_item, parent, false)
        return CategoriasViewHolder(view)
    }

    // Vincular datos con vistas
    override fun onBindViewHolder(holder: CategoriasViewHolder, position: Int) {
        val myCategorias = categoriasList[position]
        // A recycled holder may still show the yellow highlight from its previous row, so bind
        // restores the neutral state first.
        holder.isHovered = false
        holder.itemView.background = holder.defaultBackground
        // Configurar eventos de clic y hover según el dispositivo
        if (isTV(holder.itemView.context)) {
            holder.itemView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    val color = ContextCompat.getColor(holder.itemView.context, R.color.yellow)
                    val shape = GradientDrawable().apply {
                        setColor(color)
                        // The 10 dp radius becomes a float in pixels; at density 3.0 it is 30f.
                        cornerRadius = convertDpToPxhover(holder.itemView.context, 10)
                    }
                    holder.itemView.background = shape
                } else {
                    holder.itemView.background = holder.defaultBackground
                }
            }
        } else {
            holder.itemView.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        holder.isHovered = true
                        val color = ContextCompat.getColor(holder.itemView.context, R.color.yellow)
                        val shape = GradientDrawable().apply {
                            setColor(color)
                            cornerRadius = convertDpToPxhover(holder.itemView.context, 10)
                        }
                        holder.itemView.background = shape
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        holder.isHovered = false
                        holder.itemView.background = holder.defaultBackground
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener set below
                // still fires after ACTION_UP.
                false
            }
        }

        // Ajustar tamaño del texto y altura de la imagen si está en DetailedActivity
        if(holder.itemView.context is DetailedActivity) {
            // Applies only when the context is DetailedActivity. For example, 100 dp at density
            // 2.0 sets the image height to 200 px.
            holder.textView.textSize = 12f
            val layoutParams = holder.imageView.layoutParams
            layoutParams.height = convertDpToPx(holder.itemView.context, 100)
            holder.imageView.layoutParams = layoutParams
        }

        // Cargar la imagen con Glide
        if (myCategorias.image is Int) {
            // Both branches decode to 800x600 center-cropped and bypass the memory and disk
            // caches, so a file rewritten at the same path is read again on every bind.
            Glide.with(holder.itemView.context)
                .load(myCategorias.image as Int)
                .override(800, 600)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.imageView)
        } else if (myCategorias.image is String) {
            Glide.with(holder.itemView.context)
                .load(File(myCategorias.image.toString()))
                .override(800, 600)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.imageView)
        }

        holder.textView.text = myCategorias.name

        // Configurar clic en el item
        holder.itemView.setOnClickListener {
            // Captures the entry as of this bind; after actualizarItem, the click reports the
            // replacement only once notifyItemChanged has rebound the row.
            OnItemClick?.invoke(myCategorias)
        }
    }

    // Verificar si el dispositivo es una TV
    fun isTV(context: Context): Boolean {
        // Queries the current UI mode on each bind rather than caching it.
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    // Convertir DP a píxeles para el efecto hover
    private fun convertDpToPxhover(context: Context, dp: Int): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        )
    }

    // Convertir DP a píxeles para la altura
    fun convertDpToPx(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Truncates rather than rounds: 100 dp at density 1.5 gives 150, while 33 dp at 1.5 gives
        // 49.5, which becomes 49.
        return (dp * density).toInt()
    }

    override fun getItemCount(): Int {
        return categoriasList.size
    }

    // Método para actualizar la lista completa
    fun actualizarLista(nuevaLista: List<categorias>) {
        // Mutates the list handed to the constructor, so the caller's reference sees the new
        // contents too.
        categoriasList.apply {
            clear()
            addAll(nuevaLista)
        }
        // Rebinds every row, since no per-item change ranges are computed.
        notifyDataSetChanged()
    }
    // Método para actualizar un elemento específico por nombre
    fun actualizarItem(categoria: categorias) {
        // Matches by name only: with duplicate names only the first is replaced, and with no match
        // nothing changes and nothing is notified.
        val index = categoriasList.indexOfFirst { it.name == categoria.name }
        if (index != -1) {
            categoriasList[index] = categoria
            notifyItemChanged(index)
        }
    }
}
