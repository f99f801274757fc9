/*
 * Supplies the app's HTTP settings by overriding HttpConfig: encryption is switched on, the
 * payment base URL is built from the scheme and EnvironmentManager.HOST_PAY, and a public key is
 * chosen from EnvironmentManager.currentEnvironment. Both getters read EnvironmentManager on every
 * call rather than caching, so a change of environment shows up on the next call.
 */
package com.xs.wfm.net

import com.xs.template.config.HttpConfig
import com.xs.wfm.base.EnvironmentManager

class XsHttpConfig : HttpConfig() {

    /**
     * Encryption is on in every environment; unlike the host and key, it does not depend on
     * EnvironmentManager.
     */
    override fun isEncrypt(): Boolean = true

    /**
     * The path is fixed and ends with a slash, so callers append relative endpoint paths directly
     * after it.
     */
    override fun getPayHost(): String = "$scheme://${EnvironmentManager.HOST_PAY}/api/wfmasst/"

    private val testKey =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2Q4pSTxYlOZNu+Xm/TX3V4bJ0ftHCfeDfiAtpCfOX/THCbwXR4gBT7VPpRb4nO7H4Zv1t97UkS85XaDrgvy0lB6lDlTC1YAjlDwOs36JQ+CTRG5OLq4VxBEcxxBQgZvG4SZfUwZ5kYbw92D7VontXybjALzY/QQ6bfdUpTRkM8ud6FBJ9f0WMCujtjtDpPTTLT7B26GUU5Or7y6D36gaXZAHwiY0iuU7a7L6KkpTa7zy28CyGPThlCTCrm1p1rks+vldferGQYLJ1cX8tdhMUHTPZyLA0hgxbarga3RrF0YSVjSvfvcLrvJfmRNPRHRyfEFSoiUSjBqY2Lt7fQoBdQIDAQAB"
    private val productionKey =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyOoYaT3Jebo4gl8Z23U54mYxDn9vYxF4yWxZ5v9uoF+N+xFVqbFXRutJmQ3zw2gdrkFYXMX+nOw4D/y541L2PKh54jv5n0eZO+tq3TUrB+0Voru7/QU/0L9K++HDT+XchA+3VBvBqwS1dufr90Eyf5oZ4NQlhDY4EFRBKGWSKWseNPCRJtruBkm6qCixfCQlnwyE0OFwoxCaSlR1tt117RY/i7CXYO//96XFX0RKLE8x7cKmSidPPUJBbBfqPf3Fx3xlen2Cd6Dj5iOvUjHKxhHOW+2cEVA3+OXRFwYpKoXgDAHET4x4kycLFxiguPVBoSfcZkbq1XEcRle7qxi8oQIDAQAB"
    /**
     * Unlike the other two keys, this one is split into lines with newline characters, so the
     * string returned for environment 1 contains line breaks.
     */
    private val uatProductionKey =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyaPSkwnRNZudRVBLTTNu\n" +
                "E9m3m8Xg/A384e740XnnNeg3bm5Nr7ZirEHM8Rd9wypPpjWtxMuxh9Zbt7UCygW+\n" +
                "PoTVJoSTOuJYCwSzh949DvAAnslY4NDaK8w+WdcXADXOVoKsOqnC8XqrDbNb7M2K\n" +
                "bE8qe/hdaIxclj9Zb3iwwCi1pSkPXj9dkzJTcq0G1N7xKqVJSTXgXAUkaoi2k+jb\n" +
                "W+YM6hIqwthvrEWtIXlQepqrW5e/pe1OjVR9o1DQV9BVl52XdrmDdTM1XmXtO3tG\n" +
                "h/DLEv2exPaMXEaUMu8uTcCYkMIA2CyGNR/mlyAzjADTnCguRcsrmeiktmQrKOZf\n" +
                "ZQIDAQAB"

    /**
     * Environments 0 and 4 get testKey, environment 1 gets uatProductionKey and every other value productionKey.
     */
    override fun getPublicKey(): String {
        return when(EnvironmentManager.currentEnvironment) {
            0 -> testKey
            1 -> uatProductionKey
            4 -> testKey
            else -> productionKey
        }
    }

    val scheme = "https"
}
