package com.poc.secure.func.external

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.wifi.connectanytime.R
import java.util.Random

class ExternalEndCallActivity : FragmentActivity() {
    private lateinit var viewModel: ExternalEndCallViewModel

    companion object {
        private fun showCloseButton(activity: ExternalEndCallActivity) {
            activity.findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
        }

        private fun onCloseClick(activity: ExternalEndCallActivity, v: View) {
            activity.finish()
        }

        private fun onCleanClick(activity: ExternalEndCallActivity, v: View) {
            ExternalGlobalMgr.get.launchFun(activity, 1)
            activity.finish()
        }

        private fun updateCountdown(activity: ExternalEndCallActivity, count: Int?) {
            when (count) {
                -1 -> activity.findViewById<TextView>(R.id.tvCallClean).text = activity.getString(R.string.clean_now)
                0 -> {
                    activity.findViewById<TextView>(R.id.tvCallClean).text = activity.getString(R.string.clean_now)
                    ExternalGlobalMgr.get.launchFun(activity, 1)
                    activity.finish()

                }
                else -> activity.findViewById<TextView>(R.id.tvCallClean).text =
                    activity.getString(R.string.clean_now_with_countdown, "$count")
            }
        }
    }

    private fun buildCleanSizeText(): SpannableStringBuilder {
        val sizeValue = "${Random().nextInt(1000) + 100}KB"
        val sp = SpannableStringBuilder(getString(R.string.call_clean_cache_size, sizeValue))
        sp.setSpan(ForegroundColorSpan(Color.parseColor("#F46161")), 9, "检测到本次通话生成$sizeValue".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        sp.setSpan(StyleSpan(Typeface.BOLD), 9, "检测到本次通话生成$sizeValue".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return sp
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tvTitle).text = String.format("%s-通话助手", getString(R.string.app_name))
        findViewById<TextView>(R.id.tvCacheSize).text = buildCleanSizeText()

        // 关闭按钮延迟
        findViewById<ImageView>(R.id.ivClose)
            .postDelayed({ showCloseButton(this) }, ExternalGlobalMgr.get.getConfigDelay().toLong())
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { onCloseClick(this, it) }

        // 清理
        findViewById<TextView>(R.id.tvCallClean).setOnClickListener { onCleanClick(this, it) }
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(ExternalEndCallViewModel::class.java)
        viewModel.startCountdown()
        viewModel.getCountLiveData().observe(this) { updateCountdown(this, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_external_end_call)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        initViewModel()
        initViews()
    }

    override fun onDestroy() {
        findViewById<ImageView>(R.id.ivClose).handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // 不允许返回
    }
}
