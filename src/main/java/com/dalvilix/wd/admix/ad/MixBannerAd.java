/*
 * Loads a banner into a caller's container. loadBanner reads the banner placements from MixAdSDK,
 * copies them into bannerList and passes the first entry with sort 1 and platform 1 to
 * loadMixBanner. loadMixBanner builds a PlatformAd and relays its events to the caller's
 * OutBannerListener. Missing settings, a missing list, or no matching entry each end in onAdError
 * instead of a load. closeBanner and destroyBanner act on the last PlatformAd built, and one
 * shared instance serves the whole process.
 */
package com.dalvilix.wd.admix.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.admix.FlowAdController;
import com.dalvilix.wd.admix.FlowAdListener;
import com.dalvilix.wd.admix.MixAdSDK;
import com.dalvilix.wd.admix.PlatformAd;
import com.dalvilix.wd.admix.bean.AdInfoBean;
import com.dalvilix.wd.admix.bean.MixAdBean;
import com.dalvilix.wd.admix.listener.out.OutBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MixBannerAd {

    /**
     * Null before the first matching load and after destroyBanner; each new load overwrites it.
     */
    public FlowAdController mixBanner;

    //后台配置的Banner广告参数
    public List<AdInfoBean> bannerList = new ArrayList<>();

    public static MixBannerAd getInstance() {
        return InstanceHolder.getInstance();
    }

    private MixBannerAd() {
    }

    //加载广告的统一入口，Banner载入后即展示在container中
    public void loadBanner(final Activity activity, final ViewGroup container, final int align, final OutBannerListener listener) {
        LogUtils.e("MixBannerAd", "loadBanner---start");

        // Rejected up front because every outcome below, failures included, is reported through
        // this listener.
        if (listener == null) {
            throw new NullPointerException(OutBannerListener.class.getSimpleName() + "不能为空");
        }

        MixAdBean mixAdBean = MixAdSDK.getInstance().getMixAdBean();
        if (mixAdBean == null) {
            LogUtils.e("MixBannerAd", "广告参数错误:远程和本地数据都为空");
            listener.onAdError("MixBannerAd_广告参数错误:远程和本地数据都为空");
            return;
        }
        List<AdInfoBean> list = mixAdBean.getBannerList();
        if (list == null) {
            LogUtils.e("MixBannerAd", "广告参数错误:'Banner广告'参数为空,请检查后台是否配置广告参数和优先级");
            listener.onAdError("MixBannerAd_广告参数错误:'Banner广告'参数为空,请检查后台是否配置广告参数和优先级");
            return;
        }

        // The entries are copied, so bannerList holds its own list and later edits to the settings
        // list do not reach it; the copy replaces whatever an earlier load stored.
        bannerList.clear();
        bannerList.addAll(list);

        // 如果优先级是1，就载入广告
        for (AdInfoBean adInfoBean : list) {
            // Null entries are skipped, and only the first match loads. For example, entries (2,1)
            // then (1,1) load the second, while a lone (1,2) matches nothing.
            if (adInfoBean != null && adInfoBean.getSort() == 1 && adInfoBean.getPlatformId() == 1) {
                LogUtils.e("MixBannerAd", "loadBanner---adInfoBean---sort:1, platformId:1");
                loadMixBanner(activity, container, align, adInfoBean, listener);
                return;
            }
        }

        // Also reached for an empty list, so an empty banner setting reports an error too.
        LogUtils.e("MixBannerAd", "loadBanner---listener.onAdError, 没有找到优先级为1的广告数据，请检查后台广告参数和优先级是否配置正确");
        listener.onAdError("MixBannerAd_没有找到优先级为1的广告数据，请检查后台广告参数和优先级是否配置正确");
    }

    //载入
    public final void loadMixBanner(Activity activity, ViewGroup container, int align, AdInfoBean adInfoBean, final OutBannerListener listener) {
        PlatformAd adHandler = new PlatformAd(activity, adInfoBean.getAdId(), PlatformAd.BANNER);
        adHandler.setContainer(container, align);
        // Keep the handler so closeBanner and destroyBanner act on the most recent load.
        mixBanner = adHandler;
        // Each platform event is logged and passed on; the label is dropped because the
        // OutBannerListener methods here take no argument, and error messages pass through
        // unchanged.
        adHandler.setAdListener(new FlowAdListener() {
            @Override
            public void onAdReady(String label) {
                LogUtils.e("MixBannerAd", "load_MixBanner_1---onAdReady");
                listener.onAdReady();
            }

            @Override
            public void onAdShow(String label) {
                LogUtils.e("MixBannerAd", "load_MixBanner_1---onAdShow");
                listener.onAdShow();
            }

            @Override
            public void onAdClick(String label) {
                LogUtils.e("MixBannerAd", "load_MixBanner_1---onAdClick");
                listener.onAdClick();
            }

            @Override
            public void onAdClose(String label) {
                LogUtils.e("MixBannerAd", "load_MixBanner_1---onAdClose");
                listener.onAdClose();
            }

            @Override
            public void onAdError(String msg) {
                LogUtils.e("MixBannerAd", "load_MixBanner_1---onAdError, msg:" + msg);
                listener.onAdError(msg);
            }
        });
    }

    //关闭Banner
    public void closeBanner() {
        if (mixBanner != null) {
            mixBanner.closeAd();
            LogUtils.e("MixBannerAd", "closeBanner---MixBanner_1 close");
        }
    }

    //释放Banner
    public void destroyBanner() {
        if (mixBanner != null) {
            mixBanner.destroyAd();
            LogUtils.e("MixBannerAd", "destroyBanner---MixBanner_1 destroy");
        }
        // With the list cleared and the field nulled, a second destroyBanner or a later
        // closeBanner does nothing on the platform ad.
        bannerList.clear();
        mixBanner = null;
    }

    private static class InstanceHolder {
        public static final MixBannerAd INSTANCE = new MixBannerAd();

        public static MixBannerAd getInstance() {
            return INSTANCE;
        }
    }
}
