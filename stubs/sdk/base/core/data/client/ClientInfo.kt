// Stand-in for the base SDK's client info: the product ids the A/B server knows this app by,
// read once from the app's resources `cfg_commerce_cid` and `cfg_commerce_statistic_id_105`.
package sdk.base.core.data.client

import com.poc.secure.AppContext
import com.wifi.connectanytime.R

class ClientInfo private constructor(val cid: String, val productInfo: ProductInfo) {

    class ProductInfo(val cid2: Int)

    companion object {
        @Volatile
        private var instance: ClientInfo? = null

        @JvmStatic
        fun getInstance(): ClientInfo = instance ?: synchronized(this) {
            instance ?: AppContext.getContext().resources.let {
                ClientInfo(
                    it.getString(R.string.cfg_commerce_cid),
                    ProductInfo(it.getInteger(R.integer.cfg_commerce_statistic_id_105))
                )
            }.also { instance = it }
        }
    }
}
