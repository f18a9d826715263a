// Stand-in for the obfuscated ad SDK entry (d.d.a.b.a): start a(...), switches h(...)/i(...), setup d(...), and
// the module loads AdManager starts. Which provider, style and type code a module id serves is what the ad
// backend would deliver: setup d(...) reads it from stubs/ad_modules.txt, m(...) registers more; a module
// with none registered, or before setup, has no fill.
// Each load builds its request through the configurator registered in b_2.a_4.a() and answers on the main
// thread with the provider's ad data.
package d.d.a.b

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.AdStyle
import com.cs.bd.ad.manager.extend.GdtAdData
import com.cs.bd.ad.manager.extend.KsAdData
import com.cs.bd.ad.manager.extend.MAdData
import com.cs.bd.ad.manager.extend.SigmobAdData
import com.cs.bd.ad.manager.extend.TtAdData
import com.cs.bd.ad.manager.extend.b_2
import com.cs.bd.ad.manager.extend.n
import d.d.a.b.q.c_2
import java.io.File
import lib.ads.core.sdk.ContextHolder
import sdk.ad.core.module.data.bean.DataItemBean
import d.d.a.b.q.a as LoadRequest

object a {
    const val PROVIDER_KS = 1
    const val PROVIDER_TT = 2
    const val PROVIDER_GDT = 3
    const val PROVIDER_MSDK = 4
    const val PROVIDER_SIGMOB = 5
    private const val MODULES = "stubs/ad_modules.txt"

    private var debug = false
    private var testServer = false
    private var configuration: c_2? = null
    private val modules = HashMap<Int, DataItemBean>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun a(context: Context) {
        ContextHolder.setContext(context)
    }

    @JvmStatic
    fun h(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun i(testServer: Boolean) {
        this.testServer = testServer
    }

    @JvmStatic
    fun d(context: Context, packageName: String, androidId: String?, gaid: String?, channel: String?, configuration: c_2) {
        ContextHolder.setContext(context)
        this.configuration = configuration
        File(MODULES).takeIf { it.exists() }?.readLines()?.filter { it.isNotBlank() && !it.startsWith("#") }?.forEach {
            val (moduleId, provider, style, type) = it.trim().split(Regex("\\s+")).map(String::toInt)
            m(moduleId, provider, style, type)
        }
    }

    /** What the ad backend serves for [moduleId]. */
    @JvmStatic
    fun m(moduleId: Int, provider: Int, style: Int, type: Int) {
        modules[moduleId] = DataItemBean(moduleId, provider, style, type)
    }

    /** Loads the ad of [moduleId]; [callback] gets the ad data, or null when there is no fill. */
    fun load(context: Context, moduleId: Int, param: n, callback: (AdData?) -> Unit) {
        handler.post {
            val item = modules[moduleId]
            val configurator = b_2.a_4.a().configurator
            if (configuration == null || item == null || configurator == null) {
                callback(null)
                return@post
            }
            val request = configurator.a(item.type, param, LoadRequest.b_2())
            if (request.listener?.a(d.d.a.b.m.h.d_2(item)) == false) {
                callback(null)
                return@post
            }
            callback(create(context, item, maxOf(request.adCount, 1)))
        }
    }

    private fun create(context: Context, item: DataItemBean, count: Int): AdData? = when (item.provider) {
        PROVIDER_KS -> KsAdData(item.type, item.style, count)
        PROVIDER_TT -> TtAdData(context, item.type, item.style, item.style == AdStyle.BANNER, count)
        PROVIDER_GDT -> GdtAdData(context, item.type, item.style, count)
        PROVIDER_MSDK -> MAdData(context, item.type, item.style)
        PROVIDER_SIGMOB -> SigmobAdData(item.type, item.style)
        else -> null
    }
}
