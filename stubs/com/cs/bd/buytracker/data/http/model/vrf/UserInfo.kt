// Stand-in for the attribution (buy channel) SDK's user info, as handed to its listeners:
// c() is the campaign.
package com.cs.bd.buytracker.data.http.model.vrf

class UserInfo(private val campaign: String) {
    fun c(): String = campaign
}
