// Stand-in for the attribution (buy channel) SDK's settings: the product (package), the app's
// channel, whether the SDK's test server is used, and a callback for when the SDK is ready.
package d.d.a.c

class f_2 private constructor(
    val productId: String,
    val channel: Int,
    val testServer: Boolean,
    internal val onReady: () -> Unit
) {
    class b_2(private val productId: String, private val onReady: () -> Unit) {
        private var channel = 0
        private var testServer = false

        fun b(channel: Int) = apply { this.channel = channel }
        fun d(testServer: Boolean) = apply { this.testServer = testServer }
        fun a(): f_2 = f_2(productId, channel, testServer, onReady)
    }
}
