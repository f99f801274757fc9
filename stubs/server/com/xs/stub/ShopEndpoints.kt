// Stand-in for the app's backend, used by tests and the start command: the shop area's endpoints.
package com.xs.stub

internal fun StubServer.shopEndpoints(): Map<String, Endpoint> = emptyMap()
