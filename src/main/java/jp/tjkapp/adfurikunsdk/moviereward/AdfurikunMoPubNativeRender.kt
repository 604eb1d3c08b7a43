/*
 * Renders native ads of type MoPubNative for MoPub. createAdView inflates the layout named by a
 * ViewBinder, and renderAdView later moves the ad's own native view into that layout's root. A
 * holder for each rendered root is cached in a weak map, so later renders of the same view reuse
 * it. The root is made visible once the ad view is placed, and extras are bound last whether or
 * not a holder could be built.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.NativeRendererHelper
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMoPubNativeAd.MoPubNative
import java.util.HashMap
import java.util.WeakHashMap

/*
 * ネイティブ情報の描画処理
 *
 */
class AdfurikunMoPubNativeRender(private val viewBinder: ViewBinder) : MoPubAdRenderer<MoPubNative> {

    /**
     * Weak keys keep the cache from holding recycled ad views alive once nothing else references
     * them.
     */
    private var viewHolders: WeakHashMap<View, MoPubViewHolder>? = WeakHashMap()

    class ViewBinder(builder: Builder) {

        var layoutId: Int = builder.layoutId
        // Maps an extra's key to the resource id of the view that should show it, and is passed to
        // NativeRendererHelper.updateExtras on every render.
        var extras: Map<String, Int> = builder.extras

        data class Builder(var layoutId: Int) {

            var extras = mutableMapOf<String, Int>()

            init {
                extras = HashMap()
            }

            fun addExtra(key: String, resourceId: Int): Builder {
                extras[key] = resourceId
                return this
            }

            /**
             * Replaces the whole map with a copy of resourceIds, so entries added earlier through
             * addExtra are dropped.
             */
            fun addExtras(resourceIds: Map<String, Int>): Builder {
                extras = HashMap(resourceIds)
                return this
            }

            fun build(): ViewBinder {
                return ViewBinder(this)
            }
        }
    }

    override fun createAdView(context: Context, parent: ViewGroup?): View {
        // With attachToRoot false, parent only supplies layout parameters, and the caller attaches
        // the returned view.
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false)
    }

    /*
     * Tells the native SDK whether this renderer can render the given ad.
     */
    override fun supports(nativeAd: BaseNativeAd): Boolean {
        return nativeAd is AdfurikunMoPubNativeAd.MoPubNative
    }

    override fun renderAdView(view: View, ad: MoPubNative) {
        LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender renderAdView")
        var holder: MoPubViewHolder? = viewHolders?.get(view)
        if (holder == null) {
            try {
                // If building the holder throws, holder stays null and only the extras below are
                // updated.
                holder = MoPubViewHolder().fromViewBinder(view, viewBinder)
                viewHolders?.set(view, holder)
            } catch (exception: Exception) {
                LogUtil.debug_e("adfurikun", "AdfurikunMoPubNativeRender renderAdView error", exception)
                exception.printStackTrace()
                MoPubViewHolder()
            }
        }
        if (holder != null) {
            updateViews(holder, ad)
            setMainViewVisibility(holder, View.VISIBLE)
        }
        NativeRendererHelper.updateExtras(view, viewBinder.extras, ad.extras)
    }

    private fun updateViews(holder: MoPubViewHolder?, mpn: MoPubNative) {
        LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews")
        if (holder != null) {
            LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews video type:" + mpn.isVideo())
            (holder.mainView as ViewGroup).removeAllViews()
            val nativeView = mpn.getNativeView() ?: return
            (nativeView.parent as? ViewGroup)?.removeView(nativeView)
            (holder.mainView as ViewGroup).addView(nativeView)
        } else {
            LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews failed")
        }
    }

    private fun setMainViewVisibility(holder: MoPubViewHolder, visibility: Int) {
        if (holder.mainView != null) {
            holder.mainView?.visibility = visibility
        }
    }

    class MoPubViewHolder {
        var mainView: View? = null

        /**
         * Ignores its receiver and returns a new holder. renderAdView always passes a non-null
         * view and binder, so mainView becomes the rendered root itself.
         */
        fun fromViewBinder(view: View?, viewBinder: ViewBinder?): MoPubViewHolder {
            val moPubViewHolder = MoPubViewHolder()
            LogUtil.debug("adfurikun", "MoPubViewHolder.fromViewBinder() status=> " + "view:{" + (view != null) + "} binder:{" + (viewBinder != null) + "}")
            if (view != null && viewBinder != null) {
                try {
                    LogUtil.debug_e("adfurikun", "MoPubViewHolder init ")
                    moPubViewHolder.mainView = view
                } catch (exception: ClassCastException) {
                    LogUtil.debug_e("adfurikun", "Could not cast from id in ViewBinder to expected View type", exception)
                    return MoPubViewHolder()
                }
            }
            return moPubViewHolder
        }
    }

}
