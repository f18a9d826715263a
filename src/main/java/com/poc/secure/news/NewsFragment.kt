/*
 * Shows a pull-to-refresh news feed loaded through the Baidu native CPU manager. When the view is
 * created, the refresh layout is set up and told to auto-refresh, then the recycler gets its
 * adapter and scroll handling. Each refresh or load-more builds a fresh manager whose
 * AdLoadListener carries mode 0 to replace the list or 1 to append to it, then ends the layout's
 * refresh or load-more state. A counter in PersistenceHub is reset once per day on a successful
 * load and raised as the user scrolls past new non-ad items.
 */
package com.poc.secure.news

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mobads.nativecpu.CPUAdRequest
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.baidu.mobads.nativecpu.NativeCPUManager
import com.poc.secure.AdEventBus
import com.poc.secure.BaseFragment
import com.poc.secure.persistence.PersistenceHub
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wifi.connectanytime.R
import java.text.SimpleDateFormat

class NewsFragment : BaseFragment() {

    private val headerView by lazy { HeaderView(requireContext()) }
    private val footerView by lazy { FooterView(requireContext()) }
    private val adapter by lazy { NewsAdapter(2) }
    /**
     * Highest item index already counted. It starts at 0, so index 0 is never counted, and a
     * refresh does not reset it.
     */
    private var maxPosition = 0
    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * Each call makes a new manager and listener bound to mode; the request times out after 3000
     * ms and asks for pages of 10 items.
     */
    private fun loadAd(mode: Int) {
        val manager = NativeCPUManager(requireContext(), requireContext().resources.getString(R.string.baidu_app_id), AdLoadListener(mode, this))
        val builder = CPUAdRequest.Builder()
        builder.setDownloadAppConfirmPolicy(1)
        builder.setCustomUserId("123456789abcdefg")
        manager.setRequestParameter(builder.build())
        manager.setRequestTimeoutMillis(3000)
        manager.setPageSize(10)
        manager.loadAd(1, 1022, true)
    }

    /**
     * Shows the toast_news layout at the top of the screen for a short time; called only after a
     * successful refresh.
     */
    private fun displayToast() {
        val toast = Toast(activity)
        toast.view = LayoutInflater.from(activity).inflate(R.layout.toast_news, null)
        toast.setGravity(Gravity.TOP, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    private fun setupRecyclerView() {
        adapter.setItemListener(object : NewsAdapter.ItemListener {
            override fun onItemShow(view: View, index: Int, data: IBasicCPUData) {
                // Count each newly reached non-ad item once
                if (maxPosition < index) {
                    // Example: items shown at 1, 2, 3 and then 2 again raise maxPosition to 3 and
                    // count three times; the return to 2 counts nothing.
                    maxPosition = index
                    // An ad item still moves maxPosition forward, so its position is never counted
                    // later; the type check ignores case.
                    if (!"ad".equals(data.type, true)) {
                        // Read with a default of 0 before incrementing, so a stored 4 becomes 5.
                        val count = PersistenceHub.store()
                            .get("KEY_BAIDU_RESUME_TIME", 0)
                        PersistenceHub.store().put("KEY_BAIDU_RESUME_TIME", count + 1).apply()
                    }
                }
            }

            override fun onItemClick(view: View, index: Int, data: IBasicCPUData) {
                data.handleClick(view)
            }

            override fun onEmpty() {}
        })
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, state: Int) {
                super.onScrollStateChanged(rv, state)
                val manager = rv.layoutManager as LinearLayoutManager?
                val firstVisible = manager?.findFirstVisibleItemPosition()
                // Only an idle scroll updates the button: a first visible item of 0 hides it, and
                // any other position, or a missing layout manager giving null, shows it with a
                // click that jumps to the top. The click listener is set again on each idle event,
                // replacing the previous one.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (firstVisible != null && firstVisible == 0) {
                        requireView().findViewById<RelativeLayout>(R.id.backToTop).visibility = View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.backToTop).run {
                            visibility = View.VISIBLE
                            setOnClickListener {
                                rv.scrollToPosition(0)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun setupRefreshLayout() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setRefreshHeader(headerView)
        refreshLayout.setRefreshFooter(footerView)
        refreshLayout.autoRefresh()
        // Load-more runs only when the footer is pulled, not when scrolling reaches the end of the
        // list.
        refreshLayout.setEnableAutoLoadMore(false)
        // The refresh listener reloads from scratch with mode 0, and the load-more listener appends
        // with mode 1.
        refreshLayout.setOnRefreshListener { loadAd(0) }
        refreshLayout.setOnLoadMoreListener { loadAd(1) }
    }

    private fun setupViews() {
        setupRefreshLayout()
        setupRecyclerView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_news_2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    companion object {
        fun createFragment(): Fragment = NewsFragment()
    }

    /**
     * Bound to one request, with mode 0 for refresh and 1 for load-more. Callbacks reach the
     * layout through owner.view, so once the fragment's view is gone they change nothing in the
     * layout.
     */
    private class AdLoadListener(private val mode: Int, private val owner: NewsFragment) :
        NativeCPUManager.CPUAdListener {

        override fun onAdError(message: String, status: Int) {
            // A mode other than 0 or 1 is ignored here. The failure toast is shown only when the
            // view and the layout are found.
            if (mode == 0) {
                owner.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
                    finishRefresh(false)
                    AdEventBus.showToast(R.string.news_load_failed)
                }
            } else if (mode == 1) {
                owner.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
                    finishLoadMore(false)
                    AdEventBus.showToast(R.string.news_load_failed)
                }
            }
        }

        override fun onNoAd(message: String, status: Int) {
            // No content still ends the refresh or load-more, without the failure toast.
            owner.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
                if (mode == 0) finishRefresh(false) else if (mode == 1) finishLoadMore(false)
            }
        }

        override fun onAdLoaded(ads: MutableList<out IBasicCPUData>) {
            val now = System.currentTimeMillis()
            // An eight-digit year-month-day string in the device's default time zone, so the day
            // changes at local midnight.
            val today = SimpleDateFormat("yyyyMMdd").format(now)
            // Reset the resume counter when a new day starts
            val saved = PersistenceHub.store().get("KEY_OPEN_BAIDU_DATE", "")
            // The strings are compared for equality, so any change of day, forward or back, stores
            // the new date and resets the resume counter to 0.
            if (saved != today) {
                PersistenceHub.store()
                    .put("KEY_OPEN_BAIDU_DATE", today)
                    .put("KEY_BAIDU_RESUME_TIME", 0)
                    .apply()
            }
            // Unlike the error paths, every mode other than 0 appends here.
            if (mode == 0) {
                // Replaces the whole list; the adapter is updated even when the view is gone.
                owner.adapter.setData(ads)
                // As in onAdError, a view that is already gone is left alone.
                owner.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
                    finishRefresh(true)
                    owner.displayToast()
                }
            } else {
                owner.adapter.addData(ads)
                owner.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(true)
            }
        }

        override fun onVideoDownloadSuccess() {}
        override fun onVideoDownloadFailed() {}
        override fun onAdClick() {}
        override fun onAdStatusChanged(status: String) {}
    }
}
