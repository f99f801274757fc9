package com.xs.template.config

/** What the app tells the net layer: its host, and whether and with which RSA public key bodies are encrypted. */
open class HttpConfig {

    open fun isEncrypt(): Boolean = false

    open fun getPayHost(): String = ""

    open fun getPublicKey(): String = ""
}
