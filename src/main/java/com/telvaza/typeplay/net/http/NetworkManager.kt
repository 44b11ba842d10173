/*
 * Builds one shared Retrofit client with Gson conversion and hands out service implementations
 * from it.
 */
package com.telvaza.typeplay.net.http

import com.telvaza.typeplay.net.api.ApiConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkManager {
    /**
     * Built on first use, so ApiConfig.baseUrl must be set before the first createService call;
     * later changes to it are ignored.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(ApiConfig.baseUrl)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> createService(service: Class<T>): T = retrofit.create(service)
}
