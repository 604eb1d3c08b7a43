/*
 * Connects the MoPub native ad SDK to the NativeAdWorker contract. initWorker reads the ad unit
 * id, starts the MoPub SDK if it is not yet running, and creates a MoPubNative loader wired to a
 * lazily built network listener. preload registers a static renderer bound to the image layout's
 * view IDs and requests an ad. On a successful load the listener stores the ad and reports
 * success. setup then renders that ad into a fresh white container, scales its children from the
 * requested width and height, and attaches click and impression callbacks. The expected order is
 * initWorker, preload, load callback, setup; changeAdSize may follow.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.ViewBinder

open class NativeAdWorker_6020 : NativeAdWorker(){

    /**
     * Stays null when there is no activity or the ad unit id is blank, so preload then does
     * nothing.
     */
    private var moPubNative: MoPubNative? = null
    /**
     * Holds the most recently loaded ad. Non-null means isPrepared reports true. Nothing shown
     * clears it after setup, so it keeps reporting true.
     */
    private var nativeAd: NativeAd? = null
    private var networkListener: MoPubNative.MoPubNativeNetworkListener? = null
    private var eventListener: NativeAd.MoPubNativeEventListener? = null
    private var adUnitId: String? = null
    /**
     * Outer container returned by getNativeAdView. It is replaced on every setup call.
     */
    private var adLayout: RelativeLayout? = null

    override val adNetworkKey: String
        get() = "6020"

    override val adNetworkName: String
        get() = "MoPub"

    override val isProvideTestMode: Boolean
        get() = true

    /**
     * Has no effect until setup has built adLayout and the rendered view contains the parent ID.
     * It then resizes with the same rules setup uses.
     */
    override fun changeAdSize(width: Int, height: Int) {
        adLayout?.let { layout ->
            val parent = layout.findViewById<RelativeLayout>(R.id.mopub_native_parent)
            if (parent != null) {
                parent.layoutParams = RelativeLayout.LayoutParams(width, height)
                applyImageSizes(parent, height)
                applyTextAndBottomSizes(parent, width, height)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        moPubNative?.destroy()
    }

    override fun getNativeAdView(): View? = adLayout

    override fun initWorker() {
        LogUtil.debug(TAG, "${logPrefix()}: init")
        // Without a current activity, nothing is read and no loader is created.
        val activity = currentActivity() ?: return
        val params = adNetworkOptions()
        adUnitId = params?.getString(KEY_AD_UNIT_ID)
        if (adUnitId.isNullOrBlank()) {
            LogUtil.debug_e(TAG, "${logPrefix()}: init is failed. ad_unit_id is empty")
            return
        }

        // The SDK is started only once per process. Its completion callback only logs, and the
        // loader below is built without waiting for it.
        if (!MoPub.isSdkInitialized()) {
            MoPub.initializeSdk(activity, SdkConfiguration.Builder(adUnitId ?: "").build(), object : SdkInitializationListener {
                override fun onInitializationFinished() {
                    LogUtil.debug(TAG, "${logPrefix()}: SdkInitializationListener.onInitializationFinished")
                }
            })
        }

        mSdkVersion = "5.16.4"
        LogUtil.debug(TAG, "${logPrefix()}: >>>>>> sdk_version:$mSdkVersion")

        // In the shown code the listener getter always returns a non-null value, so the loader is
        // created whenever the id is non-blank.
        getNetworkListener()?.let {
            moPubNative = MoPubNative(activity, adUnitId ?: "", it)
        }
    }

    /**
     * A null bundle, or an exception while reading it, counts as invalid. Otherwise the shared
     * validator decides on the unit id.
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        if (options == null) return false
        return try {
            val unitId = options.getString(KEY_AD_UNIT_ID)
            isAdNetworkParamsValid(unitId)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Availability depends on this network key and on the named MoPub class being present.
     */
    override fun isEnable(): Boolean = isEnable(adNetworkKey, "com.mopub.common.MoPub")

    override fun isPrepared(): Boolean {
        val prepared = nativeAd != null
        LogUtil.debug(TAG, "${logPrefix()}: try isPrepared: $prepared")
        return prepared
    }

    override fun preload() {
        // setup inflates the same layout, so the IDs bound here are the ones that setup and
        // changeAdSize later find and resize.
        val viewBinder = ViewBinder.Builder(R.layout.mopub_native_image_layout)
                .mainImageId(R.id.mopub_native_main_image)
                .iconImageId(R.id.mopub_native_icon)
                .titleId(R.id.mopub_native_title)
                .textId(R.id.mopub_native_text)
                .privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon)
                .callToActionId(R.id.mopub_native_call_to_action)
        val renderer = MoPubStaticNativeAdRenderer(viewBinder.build())
        moPubNative?.registerAdRenderer(renderer)
        // The request uses default parameters. The result arrives asynchronously through the
        // network listener, not as a return value.
        moPubNative?.makeRequest(RequestParameters.Builder().build())
    }

    override fun setup(width: Int, height: Int) {
        val activity = currentActivity() ?: return
        // Detaching the old container from its parent keeps a previously shown ad view from
        // staying in the hierarchy.
        adLayout?.let { layout ->
            layout.removeAllViews()
            (layout.parent as? ViewGroup)?.removeView(layout)
        }

        adLayout = RelativeLayout(activity).apply {
            setBackgroundColor(Color.WHITE)
        }

        // Inflated with no root and passed to createAdView as the parent. The cast below assumes
        // the layout's root is a ViewGroup.
        val dummyContainer = LayoutInflater.from(activity)
                .inflate(R.layout.mopub_native_image_layout, null)

        nativeAd?.let { nAd ->
            val adView = nAd.createAdView(activity, dummyContainer as ViewGroup)
            // prepare registers the view with the ad before renderAdView fills in its assets.
            nAd.prepare(adView)
            nAd.renderAdView(adView)

            val parent = adView.findViewById<RelativeLayout>(R.id.mopub_native_parent)
            if (parent != null) {
                adView.layoutParams = RelativeLayout.LayoutParams(width, height)
                applyImageSizes(parent, height)
                applyTextAndBottomSizes(parent, width, height)
            }

            eventListener = createEventListener()
            nAd.setMoPubNativeEventListener(eventListener)

            adLayout?.addView(adView)
        }
    }

    private fun applyImageSizes(parent: RelativeLayout, height: Int) {
        // Example: height 500 gives a main image 400 px tall and a privacy icon 56 px square (400
        // × 0.14).
        val phHeight = (height * 0.8).toInt()
        val phImage = parent.findViewById<ImageView>(R.id.mopub_native_main_image)
        if (phImage != null) {
            phImage.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, phHeight)
        }

        val privacyImage = parent.findViewById<ImageView>(R.id.mopub_native_privacy_information_icon)
        if (privacyImage != null) {
            val iconSize = (phHeight * 0.14).toInt()
            privacyImage.layoutParams = privacyImage.layoutParams.apply {
                width = iconSize
                this.height = iconSize
            }
        }
    }

    private fun applyTextAndBottomSizes(parent: RelativeLayout, width: Int, height: Int) {
        // Works out to width × 0.1125 when both sides are positive. Example: 640×360 gives scale
        // 1.0 and imgHeight 72, so the bottom area is 72, the icon and button 57, button text 21.6
        // px, title 28.8 px and description 14.4 px.
        val imgHeight = height * 0.2 * getAspectScale(width, height)

        val bottomArea = parent.findViewById<RelativeLayout>(R.id.mopub_native_bottom_area)
        if (bottomArea != null) {
            bottomArea.layoutParams = bottomArea.layoutParams.apply {
                this.height = imgHeight.toInt()
            }
        }

        val iconView = parent.findViewById<ImageView>(R.id.mopub_native_icon)
        if (iconView != null) {
            // Unlike bottomArea, the icon's and button's existing params are changed in place
            // rather than reassigned.
            iconView.layoutParams.apply {
                this.width = (imgHeight * 0.8).toInt()
                this.height = (imgHeight * 0.8).toInt()
            }
        }

        val actionBtn = parent.findViewById<TextView>(R.id.mopub_native_call_to_action)
        if (actionBtn != null) {
            actionBtn.layoutParams.apply {
                this.height = (imgHeight * 0.8).toInt()
            }
            actionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (imgHeight * 0.3).toFloat())
        }

        val titleText = parent.findViewById<TextView>(R.id.mopub_native_title)
        if (titleText != null) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (imgHeight * 0.4).toFloat())
        }

        val descText = parent.findViewById<TextView>(R.id.mopub_native_text)
        if (descText != null) {
            descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (imgHeight * 0.2).toFloat())
        }
    }

    private fun getAspectScale(width: Int, height: Int): Float {
        // Non-positive sizes fall back to scale 1, which avoids dividing by zero below.
        if (width <= 0 || height <= 0) return 1.0f
        val originalRatio = 16.0f / 9.0f
        val currentRatio = width.toFloat() / height.toFloat()
        return currentRatio / originalRatio
    }

    private fun createEventListener(): NativeAd.MoPubNativeEventListener {
        return object : NativeAd.MoPubNativeEventListener {
            /**
             * The SDK's impression callback starts the shared viewability check rather than
             * reporting the impression directly.
             */
            override fun onImpression(view: View?) {
                LogUtil.debug(TAG, "${logPrefix()}: MoPubNativeEventListener.onImpression")
                createViewableChecker()
            }

            override fun onClick(view: View?) {
                LogUtil.debug(TAG, "${logPrefix()}: MoPubNativeEventListener.onClick")
                notifyClick()
            }
        }.also {
            // Also stores the listener in the field, as setup does with the returned value.
            eventListener = it
        }
    }

    private fun getNetworkListener(): MoPubNative.MoPubNativeNetworkListener? {
        // Built once and reused, so repeated initWorker calls share one listener instance.
        if (networkListener == null) {
            networkListener = object : MoPubNative.MoPubNativeNetworkListener {
                // Every failure is reported as a generic network error for this key. The SDK's
                // error code is only logged.
                override fun onNativeFail(errorCode: NativeErrorCode?) {
                    LogUtil.debug(TAG, "${logPrefix()}: MoPubNativeNetworkListener.onNativeFail errorCode=${errorCode?.name}")
                    notifyLoadFail(AdNetworkError(adNetworkKey))
                }

                override fun onNativeLoad(ad: NativeAd?) {
                    LogUtil.debug(TAG, "${logPrefix()}: MoPubNativeNetworkListener.onNativeLoad")
                    if (ad != null) {
                        // The earlier ad is destroyed before being replaced, so only one loaded ad
                        // is held at a time.
                        nativeAd?.destroy()
                        nativeAd = ad
                        val info = AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6020, adNetworkKey, ad.adUnitId)
                        notifyLoadSuccess(info)
                    } else {
                        notifyLoadFail(AdNetworkError(adNetworkKey))
                    }
                }
            }
        }
        return networkListener
    }

    companion object {
        private const val TAG = "adfurikun"
        /**
         * Bundle key read by both initWorker and isCheckParams.
         */
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }
}
