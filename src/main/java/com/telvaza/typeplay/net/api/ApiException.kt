package com.telvaza.typeplay.net.api

/** A failed API call: the server's code (-1 where no reply came) and a message for the user. */
class ApiException(val code: Int, message: String) : Exception(message) {
    constructor(message: String) : this(-1, message)
}
