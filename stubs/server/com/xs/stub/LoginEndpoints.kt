// Stand-in for the app's backend, used by tests and the start command: the login area's endpoints.
package com.xs.stub

internal fun StubServer.loginEndpoints(): Map<String, Endpoint> = emptyMap()
