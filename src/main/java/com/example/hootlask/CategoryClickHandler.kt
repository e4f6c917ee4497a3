/*
 * Opens a player screen for a tapped event tile in DetailedActivity. The handler reads the header
 * text to tell which event list the tile came from, then looks in activity.eventos for each event
 * whose status and title, joined by " \n ", equal the tile's name. For "Eventos" it Base64-decodes
 * the event's url, takes the get, key, key2 and img query values and builds the player link at
 * once. For "Eventos vix" it fetches the JSON document named by the decoded url and builds the
 * link inside the OkHttp callback. Any other header text does nothing.
 */
package com.example.hootlask

import android.content.Intent
import android.util.Base64
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Implements the click function type directly, so an instance can be handed to the adapter's
 * setOnItemClick; textView is the header whose text DetailedActivity set from the category name.
 */
class CategoryClickHandler(private val textView: TextView, private val activity: DetailedActivity) : (categorias) -> Unit {
    override fun invoke(categoria: categorias) {
        if (textView.text=="Eventos") {


            // Every event whose joined text matches starts its own player screen, so two events
            // with equal status and title open two screens. DetailedActivity shows any other
            // status as "HOY | time", so only EN VIVO and FINALIZADO tiles carry a name equal to
            // this raw join.
            for (evento in activity.eventos) {
                val title = evento.title
                val status = evento.status
                val texto: String = status + " \n " + title

             if (texto==categoria.name.toString()) {

                 val url = evento.url

                 // Decodificar la cadena Base64 a un ByteArray
                 val bytes = Base64.decode(url, Base64.DEFAULT)
                 val urlDecodificada = String(bytes)

                 // Extraer parámetros
                 val parametros = urlDecodificada.substringAfter('?')
                     .split('&')
                 // Each value is the text after the first '=' of the first part with that prefix,
                 // or null when no part has it; a null is written into the link as the text
                 // "null".
                 val get = parametros.find { it.startsWith("get=") }?.substringAfter("=")
                 val key = parametros.find { it.startsWith("key=") }?.substringAfter("=")
                 val key2 = parametros.find { it.startsWith("key2=") }?.substringAfter("=")
                 val img = parametros.find { it.startsWith("img=") }?.substringAfter("=")

                 val intent = Intent(activity, webPlayerActivity::class.java)
                 // The key parameter receives key2's value and key2 receives key's. Example:
                 // decoded "x?get=A&key=B&key2=C&img=D" gives
                 // "...index.php?url=A&key=C&key2=B&img=D". Values are inserted without
                 // URL-encoding.
                 val url_web ="https://player.example/player/index.php?url=$get&key=$key2&key2=$key&img=$img"
                 println(url_web)

                 intent.putExtra("url", url_web)
                 activity.startActivity(intent)
             }
             }
            }else if (textView.text=="Eventos vix") {

            for (evento in activity.eventos) {
                val title = evento.title
                val status = evento.status
                val texto: String = status + " \n " + title

                if (texto==categoria.name.toString()) {

                    val url = evento.url

                    // Decodificar la cadena Base64 a un ByteArray
                    val bytes = Base64.decode(url, Base64.DEFAULT)
                    val urlDecodificada = String(bytes)

                    // Extraer parámetros
                    val parametros = urlDecodificada.substringAfter('?')
                        .split('&')
                    // An empty prefix matches any part, so get is whatever follows the first '='
                    // in the first query part; if the decoded text has no '?', substringAfter
                    // returns all of it and that whole text is split.
                    val get = parametros.find { it.startsWith("") }?.substringAfter("=")

                    val intent = Intent(activity, webPlayerActivity::class.java)

                    val jsonFile = "" + get + ""

                    // A new client is built per tap. enqueue returns at once and the callback runs
                    // on an OkHttp worker thread, not the main thread.
                    val cliente = OkHttpClient()

                    val solicitud = Request.Builder()
                        .url(jsonFile)
                        .build()

                    cliente.newCall(solicitud).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            println("algo fallo")
                        }

                        // An error status, an empty body or text that is not JSON opens nothing.
                        override fun onResponse(call: Call, respuesta: Response) {
                            val json = respuesta.use { if (it.isSuccessful) it.body?.string() else null }
                            val gson = Gson()
                            val callBackKeys: Type = object : TypeToken<vixkeys>() {}.type
                            val vixKeys = try {
                                gson.fromJson<vixkeys>(json, callBackKeys)
                            } catch (e: JsonParseException) {
                                null
                            } ?: return
                            val img = vixKeys.img
                            val url = vixKeys.url
                            // toString turns a missing url into the text "null"; line breaks are
                            // stripped so the value stays on one line inside the query string.
                            val url_codificada = url.toString().replace("\n", "")
                            val url_web = "https://player.example/player/vix.php?url=$url_codificada&img=$img"

                            intent.putExtra("url", url_web)
                            activity.startActivity(intent)
                        }
                    })
                }
            }
        }
    }
}
