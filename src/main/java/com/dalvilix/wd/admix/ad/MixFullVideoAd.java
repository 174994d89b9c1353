/*
 * Loads and shows a full-screen video. loadFullVideo reads the full video placements from
 * MixAdSDK, copies them into fullVideoList and loads the first entry with sort 1 and platform 1
 * through loadMixFullVideo. loadMixFullVideo builds a PlatformAd and relays its events to the
 * caller's OutFullVideoListener. mType links the calls: the platform's ready event sets it, and
 * showFullVideo only plays when it is set. A video must therefore be loaded and report ready
 * before showFullVideo has any effect. Failures before loading are reported through onAdError.
 */
package com.dalvilix.wd.admix.ad;

import android.app.Activity;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.admix.FlowAdController;
import com.dalvilix.wd.admix.MixAdSDK;
import com.dalvilix.wd.admix.PlatformAd;
import com.dalvilix.wd.admix.bean.AdInfoBean;
import com.dalvilix.wd.admix.bean.MixAdBean;
import com.dalvilix.wd.admix.listener.out.OutFullVideoListener;

import java.util.ArrayList;
import java.util.List;

public class MixFullVideoAd {
    /**
     * -1 means no video is ready to show. onAdReady sets it to 1 and showFullVideo puts it back to
     * -1, so each ready event allows one show.
     */
    public int mType = -1;

    /**
     * Null before the first matching load and after destroyFullVideo; each new load overwrites it.
     */
    public FlowAdController mixFullVideo;

    //后台配置的全屏视频广告参数
    public List<AdInfoBean> fullVideoList = new ArrayList<>();

    public static MixFullVideoAd getInstance() {
        return InstanceHolder.getInstance();
    }

    private MixFullVideoAd() {
    }

    //加载广告的统一入口
    public void loadFullVideo(final Activity activity, final OutFullVideoListener listener) {
        LogUtils.e("MixFullVideoAd", "loadFullVideo---start");

        // Rejected up front because every outcome below, failures included, is reported through
        // this listener.
        if (listener == null) {
            throw new NullPointerException(OutFullVideoListener.class.getSimpleName() + "不能为空");
        }

        MixAdBean mixAdBean = MixAdSDK.getInstance().getMixAdBean();
        if (mixAdBean == null) {
            LogUtils.e("MixFullVideoAd", "广告参数错误:远程和本地数据都为空");
            listener.onAdError("MixFullVideoAd_广告参数错误:远程和本地数据都为空");
            return;
        }
        List<AdInfoBean> list = mixAdBean.getFullVideoList();
        if (list == null) {
            LogUtils.e("MixFullVideoAd", "广告参数错误:'全屏视频'参数为空,请检查后台是否配置广告参数和优先级");
            listener.onAdError("MixFullVideoAd_广告参数错误:'全屏视频'参数为空,请检查后台是否配置广告参数和优先级");
            return;
        }

        //移除之前保存的数据
        mType = -1;
        // The entries are copied, so fullVideoList holds its own list; the mType reset above means
        // a video readied by an earlier load cannot be shown while this one loads.
        fullVideoList.clear();
        fullVideoList.addAll(list);

        // 如果优先级是1，就载入广告
        for (AdInfoBean adInfoBean : list) {
            // Null entries are skipped, and only the first match loads. For example, entries (2,1)
            // then (1,1) load the second, and an empty list falls through to the error below.
            if (adInfoBean != null && adInfoBean.getSort() == 1 && adInfoBean.getPlatformId() == 1) {
                LogUtils.e("MixFullVideoAd", "loadFullVideo---adInfoBean---sort:1, platformId:1");
                loadMixFullVideo(activity, adInfoBean, listener);
                return;
            }
        }

        // Reached when no entry has both sort 1 and platform 1; no PlatformAd is built and mType
        // stays -1.
        LogUtils.e("MixFullVideoAd", "loadFullVideo---listener.onAdError, 没有找到优先级为1的广告数据，请检查后台广告参数和优先级是否配置正确");
        listener.onAdError("MixFullVideoAd_没有找到优先级为1的广告数据，请检查后台广告参数和优先级是否配置正确");
    }

    //载入
    public final void loadMixFullVideo(Activity activity, AdInfoBean adInfoBean, final OutFullVideoListener listener) {
        PlatformAd adHandler = new PlatformAd(activity, adInfoBean.getAdId(), PlatformAd.FULL_VIDEO);
        // Keep the handler so showFullVideo and destroyFullVideo act on the most recent load.
        mixFullVideo = adHandler;
        // The video listener adds reward and complete events; here the click and reward events are
        // only logged, while ready, show, complete, close and error reach the caller.
        adHandler.setAdListener(new PlatformAd.VideoListener() {
            @Override
            public void onAdReady(String label) {
                // Set before the caller is told, so a listener that calls showFullVideo from
                // onAdReady finds the video ready.
                mType = 1;
                LogUtils.e("MixFullVideoAd", "load_MixFullVideo_1---onAdReady");
                listener.onAdReady();
            }

            @Override
            public void onAdShow(String label) {
                LogUtils.e("MixFullVideoAd", "load_MixFullVideo_1---onAdShow");
                listener.onAdShow();
            }

            @Override
            public void onAdClick(String label) {
                LogUtils.e("MixFullVideoAd", "load_MixFullVideo_1---onAdClick");
            }

            @Override
            public void onAdReward(String label) {
                LogUtils.e("MixFullVideoAd", "load_MixFullVideo_1---onAdReward");
            }

            @Override
            public void onAdComplete(String label) {
                LogUtils.e("MixFullVideoAd", "load_MixFullVideo_1---onAdComplete");
                listener.onAdComplete();
            }

            @Override
            public void onAdClose(String label) {
                LogUtils.e("MixFullVideoAd", "load_MixFullVideo_1---onAdClose");
                listener.onAdClose();
            }

            @Override
            public void onAdError(String msg) {
                LogUtils.e("MixFullVideoAd", "load_MixFullVideo_1---onAdError, msg:" + msg);
                listener.onAdError(msg);
            }
        });
    }

    //展示全屏视频
    public void showFullVideo() {
        LogUtils.e("MixFullVideoAd", "showFullVideo---start---mType:" + mType);
        // For example, after one ready event the first call plays the video and resets mType, and
        // a second call does nothing until the next ready event.
        if (mType == 1 && mixFullVideo != null) {
            mixFullVideo.showAd();
            mType = -1;
            LogUtils.e("MixFullVideoAd", "showFullVideo---MixFullVideo_1 show");
        }
    }

    //释放全屏视频
    public void destroyFullVideo() {
        if (mixFullVideo != null) {
            mixFullVideo.destroyAd();
            LogUtils.e("MixFullVideoAd", "destroyFullVideo---MixFullVideo_1 destroy");
        }
        // Clearing the list and resetting mType together leave the same state as before any load,
        // so showFullVideo does nothing until a new load reports ready.
        fullVideoList.clear();
        mType = -1;
        mixFullVideo = null;
    }

    private static class InstanceHolder {
        public static final MixFullVideoAd INSTANCE = new MixFullVideoAd();

        public static MixFullVideoAd getInstance() {
            return INSTANCE;
        }
    }
}
