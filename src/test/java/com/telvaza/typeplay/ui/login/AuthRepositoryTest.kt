/*
 * Drives AuthRepository over real HTTP on one local port: the stub sign-in server for the full
 * flow, and MockWebServer for scripted replies the stub never sends.
 */
package com.telvaza.typeplay.ui.login

import com.telvaza.typeplay.net.api.ApiConfig
import com.telvaza.typeplay.net.api.ApiException
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.*
import org.junit.Test
import stubs.AuthStubServer
import java.net.ServerSocket

/** All servers here share one port: NetworkManager builds its Retrofit once. */
class AuthRepositoryTest {
    companion object {
        /**
         * The free port is found by opening and closing a socket, and its URL goes into ApiConfig
         * here, which must happen before the first Retrofit build.
         */
        private val port = ServerSocket(0).use { it.localPort }.also { ApiConfig.baseUrl = "http://localhost:$it/" }
        private const val PHONE = "13800000000"
    }

    private val repository = AuthRepository()

    private fun withStandIn(block: suspend (AuthStubServer) -> Unit) {
        val server = AuthStubServer(port).start()
        // Stopping in finally frees the port for the next test even when an assertion fails.
        try { runBlocking { block(server) } } finally { server.stop() }
    }

    private fun withReplies(vararg bodies: String, block: suspend () -> Unit) {
        val server = MockWebServer()
        bodies.forEach { server.enqueue(MockResponse().setBody(it)) }
        server.start(port)
        try { runBlocking { block() } } finally { server.shutdown() }
    }

    /**
     * A success gives null, so the cast throws and the test fails, as does any other exception
     * type.
     */
    private fun Result<*>.error() = exceptionOrNull() as ApiException

    @Test
    fun sendCodeThenLoginWithIssuedCodeGivesToken() = withStandIn { server ->
        assertTrue(repository.sendCode(PHONE).isSuccess)
        assertTrue(repository.login(PHONE, server.codes.getValue(PHONE)).getOrThrow().token.isNotBlank())
    }

    @Test
    fun refusalsCarryServerMessage() = withStandIn {
        assertEquals("手机号不能为空", repository.sendCode(" ").error().message)
        repository.sendCode(PHONE)
        val wrong = repository.login(PHONE, "wrong").error()
        assertEquals(401 to "验证码错误", wrong.code to wrong.message)
    }

    @Test
    fun blankMessageOrMissingDataFallsBack() = withReplies("""{"code":500}""", """{"code":500,"message":" "}""", """{"code":200}""") {
        assertEquals(500 to "登录失败", repository.login(PHONE, "1").error().let { it.code to it.message })
        assertEquals("发送验证码失败", repository.sendCode(PHONE).error().message)
        assertEquals("登录失败", repository.login(PHONE, "1").error().message)
    }

    @Test
    fun unreachableServerGivesFriendlyText() = runBlocking {
        assertEquals("网络连接失败", repository.sendCode(PHONE).error().message)
    }
}
