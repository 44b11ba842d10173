/*
 * Declares Retrofit's two sign-in POST calls and the JSON bodies they carry; both replies arrive
 * wrapped in ApiResponse, with sendCode's data left untyped.
 */
package com.telvaza.typeplay.net.api

import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApiService {
    @POST("auth/login")
    suspend fun login(@Body req: LoginReq): ApiResponse<LoginData>

    @POST("auth/sendCode")
    suspend fun sendCode(@Body req: SendCodeReq): ApiResponse<Any>
}

/** A field left out keeps its default: a missing message is blank. */
data class ApiResponse<T>(val code: Int = 0, val message: String = "", val data: T? = null)

data class LoginReq(val phone: String, val code: String, val iosCertificate: String, val packageName: String)

data class SendCodeReq(val phone: String, val packageName: String)

data class LoginData(val token: String)
