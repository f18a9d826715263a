// Stands in for the request parameters of Baidu's content-feed SDK (com.baidu.mobads.nativecpu):
// holds what the news screen sets, which NativeCPUManager sends along with each feed request.
package com.baidu.mobads.nativecpu

class CPUAdRequest private constructor(val downloadAppConfirmPolicy: Int, val customUserId: String) {

    class Builder {
        private var downloadAppConfirmPolicy = 0
        private var customUserId = ""

        fun setDownloadAppConfirmPolicy(policy: Int): Builder {
            downloadAppConfirmPolicy = policy
            return this
        }

        fun setCustomUserId(userId: String): Builder {
            customUserId = userId
            return this
        }

        fun build(): CPUAdRequest = CPUAdRequest(downloadAppConfirmPolicy, customUserId)
    }
}
