// Stand-in plumbing, not the app's code: serves the outside hosts the app calls (its cloud,
// Microsoft's and Google's web APIs) from servers on 127.0.0.1, and gives AndroidNetworking an
// OkHttp client that sends each of those hosts to its server. The app's URLs stay as written.
package standins

import android.os.Looper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

object LoopbackHosts {
    private val ports = ConcurrentHashMap<String, Int>()
    private val servers = ConcurrentHashMap<String, HttpServer>()

    /** Serves [host] from a new server on 127.0.0.1, replacing any earlier one. */
    fun serve(host: String, handler: (HttpExchange) -> Unit) {
        servers.remove(host)?.stop(0)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            try {
                handler(exchange)
            } catch (e: Exception) {
                respond(exchange, 500, "{\"message\":\"${e.javaClass.simpleName}\"}")
            }
        }
        server.start()
        servers[host] = server
        ports[host] = server.address.port
    }

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val port = ports[request.url().host()]
            if (port == null) {
                chain.proceed(request)
            } else {
                val url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }.build()
    }

    fun respond(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    /**
     * Runs the main looper, [stepMs] of its clock at a time, until [done] holds, while the
     * requests in flight reach the stand-ins and their answers are posted back; fails after
     * [timeoutMs] of real time.
     */
    fun idleUntil(timeoutMs: Long = 10_000, stepMs: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        val looper = shadowOf(Looper.getMainLooper())
        while (true) {
            looper.idleFor(Duration.ofMillis(stepMs))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting on the stand-ins" }
            Thread.sleep(10)
        }
    }
}
