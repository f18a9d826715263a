// Stand-in for the outside keep-alive (daemon) SDK's event types (obfuscated com.cs.bd.daemon.k.a).
package com.cs.bd.daemon.k

class a {
    /**
     * One daemon statistic event: a record id, b source, c operation, d count, e..j extra fields
     * (j the time stamp).
     */
    class b_2(
        @JvmField val a: Int,
        @JvmField val b: String,
        @JvmField val c: String,
        @JvmField val d: Int,
        @JvmField val e: String,
        @JvmField val f: String,
        @JvmField val g: String,
        @JvmField val h: String,
        @JvmField val i: String,
        @JvmField val j: String
    )
}
