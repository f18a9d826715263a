/*
 * Fetches residue configuration, meaning records that link leftover paths to package names, and
 * stores it in the local database. requestData picks the source: the bundled
 * clean_data/residue_data.json asset when there is no network and the table is empty, and
 * otherwise a compressed JSON POST whose body, built by buildCacheJsonRequest, lists the md5 of
 * each stored batch. Both paths end in saveResponse. It saves the response code for the next
 * request's query string and inserts one row per path and package inside a single transaction. A
 * response flagged requestAgain starts another round with the updated state.
 */
package com.poc.secure.func.clean.residue

import android.content.Context
import app.core.base.net.http.NetRequestQueue
import app.core.base.tools.utils.AppInfoUtils
import app.core.base.tools.utils.LogUtil
import app.core.network.http.NetCallback
import app.core.network.http.request.NetRequest
import app.core.network.http.response.DefaultNetResponse
import app.core.network.http.response.NetResponse
import com.poc.secure.persistence.PersistenceHub
import com.poc.secure.persistence.db.AppDatabase
import com.poc.secure.persistence.db.BatchGroup
import com.poc.secure.persistence.db.ResidueDataBean
import com.poc.secure.persistence.db.ResidueDataDao
import com.poc.secure.util.NetworkUtils
import com.poc.secure.util.StreamUtils
import org.json.JSONObject

/**
 * 残留数据请求：拉取残留路径与包名配置并写入数据库
 *
 */
