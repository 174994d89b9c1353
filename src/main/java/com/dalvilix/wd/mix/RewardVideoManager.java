/*
 * Wraps the shared MixRewardVideoAd singleton for one slot identified by mParam. The constructors
 * pass activity, ids, param and flag to init. loadAd registers a listener that tracks isAdReady
 * and forwards events to mListener. showAd checks the switch, region or holiday, daily cap,
 * activity, canShow and readiness gates in that order before showing. Shows are counted per day
 * and slot in the "wd_share" preferences. Closing the video, or a show refused for lack of
 * readiness, starts a new load. There is no random show-rate gate, so a ready ad that passes every
 * gate is shown.
 */
package com.dalvilix.wd.mix;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.admix.ad.MixRewardVideoAd;
import com.dalvilix.wd.admix.listener.out.OutRewardVideoListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;

/**
 * Des: '激励视频广告'管理类
 */
public class RewardVideoManager extends RewardVideoWrapper {

    public static final String TAG = "RewardVideoManager";

    /**
     * Fluent holder for the constructor arguments; build() passes unset fields on as null or 0.
     */
    public static class RewardVideoBuilder {
        public Activity activity;
        public String adId;
        public String openId;
        public int param;
        public int flag;

        public static Activity getActivity(RewardVideoBuilder builder) {
            return builder.activity;
        }

        public static String getAdId(RewardVideoBuilder builder) {
            return builder.adId;
        }

        public static String getOpenId(RewardVideoBuilder builder) {
            return builder.openId;
        }

        public static int getParam(RewardVideoBuilder builder) {
            return builder.param;
        }

        public static int getFlag(RewardVideoBuilder builder) {
            return builder.flag;
        }

        public RewardVideoBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public RewardVideoBuilder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public RewardVideoBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public RewardVideoBuilder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public RewardVideoBuilder setParam(int param) {
            this.param = param;
            return this;
        }

        public RewardVideoManager build() {
            return new RewardVideoManager(this);
        }
    }

    /**
     * Unpacks the builder via its static getters so both constructors reach the same init call.
     */
    public RewardVideoManager(RewardVideoBuilder builder) {
        this(RewardVideoBuilder.getActivity(builder), RewardVideoBuilder.getAdId(builder), RewardVideoBuilder.getOpenId(builder),
                RewardVideoBuilder.getParam(builder), RewardVideoBuilder.getFlag(builder));
    }

    public RewardVideoManager(Activity activity, @NonNull String adId, String openId, int param, int flag) {
        super();
        init(activity, adId, openId, param, flag);
    }

    @Override
    public void initAd() {
        // Without an activity no load is started, so showAd later fails on the activity or
        // readiness check.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'激励视频'初始化失败");
            return;
        }
        loadAd();
    }

    @Override
    public void loadAd() {
        // A fresh listener is registered on each load; every forwarded callback carries mParam.
        MixRewardVideoAd.getInstance().loadRewardVideo(mActivity.get(), new OutRewardVideoListener() {
            @Override
            public void onAdReady() {
                LogUtils.e(TAG, "onAdReady");
                // Set before mListener is told, so a show triggered from onAdReady passes the
                // readiness gate.
                isAdReady = true;
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.e(TAG, "onAdShow");
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }

            @Override
            public void onAdError(String msg) {
                isAdReady = false;
                // Text before the first underscore is logged as a tag and dropped: "x_timeout"
                // reaches mListener as "timeout".
                if (msg.contains("_")) {
                    String adTag = msg.substring(0, msg.indexOf("_"));
                    msg = msg.substring(msg.indexOf("_") + 1);
                    LogUtils.e(TAG, "onAdError---tag:" + adTag + ", msg:" + msg);
                } else {
                    LogUtils.e(TAG, "onAdError---msg:" + msg);
                }
                if (mListener != null) {
                    mListener.onAdFailed(mParam, msg);
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.e(TAG, "onAdClick");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdReward() {
                // Only logged; no listener call is made for this event, unlike onAdComplete below.
                LogUtils.e(TAG, "onAdReward");
            }

            @Override
            public void onAdComplete() {
                LogUtils.e(TAG, "onAdComplete");
                if (mListener != null) {
                    mListener.onAdComplete(mParam);
                }
            }

            @Override
            public void onAdClose() {
                LogUtils.e(TAG, "onAdClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
                // 关闭后继续加载新的广告
                isAdReady = false;
                // Runs after isAdReady is cleared, so the next showAd waits for this reload's
                // onAdReady.
                loadAd();
            }
        });
    }

    @Override
    public boolean showAd() {
        String currentDay = WdUtils.getCurrentDay();
        // Day plus slot key, e.g. day D and mParam 1 give D + "_reward_video_1", so counts restart
        // at 0 each new day.
        String shareKey = currentDay + "_reward_video_" + mParam;
        int showCount = SharedPrefsUtils.get(mActivity.get(), "wd_share", shareKey, 0);
        int showLimit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + showLimit);

        // Failure codes: 9999992 for switch, region, activity, canShow or readiness problems,
        // 9999993 for the daily cap.
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "广告开关未打开或使用了错误的广告开关");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关未打开或使用了错误的广告开关");
            }
            return false;
        }
        if (!mAdBean.isShowOpen()) {
            LogUtils.e(TAG, "当前设备处于广告展示黑名单地区 或 广告开关已启用节假日控制，当天不展示广告");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,当前设备处于广告展示黑名单地区 或 广告开关已启用节假日控制，当天不展示广告");
            }
            return false;
        }
        // -1 means unlimited; with limit 5, counts 0 to 4 pass and count 5 fails.
        if (showCount >= showLimit && showLimit != -1) {
            LogUtils.e(TAG, "展示次数已达上限，'激励视频'展示失败---已展示次数:" + showCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'激励视频'展示失败");
            }
            return false;
        }
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'激励视频'展示失败");
            }
            return false;
        }
        if (!canShow) {
            LogUtils.e(TAG, "广告开关数据还未请求到，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关数据还未请求到，'激励视频'展示失败");
            }
            return false;
        }

        if (isAdReady) {
            // The count is saved before showRewardVideo, so each call that reaches here uses up
            // one of the day's shows.
            SharedPrefsUtils.put(mActivity.get(), "wd_share", shareKey, ++showCount);
            LogUtils.e(TAG, "showAd方法调用成功");
            MixRewardVideoAd.getInstance().showRewardVideo();
            return true;
        } else {
            LogUtils.e(TAG, "广告未准备好，'激励视频'展示失败---已展示次数:" + showCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告未准备好，'激励视频'展示失败");
            }
            // A not-ready call still returns false but starts a reload for a later attempt.
            loadAd();
            return false;
        }
    }

    @Override
    public void destroyAd() {
        // Releases the ad through the singleton that loadAd and showAd also use.
        MixRewardVideoAd.getInstance().destroyRewardVideo();
    }
}
