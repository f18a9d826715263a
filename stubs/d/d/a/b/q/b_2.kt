// Stand-in for the ad SDK's obfuscated "aware" info (d.d.a.b.q.b_2): key/value pairs a(k, v) collected by the
// builder b_3.
package d.d.a.b.q

class b_2 private constructor(val entries: List<Pair<Int, Int>>) {
    class b_3 {
        private val entries = ArrayList<Pair<Int, Int>>()

        fun a(entry: Pair<Int, Int>): b_3 = apply { entries.add(entry) }

        fun b(): b_2 = b_2(entries.toList())
    }

    companion object {
        @JvmStatic
        fun a(key: Int, value: Int): Pair<Int, Int> = key to value
    }
}
