// Stand-in for the app's backend, used by tests and the start command: the wallet area's endpoints.
package com.xs.stub

internal fun StubServer.walletEndpoints(): Map<String, Endpoint> = emptyMap()
