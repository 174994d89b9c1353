/*
 * Loads and shows a reward video. loadRewardVideo reads the reward video placements from MixAdSDK,
 * copies them into rewardVideoList and loads the first entry with sort 1 and platform 1 through
 * loadMixRewardVideo. loadMixRewardVideo builds a PlatformAd and relays every event, reward
 * included, to the caller's OutRewardVideoListener. mType carries readiness between the calls: the
 * ready event sets it, and showRewardVideo plays only while it is set. A reward video must be
 * loaded and reported ready before it can be shown.
 */
package com.dalvilix.wd.admix.ad;

import android.app.Activity;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.admix.FlowAdController;
import com.dalvilix.wd.admix.MixAdSDK;
import com.dalvilix.wd.admix.PlatformAd;
import com.dalvilix.wd.admix.bean.AdInfoBean;
import com.dalvilix.wd.admix.bean.MixAdBean;
import com.dalvilix.wd.admix.listener.out.OutRewardVideoListener;

import java.util.ArrayList;
import java.util.List;

public class MixRewardVideoAd {
    /**
     * -1 means no video is ready to show. onAdReady sets it to 1 and showRewardVideo puts it back to
     * -1, so each ready event allows one show.
     */
    public int mType = -1;

    /**
     * Null before the first matching load and after destroyRewardVideo; each new load overwrites
     * it.
     */
    public FlowAdController mixRewardVideo;

    //后台配置的激励视频广告参数
    public List<AdInfoBean> rewardVideoList = new ArrayList<>();

    public static MixRewardVideoAd getInstance() {
        return InstanceHolder.getInstance();
    }

    private MixRewardVideoAd() {
    }

    //加载广告的统一入口
    public void loadRewardVideo(final Activity activity, final OutRewardVideoListener listener) {
        LogUtils.e("MixRewardVideoAd", "loadRewardVideo---start");

        // Rejected up front because every outcome below, failures included, is reported through
        // this listener.
        if (listener == null) {
            throw new NullPointerException(OutRewardVideoListener.class.getSimpleName() + "不能为空");
        }

        MixAdBean mixAdBean = MixAdSDK.getInstance().getMixAdBean();
        if (mixAdBean == null) {
            LogUtils.e("MixRewardVideoAd", "广告参数错误:远程和本地数据都为空");
            listener.onAdError("MixRewardVideoAd_广告参数错误:远程和本地数据都为空");
            return;
        }
        List<AdInfoBean> list = mixAdBean.getRewardVideoList();
        if (list == null) {
            LogUtils.e("MixRewardVideoAd", "广告参数错误:'激励视频'参数为空,请检查后台是否配置广告参数和优先级");
            listener.onAdError("MixRewardVideoAd_广告参数错误:'激励视频'参数为空,请检查后台是否配置广告参数和优先级");
            return;
        }

        //移除之前保存的数据
        mType = -1;
        // The entries are copied, so rewardVideoList holds its own list; the mType reset above
        // means a video readied by an earlier load is not shown while this one loads.
        rewardVideoList.clear();
        rewardVideoList.addAll(list);

        // 如果优先级是1，就载入广告
        for (AdInfoBean adInfoBean : list) {
            // Null entries are skipped, and only the first match loads. For example, entries
            // (3,1), (1,1) and (1,1) load the second and never reach the third.
            if (adInfoBean != null && adInfoBean.getSort() == 1 && adInfoBean.getPlatformId() == 1) {
                LogUtils.e("MixRewardVideoAd", "loadRewardVideo---adInfoBean---sort:1, platformId:1");
                loadMixRewardVideo(activity, adInfoBean, listener);
                return;
            }
        }

        // Also reached for an empty list; no PlatformAd is built and mType stays -1.
        LogUtils.e("MixRewardVideoAd", "loadRewardVideo---listener.onAdError, 没有找到优先级为1的广告数据，请检查后台广告参数和优先级是否配置正确");
        listener.onAdError("MixRewardVideoAd_没有找到优先级为1的广告数据，请检查后台广告参数和优先级是否配置正确");
    }

    //载入
    public final void loadMixRewardVideo(Activity activity, AdInfoBean adInfoBean, final OutRewardVideoListener listener) {
        PlatformAd adHandler = new PlatformAd(activity, adInfoBean.getAdId(), PlatformAd.REWARD_VIDEO);
        // Keep the handler so showRewardVideo and destroyRewardVideo act on the most recent load.
        mixRewardVideo = adHandler;
        // Every platform event is logged and then passed on, so the caller sees ready, show,
        // click, reward, complete, close and error.
        adHandler.setAdListener(new PlatformAd.VideoListener() {
            @Override
            public void onAdReady(String label) {
                // Set before the caller is told, so a listener that calls showRewardVideo from
                // onAdReady finds the video ready.
                mType = 1;
                LogUtils.e("MixRewardVideoAd", "load_MixRewardVideo_1---onAdReady");
                listener.onAdReady();
            }

            @Override
            public void onAdShow(String label) {
                LogUtils.e("MixRewardVideoAd", "load_MixRewardVideo_1---onAdShow");
                listener.onAdShow();
            }

            @Override
            public void onAdClick(String label) {
                LogUtils.e("MixRewardVideoAd", "load_MixRewardVideo_1---onAdClick");
                listener.onAdClick();
            }

            @Override
            public void onAdReward(String label) {
                LogUtils.e("MixRewardVideoAd", "load_MixRewardVideo_1---onAdReward");
                listener.onAdReward();
            }

            @Override
            public void onAdComplete(String label) {
                LogUtils.e("MixRewardVideoAd", "load_MixRewardVideo_1---onAdComplete");
                listener.onAdComplete();
            }

            @Override
            public void onAdClose(String label) {
                LogUtils.e("MixRewardVideoAd", "load_MixRewardVideo_1---onAdClose");
                listener.onAdClose();
            }

            @Override
            public void onAdError(String msg) {
                LogUtils.e("MixRewardVideoAd", "load_MixRewardVideo_1---onAdError, msg:" + msg);
                listener.onAdError(msg);
            }
        });
    }

    //展示激励视频
    public void showRewardVideo() {
        LogUtils.e("MixRewardVideoAd", "showRewardVideo---start---mType:" + mType);
        // For example, calling this before the ready event only logs mType -1; after it, the first
        // call plays and later calls wait for the next ready event.
        if (mType == 1 && mixRewardVideo != null) {
            mixRewardVideo.showAd();
            mType = -1;
            LogUtils.e("MixRewardVideoAd", "showRewardVideo---MixRewardVideo_1 show");
        }
    }

    //释放激励视频
    public void destroyRewardVideo() {
        if (mixRewardVideo != null) {
            mixRewardVideo.destroyAd();
            LogUtils.e("MixRewardVideoAd", "destroyRewardVideo---MixRewardVideo_1 destroy");
        }
        // Clearing the list and resetting mType leave the same state as before any load, so a
        // later showRewardVideo does nothing until a new load is ready.
        rewardVideoList.clear();
        mType = -1;
        mixRewardVideo = null;
    }

    private static class InstanceHolder {
        public static final MixRewardVideoAd INSTANCE = new MixRewardVideoAd();

        public static MixRewardVideoAd getInstance() {
            return INSTANCE;
        }
    }
}
