// Stand-in for the ad SDK's obfuscated loaded-ad item (d.d.a.b.m.h.d_2): the item a filter is asked about.
package d.d.a.b.m.h

import sdk.ad.core.module.data.bean.DataItemBean

class d_2(val bean: DataItemBean)
