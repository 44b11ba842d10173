/*
 * Stand-in for the sign-in server, for tries and tests on this machine; it is not the real service.
 * POST auth/sendCode issues a new random code for the phone and prints it, which is how the user
 * reads it here. POST auth/login succeeds, with a fresh token, only with the last code issued for
 * that phone. Anything else gets a non-success code and a message saying why.
 * Run: main, on the port that ApiConfig's default base URL names, or on the port given.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import com.telvaza.typeplay.net.api.ApiConfig
import java.net.InetSocketAddress
import java.net.URI
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

class AuthStubServer(port: Int) {
    /** The last code issued for each phone. */
    val codes = ConcurrentHashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        server.createContext("/") { exchange ->
            val body = runCatching {
                JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
            }.getOrNull() ?: JsonObject()
            val reply = Gson().toJson(reply(exchange.requestMethod, exchange.requestURI.path, body)).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun reply(method: String, path: String, body: JsonObject): Map<String, Any> {
        val phone = body.get("phone")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        return when {
            method != "POST" || path !in setOf("/auth/sendCode", "/auth/login") ->
                failure(404, "没有这个接口: $method $path")
            phone.isBlank() -> failure(400, "手机号不能为空")
            path == "/auth/sendCode" -> {
                val code = "%06d".format(Random.nextInt(1_000_000))
                codes[phone] = code
                println("verification code for $phone: $code")
                mapOf("code" to ApiConfig.SUCCESS_CODE, "message" to "验证码已发送")
            }
            codes[phone] == null -> failure(400, "请先获取验证码")
            body.get("code")?.takeIf { it.isJsonPrimitive }?.asString != codes[phone] -> failure(401, "验证码错误")
            else -> mapOf(
                "code" to ApiConfig.SUCCESS_CODE,
                "message" to "登录成功",
                "data" to mapOf("token" to UUID.randomUUID().toString()),
            )
        }
    }

    private fun failure(code: Int, message: String) = mapOf("code" to code, "message" to message)
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: URI(ApiConfig.baseUrl).port
    AuthStubServer(port).start()
    println("sign-in stand-in listening on http://localhost:$port/")
}
