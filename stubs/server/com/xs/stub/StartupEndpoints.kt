// Stand-in for the app's backend, used by tests and the start command: the startup area's endpoints.
package com.xs.stub

internal fun StubServer.startupEndpoints(): Map<String, Endpoint> = emptyMap()
