// Stand-in for the attribution (buy channel) SDK's listener: told of each attribution result.
package d.d.a.c

import com.cs.bd.buytracker.data.http.model.vrf.UserInfo

fun interface b_2 {
    fun a(info: UserInfo)
}
