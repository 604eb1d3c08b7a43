/*
 * Loads one AdMob native ad through the Google Mobile Ads AdLoader and renders it either into an
 * inflated layout or into a card built in code. load() starts the request with lazily created
 * listeners. The loaded ad is kept in nativeAd and reported through AdMobHighNativeAdListener,
 * which also receives load failures, clicks, impressions and video start and end events. setup()
 * acts only once nativeAd is set: it binds the ad's assets to a NativeAdView, keeps that view and
 * sizes it through changeAdSize(). createCarouselView() ignores the stored ad and builds a new
 * view from the ad it is given, while destroy() drops the ad, the view and every listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

import java.util.HashMap

internal class AdMobHighNativeAd {
    /**
     * Set only by the loaded-ad callback and cleared by destroy(). Its presence is what isPrepared
     * reports and what setup() needs before it does anything.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Built by setup(). Before that, getNativeAdView() returns null and changeAdSize() computes
     * its ratio but changes nothing.
     */
    private var nativeAdView: NativeAdView? = null

    /**
     * Cached so that repeated load() calls reuse one listener instance. destroy() nulls it, so the
     * next access builds a fresh one.
     */
    private var adListener: AdListener? = null
    private var nativeAdLoadedListener: OnNativeAdLoadedListener? = null

    /**
     * Receives every outward event. Each call on it is null-safe, so events that arrive before
     * setListener() or after destroy() are dropped.
     */
    private var mNativeAdListener: AdMobHighNativeAdListener? = null

    /**
     * Lazily creates the SDK listener on first access and then returns the cached instance.
     */
    private val adListenerInternal: AdListener
        get() {
            if (adListener == null) {
                adListener = object : AdListener() {
                    override fun onAdClicked() {
                        super.onAdClicked()
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                    }

                    // Only the numeric error code is passed on; the message and domain are
                    // dropped.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)
                        mNativeAdListener?.onLoadFail(adError.code)
                    }

                    // Impressions are forwarded only for ads without video. For video ads the host
                    // learns of playback through onVideoStart and onVideoFinish instead. If
                    // nativeAd is still null, the ad counts as non-video and the impression is
                    // forwarded.
                    override fun onAdImpression() {
                        super.onAdImpression()
                        val isVideo = nativeAd?.mediaContent?.hasVideoContent() ?: false
                        if (!isVideo) {
                            mNativeAdListener?.onAdImpression()
                        }
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                    }

                    // The click sent to the host comes from onAdOpened. onAdClicked above forwards
                    // nothing.
                    override fun onAdOpened() {
                        super.onAdOpened()
                        mNativeAdListener?.onClick()
                    }
                }
            }
            return adListener as AdListener
        }

    private val onNativeAdLoadedListenerInternal: OnNativeAdLoadedListener?
        get() {
            if (nativeAdLoadedListener == null) {
                // Stores the ad before notifying, so isPrepared is already true inside
                // onLoadSuccess and setup() can be called from there. Video callbacks are attached
                // here as well as in setup(), so start and end events reach the listener even if
                // setup() is never called.
                nativeAdLoadedListener = OnNativeAdLoadedListener { ad ->
                    nativeAd = ad
                    setupVideoCallbacks(ad)
                    // Uses MediaContent.hasVideoContent(). A missing media content counts as no
                    // video.
                    val isVideo = ad.mediaContent?.hasVideoContent() ?: false
                    mNativeAdListener?.onLoadSuccess(ad, isVideo)
                }
            }
            return nativeAdLoadedListener
        }

    val isPrepared: Boolean
        get() = nativeAd != null

    fun getNativeAdView(): View? = nativeAdView

    /**
     * Does nothing unless activity is non-null and adUnitId is non-blank, which keeps the !! below
     * from throwing. No failure callback fires in that case. adMobAdChoicesPlacement goes straight
     * to NativeAdOptions as the AdChoices corner constant.
     */
    fun load(activity: Activity?, adUnitId: String?, adMobAdChoicesPlacement: Int) {
        if ((activity != null) and (adUnitId != null) and (adUnitId?.isNotBlank() ?: false)) {
            val options = NativeAdOptions.Builder()
                    .setAdChoicesPlacement(adMobAdChoicesPlacement)
                    .build()

            val builder = AdLoader.Builder(activity!!, adUnitId!!)
                    .withNativeAdOptions(options)
                    .forNativeAd(onNativeAdLoadedListenerInternal)
                    .withAdListener(adListenerInternal)

            // The result arrives later through the two listeners above. Each call sends a new
            // request with default targeting, and a later success replaces nativeAd.
            builder.build()?.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Destroys the view before the ad. Afterwards isPrepared is false and load() rebuilds its
     * listeners lazily, but setListener() must be called again because mNativeAdListener is
     * cleared too.
     */
    fun destroy() {
        nativeAdView?.destroy()
        nativeAdView = null
        nativeAd?.destroy()
        nativeAd = null
        adListener = null
        nativeAdLoadedListener = null
        mNativeAdListener = null
    }

    fun setListener(listener: AdMobHighNativeAdListener?) {
        this.mNativeAdListener = listener
    }

    /**
     * Returns without effect if activity is null or no ad has loaded yet.
     */
    fun setup(activity: Activity?, width: Int, height: Int) {
        if (activity == null) {
            return
        }

        nativeAd?.let {
            val adView = NativeAdView(activity)
            // Set the media view.
            val inflate = LayoutInflater.from(activity).inflate(R.layout.adf_admob_native_layout, null)
            // Inflating with a null root drops the layout's own root layout params; changeAdSize()
            // later gives the root explicit FrameLayout params.
            adView.addView(inflate)

            val mediaArea = adView.findViewById<RelativeLayout>(R.id.admob_native_media_view_area)
            val mediaView = MediaView(activity)
            // This ID is what findViewById(101) below uses to register this view as the ad's
            // mediaView, so it must not clash with an ID in the inflated layout.
            mediaView.id = 101
            // These centered wrap-content params are temporary: changeAdSize() replaces them with
            // full width and 80% of the height.
            mediaView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            mediaArea.addView(mediaView)

            // Set other ad assets.
            adView.mediaView = adView.findViewById(101)
            adView.headlineView = adView.findViewById(R.id.admob_native_headline)
            adView.bodyView = adView.findViewById(R.id.admob_native_body)
            adView.callToActionView = adView.findViewById(R.id.admob_native_call_to_action)
            adView.iconView = adView.findViewById(R.id.admob_native_icon)
            adView.advertiserView = adView.findViewById(R.id.admob_native_advertiser)
            // Star rating, price and store assets are not shown, so their slots are explicitly
            // left empty.
            adView.starRatingView = null
            adView.priceView = null
            adView.storeView = null

            (adView.headlineView as TextView).text = it.headline ?: ""
            (adView.bodyView as TextView).text = it.body ?: ""
            (adView.advertiserView as TextView).text = it.advertiser ?: ""

            // The call-to-action and the icon are made visible only when the ad supplies them.
            // changeAdSize() resizes each of them only while it is visible.
            it.callToAction?.let { text ->
                (adView.callToActionView as TextView).text = text
                adView.callToActionView?.visibility = View.VISIBLE
            }

            it.icon?.let { icon ->
                if (icon.drawable != null) {
                    (adView.iconView as ImageView).setImageDrawable(icon.drawable)
                    adView.iconView?.visibility = View.VISIBLE
                }
            }

            // Assign native ad object to the native view.
            it.mediaContent?.let { mediaContent ->
                adView.mediaView?.mediaContent = mediaContent
            }
            // The ad is attached after every asset view and the media content are registered.
            adView.nativeAd = it

            // Set video listener.
            setupVideoCallbacks(it)

            // Set adView.
            nativeAdView = adView

            // Change layout (width, height).
            changeAdSize(width, height)
        }
    }

    /**
     * Attaches lifecycle callbacks only when the ad's VideoController reports video. Calling it
     * twice, once from the load callback and once from setup(), just replaces the callback object.
     * Only start and end are forwarded; mute, pause and play are ignored.
     */
    private fun setupVideoCallbacks(nativeAd: NativeAd?) {
        nativeAd?.let {
            // 動画を設定しているとき
            if (it.mediaContent?.videoController?.hasVideoContent() == true) {
                it.mediaContent?.videoController?.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                    override fun onVideoEnd() {
                        super.onVideoEnd()
                        mNativeAdListener?.onVideoFinish()
                    }

                    override fun onVideoMute(isMuted: Boolean) {
                        super.onVideoMute(isMuted)
                    }

                    override fun onVideoPause() {
                        super.onVideoPause()
                    }

                    override fun onVideoPlay() {
                        super.onVideoPlay()
                    }

                    override fun onVideoStart() {
                        super.onVideoStart()
                        mNativeAdListener?.onVideoStart()
                    }
                }
            }
        }
    }

    /**
     * Returns null unless detail is a NativeAd. Otherwise it returns WRAPPER (the card) and
     * NATIVE_AD_VIEW (the NativeAdView holding it). The card is width by height and split
     * vertically by weight out of 7.3: bodySize for the media board, infoSize for the text panel
     * and buttonSize for the button. For example, 5, 1.3 and 1 on a height of 730 give 500, 130
     * and 100 px. With the default 0f, a section gets no height.
     */
    fun createCarouselView(context: Context, detail: Any?, width: Int,
                           height: Int, bodySize: Float = 0f, infoSize: Float = 0f, buttonSize: Float = 0f):
            HashMap<String, View>? {
        val adView = NativeAdView(context)

        if (adView.parent != null && adView.parent is ViewGroup) {
            val parent = adView.parent as ViewGroup
            parent.removeView(adView)
        }

        if (detail is NativeAd) {

            /*
            radii[0] 左上X座標
            radii[1] 左上Y座標
            radii[2] 右上X座標
            radii[3] 右上Y座標
            radii[4] 右下X座標
            radii[5] 右下Y座標
            radii[6] 左下X座標
            radii[7] 左下Y座標
             */

            val wrapper = LinearLayout(context)
            wrapper.orientation = LinearLayout.VERTICAL
            // Callers' three weights are measured against this sum, so passing weights that add up
            // to 7.3 fills the card exactly.
            wrapper.weightSum = 7.3f
            wrapper.layoutParams = LinearLayout.LayoutParams(width, height)
            wrapper.removeAllViews()

            val wrapperBoard = LinearLayout(context)
            val wrapperBoardParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, bodySize)
            wrapperBoardParams.gravity = Gravity.CENTER
            wrapperBoard.orientation = LinearLayout.VERTICAL
            // Top, media and bottom panels take 2, 6 and 2 of these 10 parts. A 500px board, less
            // its padding, splits roughly into 100, 300 and 100 px.
            wrapperBoard.weightSum = 10f //メディア部、広告情報部の合計ウエイト
            wrapperBoard.layoutParams = wrapperBoardParams
            wrapperBoard.setPadding(2, 2, 2, -2)
            wrapperBoard.removeAllViews()

            val topRoundPanel = View(context)
            topRoundPanel.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f) //外枠 画像上部の矩形
            val backgroundGradient = GradientDrawable()
            backgroundGradient.setColor(Color.parseColor("#eeeeee"))
            backgroundGradient.shape = GradientDrawable.RECTANGLE
            // Radii are (x, y) pairs in the corner order listed in the block comment above.
            backgroundGradient.cornerRadii = floatArrayOf(0f, 15f, 15f, 15f, 15f, 0f, 0f, 0f)
            val backDrawable = arrayOf<Drawable>(backgroundGradient)
            val layerDrawable = LayerDrawable(backDrawable)
            // Narrows the drawn shape by 2px on each side within the panel's bounds.
            layerDrawable.setLayerInset(0, 2, 0, 2, 0)
            // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
            // deprecated setBackgroundDrawable. The same check appears for the PR badge and the
            // button frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                topRoundPanel.background = layerDrawable
            } else {
                topRoundPanel.setBackgroundDrawable(layerDrawable)
            }

            val mediaPanel = LinearLayout(context)
            mediaPanel.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,
                    6.0f) //外枠  画像パネル部を囲む長方形
            mediaPanel.orientation = LinearLayout.VERTICAL
            mediaPanel.setBackgroundColor(Color.parseColor("#eeeeee"))
            mediaPanel.weightSum = 10f

            val bottomRoundPanel = View(context)
            bottomRoundPanel.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f) //外枠　画像部下部の矩形
            bottomRoundPanel.setBackgroundColor(Color.parseColor("#eeeeee"))

            wrapperBoard.addView(topRoundPanel, 0)
            wrapperBoard.addView(mediaPanel, 1)
            wrapperBoard.addView(bottomRoundPanel, 2)
            wrapper.removeView(wrapperBoard)
            // Index 0 puts the media board at the top. infoPanel and ctaButton are added later at
            // indices 1 and 2 to complete the vertical order.
            wrapper.addView(wrapperBoard, 0)

            val mediaView = MediaView(context)
            mediaView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            mediaPanel.addView(mediaView)

            val infoPanel = RelativeLayout(context)
            val infoPanelLayout = LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    0, infoSize)
            infoPanel.layoutParams = infoPanelLayout
            infoPanel.setPadding(12, 5, 12, 5)

            val adText = TextView(context)
            val adTextLayout = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
            adTextLayout.addRule(RelativeLayout.CENTER_IN_PARENT)
            adTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            adText.layoutParams = adTextLayout
            adText.setTextColor(Color.BLACK)
            adText.setLineSpacing(0.5f, 1f)
            adText.typeface = Typeface.create("sans-serif", Typeface.BOLD)
            adText.id = 232342
            adText.maxLines = 3
            adText.ellipsize = TextUtils.TruncateAt.END
            // Text sizes are converted from dp to pixels and applied as COMPLEX_UNIT_PX. For
            // example, 14dp at a density of 2.0 gives 28px.
            adText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 14).toFloat())
            infoPanel.addView(adText, 0)

            val PR = TextView(context)
            val PRLayout = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            PRLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            PRLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            PRLayout.setMargins(0, 0, 3, 0)
            PR.layoutParams = PRLayout
            PR.setTextColor(Color.parseColor("#888888"))
            PR.text = "PR"
            // ID 100 is the anchor for advertiserText's RIGHT_OF rule below, which places that
            // label to the right of the PR badge.
            PR.id = 100
            PR.setPadding(6, 6, 6, 6)

            val shape = GradientDrawable()
            shape.cornerRadius = 9f
            shape.setStroke(3, Color.parseColor("#eeeeee"))
            shape.setColor(Color.parseColor("#eeeeee"))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                PR.background = shape
            } else {
                PR.setBackgroundDrawable(shape)
            }
            PR.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 10).toFloat())

            infoPanel.addView(PR, 1)

            val advertiserText = TextView(context)
            val textLayout = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            textLayout.addRule(RelativeLayout.CENTER_IN_PARENT)
            textLayout.addRule(RelativeLayout.RIGHT_OF, 100)
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            advertiserText.layoutParams = textLayout
            advertiserText.setTextColor(Color.parseColor("#888888"))
            advertiserText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 10).toFloat())

            infoPanel.addView(advertiserText, 2)

            // The frame takes buttonSize as its weight within the wrapper. Its label is added
            // below, so the frame itself has no content yet.
            val ctaButton = createRoundedFrame(context, buttonSize)

            val textCta = TextView(context)
            val ctaButtonLayout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            ctaButtonLayout.gravity = Gravity.CENTER
            ctaButtonLayout.topMargin = 3
            textCta.layoutParams = ctaButtonLayout
            textCta.setTextColor(Color.parseColor("#466DB2"))
            textCta.text = "詳しくはこちら"
            textCta.gravity = Gravity.CENTER
            textCta.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 13).toFloat())
            textCta.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            ctaButton.removeView(textCta)
            ctaButton.addView(textCta)

            wrapper.addView(infoPanel, 1)
            wrapper.addView(ctaButton, 2)

            adText.text = detail.body
            advertiserText.text = detail.advertiser

            detail.mediaContent?.let { mediaView.mediaContent = it }
            // FIT_CENTER scales the image to fit the media panel while keeping its aspect ratio.
            mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)

            adView.headlineView = adText
            adView.bodyView = PR
            adView.advertiserView = advertiserText
            adView.callToActionView = ctaButton
            adView.mediaView = mediaView
            // The ad is attached after the asset views are registered. The wrapper is then added
            // so the NativeAdView contains the whole card.
            adView.setNativeAd(detail)
            adView.addView(wrapper)

            val resultView = HashMap<String, View>()
            resultView["WRAPPER"] = wrapper
            resultView["NATIVE_AD_VIEW"] = adView
            return resultView
        }
        return null
    }


    /**
     * Media takes 80% of the height, and the remaining 20% (baseHeight) drives the other sizes,
     * scaled by the ratio to 16:9. For a 640x360 area the ratio is 1.0: media 288, baseHeight 72,
     * icon and button 57 (57.6 truncated), headline text 21.6px, body and advertiser text 14.4px.
     * For 320x360 the ratio is 0.5, so the icon becomes 28.
     */
    fun changeAdSize(width: Int, height: Int) {
        val ratio = calculateRatio(width, height)

        nativeAdView?.let {

            val mediaViewHeight = height * 0.8f
            val baseHeight = height * 0.2f
            val baseBorderHeight = baseHeight * ratio * 0.8f
            val baseBorderTextHeight = baseHeight * ratio * 0.3f
            val detailTextSize = baseHeight * ratio * 0.2f

            // Root view.
            val rootView = it.findViewById<View>(R.id.admob_native_parent) as RelativeLayout
            // The inflated layout must contain admob_native_parent as a RelativeLayout, or the
            // cast throws. FrameLayout params match NativeAdView, which is a FrameLayout.
            rootView.layoutParams = FrameLayout.LayoutParams(width, height)

            // Media view.
            it.mediaView?.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mediaViewHeight.toInt())

            // Icon view.
            val icon = it.iconView as ImageView
            // Hidden icons (no icon in the ad) keep their layout size.
            if (icon.visibility == View.VISIBLE) {
                icon.layoutParams.height = baseBorderHeight.toInt()
                icon.layoutParams.width = baseBorderHeight.toInt()
            }

            // Headline.
            (it.headlineView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, baseBorderTextHeight)

            // Description.
            (it.bodyView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, detailTextSize)

            // Advertiser.
            (it.advertiserView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, detailTextSize)

            // Detail button.
            val btn = it.callToActionView as TextView
            // The button is resized only when setup() made it visible, that is, when the ad has a
            // call-to-action.
            if (btn.visibility == View.VISIBLE) {
                btn.layoutParams.height = baseBorderHeight.toInt()
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseBorderTextHeight)
            }
        }
    }

    /**
     * Gives width/height divided by 16:9, so an area wider than 16:9 yields a ratio above 1 and
     * larger text. If either side is zero or negative it returns 1.0, and sizes then follow the
     * height alone.
     */
    private fun calculateRatio(width: Int, height: Int): Float {
        if ((width > 0) and (height > 0)) {
            //アスペクト比を動画の1.7777778に固定
            val videoAspect = 1.7777778f
            val aspect = width / height.toFloat()
            return aspect / videoAspect
        }
        return 1.0f
    }

    companion object {
        /**
         * Truncates toward zero: 10dp at a density of 1.5 gives 15px, and 13dp gives 19 (19.5
         * truncated). A null context or missing display metrics gives 0.
         */
        private fun dpToPx(context: Context?, dp: Int): Int {
            val r = context?.resources
            val d = r?.displayMetrics
            val px = if (d != null) (dp * d.density).toInt() else 0
            return px
        }

        /**
         * Builds an empty FrameLayout with weight as its share of the parent LinearLayout's height
         * and a rounded white, outlined background. The caller adds the label.
         */
        private fun createRoundedFrame(context: Context, weight: Float): FrameLayout {
            val ctaButton = FrameLayout(context)
            val ctaButtonLayout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, weight)
            ctaButtonLayout.gravity = Gravity.CENTER
            ctaButton.layoutParams = ctaButtonLayout
            val backgroundGradient = GradientDrawable()
            backgroundGradient.setStroke(2, Color.parseColor("#dddddd"))
            backgroundGradient.setColor(Color.WHITE)
            backgroundGradient.shape = GradientDrawable.RECTANGLE
            backgroundGradient.cornerRadii = floatArrayOf(15f, 0f, 15f, 0f, 15f, 15f, 15f, 15f)
            val backDrawable = arrayOf<Drawable>(backgroundGradient)
            val layerDrawable = LayerDrawable(backDrawable)
            // Leaves 6px undrawn above the background, which separates the button from the info
            // panel. The label's 3px top margin shifts the text toward the drawn area.
            layerDrawable.setLayerInset(0, 0, 6, 0, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ctaButton.background = layerDrawable
            } else {
                ctaButton.setBackgroundDrawable(layerDrawable)
            }
            return ctaButton

        }
    }
}
