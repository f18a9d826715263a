/*
 * Builds statistic events as ten fields joined by "||" and sends them either through the inherited
 * uploadStatistic or straight to StatisticsManager. upload rejects an empty option code. Until
 * StatisticsInitializer reports that it is ready, upload stores each event in pending, and flush
 * later passes every stored event back to upload and then empties the list. Once initialized, each
 * event is built and sent in a coroutine on a dispatcher backed by one daemon thread, so sends run
 * in the order upload launched them.
 */
package com.poc.secure.statistics

import android.content.Context
import android.text.TextUtils
import com.cs.bd.utils.StringUtils
import com.poc.secure.AppContext
import com.poc.secure.startup.StatisticsInitializer
import com.wifi.connectanytime.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import sdk.core.common.statistic.BaseStatistic
import sdk.core.statistic.StatisticsManager
import sdk.core.statistic.model.UploadOption
import java.util.concurrent.Executors

object Seq103Statistic : BaseStatistic() {
    /**
     * Read from an integer resource when the object is first touched, so AppContext must already
     * hold a context by then; upload uses it when no statisticId is passed.
     */
    private val defaultStatisticId =
        AppContext.getContext().resources.getInteger(R.integer.statistic_fun_id_103)
    private val pending = ArrayList<StatisticItem>()
    /**
     * One worker thread serializes all sends; marking it daemon means it does not keep the process
     * alive on its own.
     */
    private val sender = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }.asCoroutineDispatcher()

    @JvmStatic
    fun send(
        context: Context,
        funId: Int,
        statisticId: Int,
        buffer: StringBuffer,
        vararg otherList: Any?
    ) {
        // Static entry point that spreads the varargs into the inherited uploadStatistic
        // unchanged.
        uploadStatistic(context, funId, statisticId, buffer, *otherList)
    }

    private fun enqueue(
        statisticId: Int,
        source: String,
        optionCode: String,
        count: Int,
        extra1: String,
        extra2: String,
        extra3: String,
        extra4: String,
        extra5: String,
        extra6: String,
        encrypted: Boolean
    ) {
        // Stores a copy of the upload arguments so the same event can be rebuilt later by flush.
        pending.add(
            StatisticItem(
                statisticId,
                source,
                optionCode,
                count,
                extra1,
                extra2,
                extra3,
                extra4,
                extra5,
                extra6,
                encrypted
            )
        )
    }

    fun flush() {
        // Each stored item is passed back through upload with its original arguments, including
        // the encrypted flag.
        pending.forEach {
            upload(
                it.statisticId, it.source, it.optionCode, it.count, it.extra1, it.extra2, it.extra3,
                it.extra4, it.extra5, it.extra6, it.encrypted
            )
        }
        // Cleared only after the loop, so the list is not changed while it is being iterated here.
        pending.clear()
    }


    fun upload(
        statisticId: Int = defaultStatisticId,
        source: String = "", optionCode: String = "", count: Int = 1,
        extra1: String = "", extra2: String = "", extra3: String = "", extra4: String = "",
        extra5: String = "", extra6: String = "", encrypted: Boolean = false
    ) {
        // Checked before queueing, so an event with no option code is never stored or sent.
        if (TextUtils.isEmpty(optionCode)) throw IllegalArgumentException("optionCode cannot be empty")
        // Keep the event until statistics are initialized; flush() sends it later
        if (!StatisticsInitializer.isInitialized()) {
            enqueue(
                statisticId, source, optionCode, count, extra1, extra2, extra3, extra4, extra5,
                extra6, encrypted
            )
            return
        }
        // The caller returns at once; building and sending run in a coroutine on one sending
        // thread, so events go out in the order they were given.
        GlobalScope.launch(sender) {
            val buffer = StringBuffer()
            // Fields keep fixed positions even when empty; upload(optionCode = "x") with default
            // id D gives "D||||x||1" followed by six empty extra fields, each preceded by "||".
            buffer.append(statisticId).append("||").append(source).append("||")
                .append(optionCode).append("||").append(count).append("||")
                .append(extra1).append("||").append(extra2).append("||").append(extra3).append("||")
                .append(extra4).append("||").append(extra5).append("||").append(extra6)

            // Encrypted events go directly to StatisticsManager with an explicit UploadOption; the
            // others take the send path shared with callers of send.
            if (encrypted) {
                StatisticsManager.getInstance(AppContext.getContext()).uploadStatisticData(
                    103,
                    statisticId,
                    StringUtils.fromBuffer(buffer),
                    UploadOption(3, true)
                )
            } else {
                send(AppContext.getContext(), 103, statisticId, buffer)
            }
        }
    }

    /**
     * reportPullUp and reportStart differ only in option code and use the defaults for every other
     * field.
     */
    fun reportPullUp() {
        upload(optionCode = "jiguang_pullup")
    }

    fun reportStart() {
        upload(optionCode = "jiguang_start")
    }

    /**
     * Plain holder for a queued event; fields mirror upload's parameters one to one.
     */
    private class StatisticItem(
        val statisticId: Int, val source: String, val optionCode: String, val count: Int,
        val extra1: String, val extra2: String, val extra3: String, val extra4: String,
        val extra5: String, val extra6: String, val encrypted: Boolean
    )
}
