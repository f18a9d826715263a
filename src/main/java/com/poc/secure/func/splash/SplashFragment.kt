/*
 * Drives the launch screen through a privacy dialog, a permission request, and then either a jump
 * home or a splash-ad phase with a progress bar and an 8-second timeout. On view creation,
 * checkUserAgreed reads the "KEY_USER_AGREED" flag from PersistenceHub and picks the path. The
 * splash-ad phase ends when the shared readyState LiveData turns true or when onTimeout fires.
 * Both routes meet in navigateHome, which the navigated flag limits to one call per instance. The
 * companion holds the static LiveData and the handlers that the instance's lambdas and listeners
 * forward to, and each screen and choice uploads a statistic.
 */
package com.poc.secure.func.splash

import android.Manifest.permission
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.poc.secure.BaseFragment
import com.poc.secure.FacadeFragment
import com.wifi.connectanytime.R

class SplashFragment : BaseFragment() {
    private var startTime: Long = 0
    private var progress = 0
    private var navigated = false
    /**
     * Delay before onTimeout once the splash-ad phase starts; postTimeout hands it to the view's
     * postDelayed.
     */
    private var timeoutMillis: Long = 8000
    private val timeoutRunnable = Runnable {
        onTimeout(
            this@SplashFragment
        )
    }
    /**
     * Adds one to progress every 100 ms by reposting itself on the view, so with a bar max of 100
     * the bar fills in about 10 seconds.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            // Returning without reposting is what ends the loop once the view or bar is gone.
            if (view == null || view?.findViewById<View?>(R.id.splashProgress) == null) {
                return
            }
            // Pulls progress back to max after an earlier tick has pushed it one past, for example
            // after navigateHome sets it to max and the next tick adds one.
            if ((view!!.findViewById<View?>(R.id.splashProgress) as ProgressBar).max < getProgress(
                    this@SplashFragment
                )
            ) {
                setProgress(
                    this@SplashFragment, view!!.findViewById<ProgressBar>(R.id.splashProgress)
                        .max
                )
            } else {
                setProgress(
                    this@SplashFragment,
                    getProgress(this@SplashFragment) + 1
                )
            }

            // The animated setProgress overload exists only from API 24, so older devices get a
            // plain assignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view?.findViewById<ProgressBar?>(R.id.splashProgress)?.setProgress(
                    getProgress(this@SplashFragment),
                    true
                )
            } else {
                view?.findViewById<ProgressBar?>(R.id.splashProgress)
                    ?.progress = getProgress(this@SplashFragment)
            }
            view?.postDelayed(this, 100)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.splash_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        com.poc.secure.statistics.Seq103Statistic.upload(
            optionCode = "startpage_show",
            extra3 = Build.MANUFACTURER
        )
        // readyState is static and outlives this fragment, so it is reset before observing.
        // Otherwise a true left over from an earlier splash would be delivered at once and
        // navigate home immediately.
        readyState.value = false
        // Tying the observer to the view lifecycle stops delivery once the view is destroyed.
        readyState.observe(
            getViewLifecycleOwner()
        ) { t: Boolean? -> handleReadyChanged(this@SplashFragment, t) }
        checkUserAgreed()
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    private fun checkUserAgreed() {
        // A missing key counts as not agreed, so a first launch shows the privacy dialog.
        val agreed: Boolean =
            com.poc.secure.persistence.PersistenceHub.getStore().get("KEY_USER_AGREED", false)
        if (agreed) {
            requestPermissionsThen(
                Runnable { onAgreedLaunch(this@SplashFragment) }
            )
        } else {
            // Passing false means agreeing leads through loading and the splash ad rather than
            // straight home.
            showPrivacyDialog(false)
        }
    }

    /**
     * skipPermission is true only when the dialog is reached from onTimeout; agreeing then goes
     * straight home.
     */
    private fun showPrivacyDialog(skipPermission: Boolean) {
        view?.findViewById<View?>(R.id.privacyLayout)?.visibility = View.VISIBLE
        val content: String = getString(R.string.privacy_content)
        val spannableString: SpannableString = SpannableString(content)

        // The [01]..[03] placeholders are made invisible
        var startIndex: Int = content.indexOf("[01]")
        // A transparent span leaves the placeholder characters in the layout, so they still take
        // space while unseen.
        spannableString.setSpan(
            ForegroundColorSpan(Color.TRANSPARENT),
            startIndex,
            startIndex + "[01]".length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        startIndex = content.indexOf("[02]")
        spannableString.setSpan(
            ForegroundColorSpan(Color.TRANSPARENT),
            startIndex,
            startIndex + "[02]".length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        startIndex = content.indexOf("[03]")
        spannableString.setSpan(
            ForegroundColorSpan(Color.TRANSPARENT),
            startIndex,
            startIndex + "[03]".length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        var userAgreement: String = getString(R.string.user_agreement)
        // Link ranges come from finding the user_agreement and privacy_policy strings inside
        // privacy_content, so those strings must appear verbatim in it.
        startIndex = content.indexOf(userAgreement)
        val foregroundColorSpan: ForegroundColorSpan =
            ForegroundColorSpan(Color.parseColor("#1AAFFF"))
        // Tapping opens the web view fragment with the agreement URL under "key_url".
        // updateDrawState uses the paint's link color without underline, and a separate blue color
        // span covers the same range.
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(view: View) {
                    val bundle = Bundle()
                    bundle.putString(
                        "key_url",
                        requireContext().getString(R.string.setting_about_user_agreement_url)
                    )
                    navigate(
                        R.id.action_to_web_view_fragment,
                        bundle
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }
            }, startIndex,
            startIndex + getString(R.string.user_agreement).length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            foregroundColorSpan,
            startIndex,
            startIndex + getString(R.string.user_agreement).length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        userAgreement = getString(R.string.privacy_policy)
        startIndex = content.indexOf(userAgreement)
        val foregroundColorSpan2: ForegroundColorSpan = ForegroundColorSpan(
            Color.parseColor("#1AAFFF")
        )
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(view: View) {
                    val bundle = Bundle()
                    bundle.putString(
                        "key_url",
                        requireContext().getString(R.string.setting_about_privacy_url)
                    )
                    navigate(R.id.action_to_web_view_fragment, bundle)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }
            },
            startIndex,
            startIndex + getString(R.string.privacy_policy).length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            foregroundColorSpan2,
            startIndex,
            startIndex + getString(R.string.privacy_policy).length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is what routes touches to the ClickableSpans; without it the links
        // would not respond.
        view?.findViewById<TextView?>(R.id.privacyContent)
            ?.setMovementMethod(LinkMovementMethod.getInstance())
        view?.findViewById<TextView?>(R.id.privacyContent)
            ?.setText(spannableString)
        view?.findViewById<View?>(R.id.agreeButton)
            ?.setOnClickListener { v: View? ->
                onAgreeClicked(
                    this@SplashFragment,
                    skipPermission,
                    v
                )
            }
        // Disagreeing only shows a toast; the overlay stays until the user agrees.
        view?.findViewById<View?>(R.id.disagreeButton)
            ?.setOnClickListener { v: View? ->
                onPrivacyTipsClicked(
                    this@SplashFragment,
                    v
                )
            }
        com.poc.secure.statistics.Seq103Statistic.upload(
            optionCode = "privacypage_show"
        )
    }

    /**
     * Swaps the privacy overlay for the progress bar and starts progressTicker on the view's
     * message queue.
     */
    private fun showLoading() {
        view?.findViewById<View?>(R.id.splashProgress)?.visibility = View.VISIBLE
        view?.findViewById<View?>(R.id.privacyLayout)?.visibility = View.GONE
        view?.post(progressTicker)
    }

    private fun postTimeout(ms: Long) {
        view?.postDelayed(timeoutRunnable, ms)
    }

    /**
     * Reached from the ready observer, the timeout and the agreement paths, so the flag keeps
     * openHome to one call. Progress jumps to the bar's max, or 100 when there is no bar.
     */
    private fun navigateHome() {
        if (navigated) {
            return
        }
        navigated = true
        progress = view?.findViewById<View?>(R.id.splashProgress)?.let {
            it as ProgressBar
        }?.max ?: 100
        FacadeFragment.openHome(this)
    }

    private fun requestPermissionsThen(next: Runnable) {
        // This value is taken before the request chain runs and is read again in its callback at
        // the PrivacyGuard step.
        val readPhoneStateGranted: Boolean =
            d.g.a.b_2.b(requireContext(), permission.READ_PHONE_STATE)
        d.g.a.b_2
            .a(this)
            .b(
                permission.READ_PHONE_STATE,
                permission.WRITE_EXTERNAL_STORAGE,
                permission.ACCESS_FINE_LOCATION,
                permission.ACCESS_COARSE_LOCATION
            )
            .c { isAllPermissionGranted: Boolean, permissionsGranted: MutableList<String>, permissionsDenied: MutableList<String> ->
                if (permissionsGranted.contains(permission.READ_PHONE_STATE)) {
                    // Source "1" marks a grant and "2" a denial; a permission found in neither
                    // list uploads nothing.
                    com.poc.secure.statistics.Seq103Statistic.upload(
                        source = "1",
                        optionCode = "phone_permission_get"
                    )
                } else if (permissionsDenied.contains(permission.READ_PHONE_STATE)) {
                    com.poc.secure.statistics.Seq103Statistic.upload(
                        source = "2",
                        optionCode = "phone_permission_get"
                    )
                }

                if (permissionsGranted.contains(permission.WRITE_EXTERNAL_STORAGE)) {
                    com.poc.secure.statistics.Seq103Statistic.upload(
                        source = "1",
                        optionCode = "storage_permission_get"
                    )
                } else if (permissionsDenied.contains(permission.WRITE_EXTERNAL_STORAGE)) {
                    com.poc.secure.statistics.Seq103Statistic.upload(
                        source = "2",
                        optionCode = "storage_permission_get"
                    )
                }

                // Location counts as granted if either fine or coarse is granted, but as denied
                // only when both are denied.
                if (permissionsGranted.contains(permission.ACCESS_FINE_LOCATION) || permissionsGranted.contains(
                        permission.ACCESS_COARSE_LOCATION
                    )
                ) {
                    com.poc.secure.statistics.Seq103Statistic.upload(
                        source = "1",
                        optionCode = "location_permission_get"
                    )
                } else if (permissionsDenied.contains(permission.ACCESS_FINE_LOCATION) && permissionsDenied.contains(
                        permission.ACCESS_COARSE_LOCATION
                    )
                ) {
                    com.poc.secure.statistics.Seq103Statistic.upload(
                        source = "2",
                        optionCode = "location_permission_get"
                    )
                }

                // Launcher initialization runs here only when AppBootstrap reports agreement.
                if (com.poc.secure.startup.AppBootstrap.isAgreed()) {
                    com.poc.secure.application.MainApp.Launcher.initialize(requireContext())
                }
                // PrivacyGuard is told only when readPhoneStateGranted was false before the
                // request and READ_PHONE_STATE is now in the granted list.
                if (!readPhoneStateGranted) {
                    if (permissionsGranted.contains(permission.READ_PHONE_STATE)) {
                        app.common.base.privacy.PrivacyGuard.onPhoneStatePermissionGranted()
                    }
                }
                // The continuation runs last, after every statistic and init call, whatever was
                // granted or denied.
                next.run()
            }
    }

    /**
     * Singleton callback that sets the ready LiveData back to false through AdEventBus;
     * handleReadyChanged registers it after navigating.
     */
    private class SplashAdResetAction : () -> Unit {
        override fun invoke() {
            com.poc.secure.AdEventBus.setValue(getReadyLiveData(), false)
        }

        companion object {
            val INSTANCE: SplashAdResetAction = SplashAdResetAction()
        }
    }

    companion object {

        /**
         * Shared by every SplashFragment and by SplashAdCountdown, which writes true into it when
         * the ad countdown ends.
         */
        private val readyState: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)

        /**
         * These accessors let the ticker object reach the private progress field of the given
         * instance.
         */
        fun getProgress(instance: SplashFragment): Int {
            return instance.progress
        }

        fun setProgress(instance: SplashFragment, progress: Int) {
            instance.progress = progress
        }

        fun getReadyLiveData(): MutableLiveData<Boolean?> {
            return readyState
        }

        /**
         * Only an explicit true triggers navigation; null and false are ignored.
         */
        fun handleReadyChanged(instance: SplashFragment, ready: Boolean?) {
            if (java.lang.Boolean.TRUE == ready) {
                instance.navigateHome()
                (com.poc.secure.AdEventBus.register(SplashAdResetAction.Companion.INSTANCE))
            }
        }

        /**
         * Handles disagree: formats privacy_tips with the app name, toasts it and records extra1
         * "2", where agreeing records "1".
         */
        fun onPrivacyTipsClicked(instance: SplashFragment, v: View?) {
            val message: String? = instance.requireContext().resources
                .getString(
                    R.string.privacy_tips,
                    instance.requireContext().resources.getString(com.qq.e.R.string.app_name)
                )
            com.poc.secure.AdEventBus.showToast(message)
            com.poc.secure.statistics.Seq103Statistic.upload(
                optionCode = "privacypage_click",
                extra1 = "2"
            )
        }

        /**
         * A pending function id above -1 skips the splash ad and goes home at once. Otherwise the
         * ad load is flagged, the timeout armed and the progress bar started.
         */
        fun onAgreedLaunch(instance: SplashFragment) {
            if (com.poc.secure.func.external.ExternalGlobalMgr.get
                    .getPendingFunId() > -1
            ) {
                instance.navigateHome()
            } else {
                com.poc.secure.AdEventBus.setValue(
                    com.poc.secure.func.splash.SplashAdLayer.loadState,
                    true
                )
                instance.postTimeout(instance.timeoutMillis)
                instance.showLoading()
            }
        }

        fun onAgreeClicked(instance: SplashFragment, skipPermission: Boolean, v: View?) {
            // The flag is stored before permissions are requested, so onTimeout and the next
            // launch read the user as agreed.
            com.poc.secure.persistence.PersistenceHub.getStore().put("KEY_USER_AGREED", true)
                .apply()
            // On the splash-ad path (skipPermission false and pending id -1), the overlay gives
            // way to the progress bar before the permission request starts.
            if (!skipPermission && com.poc.secure.func.external.ExternalGlobalMgr.get
                    .getPendingFunId() == -1
            ) {
                instance.view?.findViewById<View?>(R.id.splashProgress)?.visibility = View.VISIBLE
                instance.view?.findViewById<View?>(R.id.privacyLayout)?.visibility = View.GONE
            }
            instance.requestPermissionsThen(
                Runnable { onAgreeContinue(instance, skipPermission) }
            )
            com.poc.secure.statistics.Seq103Statistic.upload(
                optionCode = "privacypage_click",
                extra1 = "1"
            )
        }

        /**
         * Runs from the permission callback. With skipPermission true or a pending function id it
         * goes home; otherwise it enters the splash-ad phase the way onAgreedLaunch does.
         */
        fun onAgreeContinue(instance: SplashFragment, skipPermission: Boolean) {
            app.common.base.privacy.PrivacyGuard.onPrivacyAgreed()
            if (!skipPermission && com.poc.secure.func.external.ExternalGlobalMgr.get
                    .getPendingFunId() <= -1
            ) {
                instance.postTimeout(instance.timeoutMillis)
                instance.showLoading()
                com.poc.secure.AdEventBus.setValue(
                    com.poc.secure.func.splash.SplashAdLayer.loadState,
                    true
                )
            } else {
                instance.navigateHome()
            }
        }

        /**
         * Fires timeoutMillis after the ad phase starts. It does nothing if the view is gone or
         * the splash ad is showing, leaving that case to the ad countdown. Otherwise it goes home
         * when agreed, or shows the privacy dialog with skipPermission true.
         */
        fun onTimeout(instance: SplashFragment) {
            app.common.base.log.util.LogUtil.info("SplashFragment", "splash timeout")
            if (instance.view == null) {
                return
            }
            if (!com.poc.secure.func.splash.SplashAdLayer.isShowing) {
                val agreed: Boolean =
                    (com.poc.secure.persistence.PersistenceHub.getStore().get("KEY_USER_AGREED", false))
                if (agreed) {
                    instance.navigateHome()
                } else {
                    instance.showPrivacyDialog(true)
                }
            }
        }
    }
}
