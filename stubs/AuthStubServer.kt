/*
 * Stand-in for the sign-in server, not the real service. auth/sendCode issues and prints a random
 * code for the phone; auth/login gives a fresh token only with the last code issued for that phone.
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.telvaza.typeplay.net.api.ApiConfig
import java.net.InetSocketAddress
import java.net.URI
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

class AuthStubServer(port: Int) {
    val codes = ConcurrentHashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        server.createContext("/") { exchange ->
            val body = runCatching { Gson().fromJson(exchange.requestBody.reader().readText(), Map::class.java) }.getOrNull().orEmpty()
            val reply = Gson().toJson(reply(exchange.requestURI.path, body)).toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun reply(path: String, body: Map<*, *>): Map<String, Any> {
        val phone = body["phone"] as? String ?: ""
        return when {
            path !in setOf("/auth/sendCode", "/auth/login") -> failure(404, "没有这个接口: $path")
            phone.isBlank() -> failure(400, "手机号不能为空")
            path == "/auth/sendCode" -> {
                codes[phone] = "%06d".format(Random.nextInt(1_000_000))
                println("verification code for $phone: ${codes[phone]}")
                mapOf("code" to ApiConfig.SUCCESS_CODE, "message" to "验证码已发送")
            }
            codes[phone] == null -> failure(400, "请先获取验证码")
            body["code"] != codes[phone] -> failure(401, "验证码错误")
            else -> mapOf("code" to ApiConfig.SUCCESS_CODE, "data" to mapOf("token" to UUID.randomUUID().toString()))
        }
    }

    private fun failure(code: Int, message: String) = mapOf("code" to code, "message" to message)
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: URI(ApiConfig.baseUrl).port
    AuthStubServer(port).start()
    println("sign-in stand-in listening on http://localhost:$port/")
}
