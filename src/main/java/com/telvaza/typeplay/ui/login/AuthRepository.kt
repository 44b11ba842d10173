/*
 * Wraps the authentication service's login and verification-code calls in Result values, running
 * each request on the IO dispatcher. Each method maps a non-success response code to an
 * ApiException carrying the server message, or a fixed fallback text when that message is blank.
 * An ApiException thrown during the request is returned unchanged. Any other Throwable is turned
 * into an ApiException whose text comes from friendlyMessage.
 */
package com.telvaza.typeplay.ui.login

import com.telvaza.typeplay.net.api.ApiConfig
import com.telvaza.typeplay.net.api.ApiException
import com.telvaza.typeplay.net.api.AuthApiService
import com.telvaza.typeplay.net.api.LoginData
import com.telvaza.typeplay.net.api.LoginReq
import com.telvaza.typeplay.net.api.SendCodeReq
import com.telvaza.typeplay.net.http.NetworkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthRepository {
    private val api = NetworkManager.createService(AuthApiService::class.java)

    /**
     * Both the request's package name and its certificate field are fixed constants, so only the
     * phone and code vary per call.
     */
    suspend fun login(phone: String, code: String): Result<LoginData> = withContext(Dispatchers.IO) {
        try {
            val resp = api.login(
                LoginReq(
                    phone = phone,
                    code = code,
                    iosCertificate = "灵键打字通",
                    packageName = "com.telvaza.typeplay"
                )
            )
            val data = resp.data
            // Success needs the strict code check and a non-null data body; a success code with
            // null data still becomes a failure.
            if (ApiConfig.isSuccessV2Strict(resp.code) && data != null) Result.success(data)
            else Result.failure(ApiException(resp.code, resp.message.ifBlank { "登录失败" }))
        } catch (e: ApiException) {
            Result.failure(e)
        } catch (e: Throwable) {
            Result.failure(ApiException(friendlyMessage(e)))
        }
    }

    suspend fun sendCode(phone: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val resp = api.sendCode(
                SendCodeReq(
                    phone = phone,
                    packageName = "com.telvaza.typeplay"
                )
            )
            // Only the response code is checked here; any response body is ignored.
            if (ApiConfig.isSuccessV2Strict(resp.code)) {
                Result.success(Unit)
            } else {
                Result.failure(ApiException(resp.code, resp.message.ifBlank { "发送验证码失败" }))
            }
        } catch (e: ApiException) {
            Result.failure(e)
        } catch (e: Throwable) {
            Result.failure(ApiException(friendlyMessage(e)))
        }
    }

    private fun friendlyMessage(e: Throwable): String {
        // A null or blank exception message yields the generic network-failure text.
        val raw = e.message?.takeIf { it.isNotBlank() } ?: return "网络请求失败"
        // Checks run in order, case-insensitively, and the first match wins: a message containing
        // both "connect timed out" and "JSON" gives the timeout text. Unmatched messages are
        // returned as they are.
        return when {
            raw.contains("argument type mismatch", ignoreCase = true) -> "请求参数类型错误"
            raw.contains("connect timed out", ignoreCase = true) -> "网络连接超时"
            raw.contains("Failed to connect", ignoreCase = true) -> "网络连接失败"
            raw.contains("Unable to resolve host", ignoreCase = true) -> "无法解析服务器地址"
            raw.contains("JSON", ignoreCase = true) -> "服务器返回数据异常"
            else -> raw
        }
    }
}
