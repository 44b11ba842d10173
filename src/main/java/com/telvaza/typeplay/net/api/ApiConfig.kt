package com.telvaza.typeplay.net.api

object ApiConfig {
    const val SUCCESS_CODE = 200

    /** Defaults to the sign-in stand-in on this machine. */
    var baseUrl: String = System.getProperty("typeplay.api.baseUrl") ?: "http://localhost:8080/"

    fun isSuccessV2Strict(code: Int): Boolean = code == SUCCESS_CODE
}
