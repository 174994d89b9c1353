/*
 * Preloads a full-screen video through the MixFullVideoAd singleton and shows it on request,
 * keeping isAdReady in step with the load callbacks. initAd starts the first load, and each close
 * starts the next. showAd runs the same gate checks in turn, enforces a daily show count kept in
 * "wd_share" preferences, then lets WdUtils.rate decide whether a ready ad is shown. Events go to
 * mListener tagged with mParam. FullVideoBuilder only collects constructor arguments.
 */
package com.dalvilix.wd.mix;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.admix.ad.MixFullVideoAd;
import com.dalvilix.wd.admix.listener.out.OutFullVideoListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.FullVideoWrapper;

public class FullVideoManager extends FullVideoWrapper {

    public static final String TAG = "FullVideoManager";

    public FullVideoManager(FullVideoBuilder builder) {
        this(FullVideoBuilder.getActivity(builder), FullVideoBuilder.getAdId(builder),
                FullVideoBuilder.getOpenId(builder), FullVideoBuilder.getParam(builder), FullVideoBuilder.getFlag(builder));
    }

    /**
     * Loads nothing by itself, so initAd must be called before showAd can find a ready ad.
     */
    public FullVideoManager(Activity activity, @NonNull String adId, String openId, int param, int flag) {
        super();
        init(activity, adId, openId, param, flag);
    }

    @Override
    public void initAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'全屏视频'初始化失败");
            return;
        }

        // Preloads, so that a later showAd can find isAdReady true.
        loadAd();
    }

    @Override
    public void loadAd() {
        MixFullVideoAd.getInstance().loadFullVideo(mActivity.get(), new OutFullVideoListener() {
            @Override
            public void onAdClose() {
                LogUtils.e(TAG, "onAdClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
                // Marks the consumed ad as gone and loads the next one, so that one ad is kept in
                // reserve after each close.
                isAdReady = false;
                loadAd();
            }

            @Override
            public void onAdComplete() {
                LogUtils.e(TAG, "onAdComplete");
                if (mListener != null) {
                    mListener.onAdComplete(mParam);
                }
            }

            @Override
            public void onAdError(String msg) {
                // An error also clears readiness, but starts no reload. The next showAd call
                // triggers one.
                isAdReady = false;
                String tag = "";
                // For "src_timeout" this logs tag "src" and forwards only "timeout".
                if (msg.contains("_")) {
                    tag = msg.substring(0, msg.indexOf("_"));
                    msg = msg.substring(msg.indexOf("_") + 1);
                    LogUtils.e(TAG, "onAdError---tag:" + tag + ", msg:" + msg);
                } else {
                    LogUtils.e(TAG, "onAdError---msg:" + msg);
                }

                if (mListener != null) {
                    mListener.onAdFailed(mParam, msg);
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
            public void onAdReady() {
                LogUtils.e(TAG, "onAdReady");
                isAdReady = true;
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
            }
        });
    }

    @Override
    public boolean showAd() {
        // Key joins the current day, "_full_video_" and mParam, giving a separate daily count per
        // param.
        int showCount = SharedPrefsUtils.get(mActivity.get(), "wd_share", (WdUtils.getCurrentDay() + "_full_video_" + mParam), 0);
        int limit = mAdBean.getShowLimit();   // 展示上限
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limit);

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

        // A limit of -1 means no cap. A reached cap is reported to the listener with its own code.
        if (showCount >= limit && limit != -1) {
            LogUtils.e(TAG, "展示次数已达上限，'全屏视频'展示失败---已展示次数:" + showCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'全屏视频'展示失败");
            }
            return false;
        }

        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'全屏视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'全屏视频'展示失败");
            }
            return false;
        }

        if (!canShow) {
            LogUtils.e(TAG, "广告开关数据还未请求到，'全屏视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关数据还未请求到，'全屏视频'展示失败");
            }
            return false;
        }

        // The count rises only when the ad is actually shown. A false result from WdUtils.rate
        // returns false and leaves the count unchanged.
        if (isAdReady) {
            float showRate = mAdBean.getShowRate();
            if (WdUtils.rate(showRate)) {
                SharedPrefsUtils.put(mActivity.get(), "wd_share", (WdUtils.getCurrentDay() + "_full_video_" + mParam), ++showCount);
                LogUtils.e(TAG, "showAd方法调用成功");
                MixFullVideoAd.getInstance().showFullVideo();
                return true;
            } else {
                LogUtils.e(TAG, "本次不展示'全屏视频'---展示概率:" + showRate);
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999994,本次不展示'全屏视频'");
                }
                return false;
            }
        } else {
            LogUtils.e(TAG, "广告未准备好，'全屏视频'展示失败---已展示次数:" + showCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告未准备好，'全屏视频'展示失败");
            }
            // Starts a load so that a later call may find the ad ready. This call still fails.
            loadAd();
            return false;
        }
    }

    @Override
    public void destroyAd() {
        MixFullVideoAd.getInstance().destroyFullVideo();
    }

    /**
     * Plain holder of constructor arguments. Setters return this for chaining, and the static
     * getters feed the FullVideoManager constructor.
     */
    public static class FullVideoBuilder {
        public Activity activity;
        public String adId;
        public String openId;
        public int param;
        public int flag;

        public static Activity getActivity(FullVideoBuilder builder) {
            return builder.activity;
        }

        public static String getAdId(FullVideoBuilder builder) {
            return builder.adId;
        }

        public static String getOpenId(FullVideoBuilder builder) {
            return builder.openId;
        }

        public static int getFlag(FullVideoBuilder builder) {
            return builder.flag;
        }

        public static int getParam(FullVideoBuilder builder) {
            return builder.param;
        }

        public FullVideoBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public FullVideoBuilder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public FullVideoBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public FullVideoBuilder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public FullVideoBuilder setParam(int param) {
            this.param = param;
            return this;
        }

        public FullVideoManager build() {
            return new FullVideoManager(this);
        }
    }
}
