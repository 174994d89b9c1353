/*
 * Loads and shows a native interstitial ad. loadNativeInterstitial reads the native interstitial
 * placements from MixAdSDK, copies them into nativeInterstitialList and loads the first entry with
 * sort 1 and platform 1 through loadMixNativeInterstitial. loadMixNativeInterstitial builds a
 * PlatformAd and relays its events to the caller's OutNativeInterstitialListener. mType ties
 * loading to showing: the ready event sets it, and showNativeInterstitial acts only while it is
 * set. Missing settings, a missing list, or no matching entry each end in onAdError instead of a
 * load.
 */
package com.dalvilix.wd.admix.ad;

import android.app.Activity;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.admix.FlowAdController;
import com.dalvilix.wd.admix.FlowAdListener;
import com.dalvilix.wd.admix.MixAdSDK;
import com.dalvilix.wd.admix.PlatformAd;
import com.dalvilix.wd.admix.bean.AdInfoBean;
import com.dalvilix.wd.admix.bean.MixAdBean;
import com.dalvilix.wd.admix.listener.out.OutNativeInterstitialListener;

import java.util.ArrayList;
import java.util.List;

public class MixNativeInterstitialAd {
    /**
     * -1 means no ad is ready to show. onAdReady sets it to 1 and showNativeInterstitial puts it back to
     * -1, so each ready event allows one show.
     */
    public int mType = -1;

    /**
     * Null before the first matching load and after destroyNativeInterstitial; each new load
     * overwrites it.
     */
    public FlowAdController mixNativeInterstitial;

    //后台配置的原生插屏广告广告参数
    public List<AdInfoBean> nativeInterstitialList = new ArrayList<>();

    public static MixNativeInterstitialAd getInstance() {
        return InstanceHolder.getInstance();
    }

    private MixNativeInterstitialAd() {
    }

    //加载广告的统一入口
    public void loadNativeInterstitial(final Activity activity, final OutNativeInterstitialListener listener) {
        LogUtils.e("MixNativeInterstitialAd", "loadNativeInterstitial---start");

        // Rejected up front because every outcome below, failures included, is reported through
        // this listener.
        if (listener == null) {
            throw new NullPointerException(OutNativeInterstitialListener.class.getSimpleName() + "不能为空");
        }

        MixAdBean mixAdBean = MixAdSDK.getInstance().getMixAdBean();
        if (mixAdBean == null) {
            LogUtils.e("MixNativeInterstitialAd", "广告参数错误:远程和本地数据都为空");
            listener.onAdError("MixNativeInterstitialAd_广告参数错误:远程和本地数据都为空");
            return;
        }
        List<AdInfoBean> list = mixAdBean.getNativeInterstitialList();
        if (list == null) {
            LogUtils.e("MixNativeInterstitialAd", "广告参数错误:'原生插屏广告'参数为空,请检查后台是否配置广告参数和优先级");
            listener.onAdError("MixNativeInterstitialAd_广告参数错误:'原生插屏广告'参数为空,请检查后台是否配置广告参数和优先级");
            return;
        }

        //移除之前保存的数据
        mType = -1;
        // The entries are copied, so nativeInterstitialList holds its own list; the mType reset
        // above stops an ad readied by an earlier load from being shown while this one loads.
        nativeInterstitialList.clear();
        nativeInterstitialList.addAll(list);

        // 如果优先级是1，就载入广告
        for (AdInfoBean adInfoBean : list) {
            // Null entries are skipped, and only the first match loads. For example, entries (1,2)
            // then (1,1) load the second, since platform 2 fails the check.
            if (adInfoBean != null && adInfoBean.getSort() == 1 && adInfoBean.getPlatformId() == 1) {
                LogUtils.e("MixNativeInterstitialAd", "loadNativeInterstitial---adInfoBean---sort:1, platformId:1");
                loadMixNativeInterstitial(activity, adInfoBean, listener);
                return;
            }
        }

        // Also reached for an empty list; no PlatformAd is built and mType stays -1.
        LogUtils.e("MixNativeInterstitialAd", "loadNativeInterstitial---listener.onAdError, 没有找到优先级为1的广告数据，请检查后台广告参数和优先级是否配置正确");
        listener.onAdError("MixNativeInterstitialAd_没有找到优先级为1的广告数据，请检查后台广告参数和优先级是否配置正确");
    }

    //载入
    public final void loadMixNativeInterstitial(Activity activity, AdInfoBean adInfoBean, final OutNativeInterstitialListener listener) {
        PlatformAd adHandler = new PlatformAd(activity, adInfoBean.getAdId(), PlatformAd.NATIVE_INTERSTITIAL);
        // Keep the handler so showNativeInterstitial and destroyNativeInterstitial act on the most
        // recent load.
        mixNativeInterstitial = adHandler;
        // A plain listener is enough here: the ad has no reward or complete events, and all five
        // events reach the caller after logging.
        adHandler.setAdListener(new FlowAdListener() {
            @Override
            public void onAdReady(String label) {
                // Set before the caller is told, so a listener that calls showNativeInterstitial
                // from onAdReady finds the ad ready.
                mType = 1;
                LogUtils.e("MixNativeInterstitialAd", "load_MixNativeInterstitial_1---onAdReady");
                listener.onAdReady();
            }

            @Override
            public void onAdShow(String label) {
                LogUtils.e("MixNativeInterstitialAd", "load_MixNativeInterstitial_1---onAdShow");
                listener.onAdShow();
            }

            @Override
            public void onAdClick(String label) {
                LogUtils.e("MixNativeInterstitialAd", "load_MixNativeInterstitial_1---onAdClick");
                listener.onAdClick();
            }

            @Override
            public void onAdClose(String label) {
                LogUtils.e("MixNativeInterstitialAd", "load_MixNativeInterstitial_1---onAdClose");
                listener.onAdClose();
            }

            @Override
            public void onAdError(String msg) {
                LogUtils.e("MixNativeInterstitialAd", "load_MixNativeInterstitial_1---onAdError, msg:" + msg);
                listener.onAdError(msg);
            }
        });
    }

    //展示原生插屏广告
    public void showNativeInterstitial() {
        LogUtils.e("MixNativeInterstitialAd", "showNativeInterstitial---start---mType:" + mType);
        // Needs both a ready event and a stored handler; for example, after
        // destroyNativeInterstitial mType is -1 and the field is null, so a call is logged and
        // ignored.
        if (mType == 1 && mixNativeInterstitial != null) {
            mixNativeInterstitial.showAd();
            // Reset right after showing, so one ready event allows exactly one show even if the
            // caller calls this repeatedly.
            mType = -1;
            LogUtils.e("MixNativeInterstitialAd", "showNativeInterstitial---MixNativeInterstitial_1 show");
        }
    }

    //释放原生插屏广告
    public void destroyNativeInterstitial() {
        if (mixNativeInterstitial != null) {
            mixNativeInterstitial.destroyAd();
            LogUtils.e("MixNativeInterstitialAd", "destroyNativeInterstitial---MixNativeInterstitial_1 destroy");
        }
        // Clearing the list and resetting mType return the object to its state before any load.
        nativeInterstitialList.clear();
        mType = -1;
        mixNativeInterstitial = null;
    }

    private static class InstanceHolder {
        public static final MixNativeInterstitialAd INSTANCE = new MixNativeInterstitialAd();

        public static MixNativeInterstitialAd getInstance() {
            return INSTANCE;
        }
    }
}
