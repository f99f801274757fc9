// Stand-in for the app's backend, used by tests and the start command: the home area's endpoints.
package com.xs.stub

internal fun StubServer.homeEndpoints(): Map<String, Endpoint> = emptyMap()
