// Stand-in for the app's backend, used by tests and the start command: the mine area's endpoints.
package com.xs.stub

internal fun StubServer.mineEndpoints(): Map<String, Endpoint> = emptyMap()
