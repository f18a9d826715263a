// Stand-in for the ad SDK's ad item bean (also reached as AdInfo): which provider serves a module, in which style, with which type code.
package sdk.ad.core.module.data.bean

class DataItemBean(val moduleId: Int, val provider: Int, val style: Int, val type: Int)
