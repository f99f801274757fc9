// Stand-in for the app's backend, used by tests and the start command: the JUnit listener that makes the JVM trust it.
package com.xs.stub

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Makes the test JVM trust the stand-in server's certificate before the first test runs: an HTTP client made earlier
 * (the app's DownloadUtil keeps one) would otherwise keep the JVM's trust without it. Surefire registers it (pom.xml).
 */
class TrustStandIn : RunListener() {
    override fun testRunStarted(description: Description?) = StubServer.installTrust()
}
