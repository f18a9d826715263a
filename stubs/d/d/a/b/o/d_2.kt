// Stand-in for the ad SDK's obfuscated load-listener types (d.d.a.b.o.d_2): g_2 decides per loaded item a(...)
// and per error code b(...) whether the SDK may use it.
package d.d.a.b.o

interface d_2 {
    interface g_2 {
        fun a(ad: d.d.a.b.m.h.d_2?): Boolean
        fun b(code: Int): Boolean
    }
}
