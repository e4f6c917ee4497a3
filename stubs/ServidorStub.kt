// Stand-in for every server the app calls, used by the tests and the start command; it is not
// part of the app. An HTTPS server on 127.0.0.1:443 answers by host and path from the files under
// stubs/www; stubs/hosts sends the app's host names here and stubs/stubs.p12 holds the
// certificate for those names (both are given to the JVM in surefire's argLine).
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.conscrypt.Conscrypt
import org.junit.rules.ExternalResource

class ServidorStub : ExternalResource() {
    private val servidor = MockWebServer()
    private val pedidos = CopyOnWriteArrayList<RecordedRequest>()

    public override fun before() {
        val clave = "hootlask".toCharArray()
        val almacen = KeyStore.getInstance("PKCS12")
        File(RAIZ, "stubs.p12").inputStream().use { almacen.load(it, clave) }
        val claves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        claves.init(almacen, clave)
        // Conscrypt, as the app's side under Robolectric: the JDK's own TLS does not start there.
        val ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider())
        ssl.init(claves.keyManagers, null, null)
        servidor.useHttps(ssl.socketFactory, false)
        servidor.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                pedidos.add(request)
                return responder(host(request), request)
            }
        }
        servidor.start(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), 443)
    }

    public override fun after() = servidor.shutdown()

    /** The requests received so far whose host and path start with [prefijo]. */
    fun pedidos(prefijo: String): List<RecordedRequest> =
        pedidos.filter { (host(it) + it.path).startsWith(prefijo) }

    private fun host(pedido: RecordedRequest): String =
        (pedido.getHeader(":authority") ?: pedido.getHeader("Host") ?: "").substringBefore(':')

    private fun responder(host: String, pedido: RecordedRequest): MockResponse {
        val ruta = pedido.path.orEmpty().substringBefore('?')
        if (host == "player.example") {
            val stream = escapar(pedido.requestUrl?.queryParameter("url").orEmpty())
            return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>Reproductor</h1><p>$stream</p></body></html>")
        }
        val archivo = File(RAIZ, "www/$host$ruta")
        if (!archivo.isFile) return MockResponse().setResponseCode(404)
        val respuesta = MockResponse().setHeader("Content-Type", tipo(archivo.name))
        val ordenarPor = pedido.requestUrl?.queryParameter("sort_by")
        return if (ordenarPor != null) {
            respuesta.setBody(ordenar(archivo.readText(), ordenarPor))
        } else {
            respuesta.setBody(Buffer().write(archivo.readBytes()))
        }
    }

    /** Sorts the "results" of a movie API answer by the field that sort_by names ("popularity.desc"). */
    private fun ordenar(json: String, ordenarPor: String): String {
        val raiz = JsonParser.parseString(json).asJsonObject
        val campo = ordenarPor.substringBefore('.')
        val ordenados = raiz.getAsJsonArray("results").map { it.asJsonObject }
            .sortedBy { it.get(campo)?.asDouble ?: 0.0 }
            .let { if (ordenarPor.endsWith(".desc")) it.reversed() else it }
        raiz.add("results", JsonArray().apply { ordenados.forEach { add(it) } })
        return raiz.toString()
    }

    private fun tipo(nombre: String): String = when (nombre.substringAfterLast('.', "")) {
        "json", "php" -> "application/json"
        "png" -> "image/png"
        "m3u8" -> "application/vnd.apple.mpegurl"
        "ts" -> "video/mp2t"
        else -> "application/octet-stream"
    }

    private fun escapar(texto: String) =
        texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    companion object {
        val RAIZ = File("stubs")
    }
}
