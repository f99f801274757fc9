package com.xs.wfm.base

import com.xs.template.UenApp
import com.xs.template.utils.SpHelper
import java.util.Properties

/**
 * The server environment (0 test, 1 pre-release, 2 production, 4 development), kept across starts, and its
 * hosts, read from the shipped setting assets/hosts.properties ("name.environment" before "name").
 */
object EnvironmentManager {
    private const val KEY_ENVIRONMENT = "environment"

    var currentEnvironment: Int = SpHelper.getString(KEY_ENVIRONMENT, "0")?.toIntOrNull() ?: 0
        private set

    private val hosts = Properties().apply {
        UenApp.application.assets.open("hosts.properties").use { load(it) }
    }

    private fun host(name: String) = hosts.getProperty("$name.$currentEnvironment") ?: hosts.getProperty(name).orEmpty()

    val HOST_PAY = host("pay")
    val HOST_MALL = host("mall")
    val HOST_NEW_MALL = host("new_mall")
    val HOST_TERMINAL = host("terminal")

    /** Saves the environment for the next start. */
    fun updateEnvironment(environment: Int) {
        currentEnvironment = environment
        SpHelper.saveValue(KEY_ENVIRONMENT, environment.toString())
    }
}
