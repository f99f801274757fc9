// Stand-in for the app's backend, used by tests and the start command: the web area's endpoints.
package com.xs.stub

internal fun StubServer.webEndpoints(): Map<String, Endpoint> = emptyMap()