class ResidueDataRequester(context: Context) :
    BaseCleanRequester(context) {
    /**
     * Assigned in the init block from the shared database. buildCacheJsonRequest reads batch
     * groups through it and saveResponse writes rows through it, so each request reflects what
     * earlier responses stored.
     */
    private val residueDataDao: ResidueDataDao

    /**
     * 拼接请求数据
     */
    private fun buildCacheJsonRequest(): JSONObject {
        // The body holds a pheadV5 header for zh_CN, the client version, and an md5s object that
        // maps each stored batch id, as a string, to its md5. For example, batches 1 and 4 give
        // keys "1" and "4".
        val jsonObject = JSONObject()
        val md5s = JSONObject()
        val pHeadV5 = buildPhead("zh_CN")
        jsonObject.put("pheadV5", pHeadV5)
        val clientVersion = AppInfoUtils.getClientVersion(getContext())
        jsonObject.put("clientVersion", clientVersion)
        val batchGroups: List<BatchGroup> = residueDataDao.loadBatchGroups()
        if (batchGroups.isNotEmpty()) {
            for (batchGroup in batchGroups) {
                md5s.put(batchGroup.batchId.toString(), batchGroup.md5)
            }
        } else {
            // With no stored batch groups, a single fixed entry under key "0" is sent instead, so
            // md5s is never empty.
            md5s.put("0", "a46a1b59d3c4f8157de56d55bd0ed2f5")
        }
        jsonObject.put("md5s", md5s)
        return jsonObject
    }

    /**
     * 处理分批探测配置
     */
    private fun saveResponse(response: String) {
        // A malformed response makes the JSONObject constructor throw JSONException before
        // anything is saved.
        val rootObject = JSONObject(response)
        val code = rootObject.optString("code")
        // requestData sends this stored code back as the code query parameter on its next call.
        val config = PersistenceHub.getInstance().putString("KEY_RESIDUE_DATA_REQUEST_CODE", code)
        config.save()
        val batchs = rootObject.optJSONArray("batchs")
        // All inserts run in one database transaction, so if the block throws partway, the rows
        // from this response are rolled back together.
        AppDatabase.getInstance().runInTransaction(
            Runnable {
                var i = 0
                // A missing batchs array counts as zero entries, and the same holds for
                // residueData and pkgs below.
                val cnt = batchs?.length() ?: 0
                while (i < cnt) {
                    val batchObject = batchs.getJSONObject(i)
                    val batchId = batchObject.optInt("batchId")
                    val md5 = batchObject.optString("md5")
                    val residueDatas = batchObject.optJSONArray("residueData")
                    var j = 0
                    val count = residueDatas?.length() ?: 0
                    while (j < count) {
                        val residueDataObject = residueDatas.optJSONObject(j)
                        val path = residueDataObject.optString("path")
                        val pkgs = residueDataObject.optJSONArray("pkgs")
                        var k = 0
                        val size = pkgs?.length() ?: 0
                        while (k < size) {
                            val pkgObject = pkgs.optJSONObject(k)
                            val pkgName = pkgObject.optString("pkgName")
                            val names = pkgObject.optJSONObject("names")
                            val appName = parseAppName(names)
                            // One row is written per package per path, carrying its batch's id and
                            // md5 and the app name from parseAppName. For example, batch 2 with
                            // md5 m and one path p listing packages a and b gives the rows (a, p,
                            // 2, m) and (b, p, 2, m).
                            val residueDataBean = ResidueDataBean()
                            residueDataBean.setAppName(appName)
                            residueDataBean.setBatchId(batchId)
                            residueDataBean.setMd5(md5)
                            residueDataBean.setPackageName(pkgName)
                            residueDataBean.setPath(path)
                            residueDataDao.addResidueDataBean(residueDataBean)
                            k++
                        }
                        j++
                    }
                    i++
                }
            }
        )
    }

    /**
     * The network branch runs whenever the asset condition fails, including when the device is
     * offline but rows are already stored.
     */
    fun requestData() {
        // 没有网络且本地没有数据时，读取本地assets下的json文件
        if (!NetworkUtils.isNetworkAvailable(getContext()) && residueDataDao.dataCount == 0) {
            val inputStream = getContext().assets.open("clean_data/residue_data.json")
            val rsp = StreamUtils.readString(inputStream, "UTF-8")
            saveResponse(rsp)
            return
        }
        // Defaults to "1" until a response has stored a code.
        val code = PersistenceHub.getInstance().getString("KEY_RESIDUE_DATA_REQUEST_CODE", "1")
        val URL = "${getBaseUrl()}/zspeed_service/api/v6/i3?code=$code&refer=3"
        val request = NetRequest(
            URL,
            object :
                NetCallback {
                override fun onStart(request: NetRequest) {}
                override fun onError(request: NetRequest, statusCode: Int) {
                    LogUtil.log("CacheDataRequester", "error: $statusCode")
                }

                override fun onSuccess(request: NetRequest, response: NetResponse) {
                    // The cast relies on the response parser set below, which wraps the
                    // decompressed body as a String.
                    val rsp = response.getData() as String
                    saveResponse(rsp)
                    val rootObject = JSONObject(rsp)
                    // When the server sets requestAgain, requestData runs again. The new request
                    // is rebuilt, so it carries the code and batch md5s as they stand after this
                    // save, and this repeats until the flag is absent or false.
                    val requestAgain = rootObject.optBoolean("requestAgain")
                    if (requestAgain) {
                        requestData()
                    }
                }
            })
        request.setRequestType(1)
        // Decompresses the raw response entity before onSuccess sees it.
        request.setResponseParser { req, response ->
            val bodyContent = CompressUtils.decompressToString(response.entity.content)
            DefaultNetResponse(3, bodyContent)
        }
        request.addHeader("Content-Type", "application/json")
        request.addHeader("Charset", "UTF-8")
        request.addHeader("Content-Encoding", "gaip")
        request.addHeader("Accept-Encoding", "gaip")
        // The JSON body is encoded as UTF-8 and then compressed with CompressUtils before posting.
        val originBIn = buildCacheJsonRequest().toString().toByteArray(Charsets.UTF_8)
        val compressedData = CompressUtils.compress(originBIn)
        request.setPostData(compressedData)
        NetRequestQueue.getInstance(getContext()).add(request, true)
    }

    companion object {}

    init {
        // Runs during construction, so the DAO is set before any method of this class can be
        // called.
        residueDataDao = AppDatabase.getInstance().residueDataDao()
    }
}
