// Stand-in for the app's backend, used by tests and the start command: the salesman area's endpoints.
package com.xs.stub

internal fun StubServer.salesmanEndpoints(): Map<String, Endpoint> = emptyMap()
