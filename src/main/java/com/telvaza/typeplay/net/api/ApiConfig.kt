/*
 * Settings of the sign-in API: its success code and the server's base URL.
 */
package com.telvaza.typeplay.net.api

object ApiConfig {
    /** The one code with which the API reports success. */
    const val SUCCESS_CODE = 200

    /**
     * The server's base URL: the system property typeplay.api.baseUrl where it is set, else the
     * sign-in stand-in on this machine. Read when the first service is built.
     */
    var baseUrl: String = System.getProperty("typeplay.api.baseUrl") ?: "http://localhost:8080/"

    fun isSuccessV2Strict(code: Int): Boolean = code == SUCCESS_CODE
}
