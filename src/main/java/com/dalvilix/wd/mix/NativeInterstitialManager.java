/*
 * Manages one native interstitial ad slot on top of the shared MixNativeInterstitialAd singleton.
 * Either constructor hands activity, ids, slot param and flag to init. initTime fills mAdBean on a
 * background thread and then sets canShow. loadAd registers a listener that tracks isAdReady and
 * forwards each event to mListener tagged with mParam. showAd runs a fixed chain of gates before
 * showing and counts each show per day in shared preferences; a close, or a show refused for lack
 * of readiness, starts a new load so a later call can succeed.
 */
package com.dalvilix.wd.mix;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.admix.ad.MixNativeInterstitialAd;
import com.dalvilix.wd.admix.listener.out.OutNativeInterstitialListener;
import com.dalvilix.wd.admix.utils.MixUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.InterstitialWrapper;

/**
 * Des: '原生插屏广告'管理类
 */
public class NativeInterstitialManager extends InterstitialWrapper {

    public static final String TAG = "NativeInterstitialManager";

    /**
     * Fluent holder for the constructor arguments; any field left unset reaches the constructor as
     * null or 0.
     */
    public static class NativeInterstitialBuilder {
        public Activity activity;
        public String adId;
        public String openId;
        public int param;
        public int flag;

        public static Activity getActivity(NativeInterstitialBuilder builder) {
            return builder.activity;
        }

        public static String getAdId(NativeInterstitialBuilder builder) {
            return builder.adId;
        }

        public static String getOpenId(NativeInterstitialBuilder builder) {
            return builder.openId;
        }

        public static int getParam(NativeInterstitialBuilder builder) {
            return builder.param;
        }

        public static int getFlag(NativeInterstitialBuilder builder) {
            return builder.flag;
        }

        public NativeInterstitialBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public NativeInterstitialBuilder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public NativeInterstitialBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public NativeInterstitialBuilder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public NativeInterstitialBuilder setParam(int param) {
            this.param = param;
            return this;
        }

        public NativeInterstitialManager build() {
            return new NativeInterstitialManager(this);
        }
    }

    /**
     * Reads the builder through its static getters and delegates to the five-argument constructor,
     * so both paths end in the same init call.
     */
    public NativeInterstitialManager(NativeInterstitialBuilder builder) {
        this(NativeInterstitialBuilder.getActivity(builder), NativeInterstitialBuilder.getAdId(builder), NativeInterstitialBuilder.getOpenId(builder),
                NativeInterstitialBuilder.getParam(builder), NativeInterstitialBuilder.getFlag(builder));
    }

    public NativeInterstitialManager(Activity activity, @NonNull String adId, String openId, int param, int flag) {
        super();
        init(activity, adId, openId, param, flag);
    }

    @Override
    public void initTime() {
        // The IP lookup and bean setup run on a new thread, off the caller's thread, so this
        // method returns before the config is ready.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String ip = WdUtils.getIp();
                int versionCode = AppUtils.getVersionCode(mActivity.get());
                WdUtils.newAdBean(mAdBean, mOpenId, versionCode, ip);
                // Set only after newAdBean returns, so showAd keeps failing its canShow gate until
                // the bean has been filled.
                canShow = true;

                // 关联'原生插屏广告'关键参数到mix模块
                MixUtils.setNativeInterstitialCanOpen(mAdBean.isClickOpen());
                MixUtils.setNativeInterstitialRate(mAdBean.getClickRate());
            }
        }).start();
    }

    @Override
    public void initAd() {
        // With no activity nothing is loaded, so later showAd calls fail on the activity or
        // readiness checks.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生插屏广告'初始化失败");
            return;
        }
        loadAd();
    }

    @Override
    public void loadAd() {
        // Each call registers a fresh listener with the shared singleton; every callback passes
        // mParam to mListener.
        MixNativeInterstitialAd.getInstance().loadNativeInterstitial(mActivity.get(), new OutNativeInterstitialListener() {
            @Override
            public void onAdReady() {
                LogUtils.e(TAG, "onAdReady");
                // Set before notifying, so a showAd call made from inside mListener.onAdReady
                // already sees the ad as ready.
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
                // A message may carry a tag before its first underscore: "x_timeout" logs tag "x"
                // and forwards only "timeout"; a message with no underscore is forwarded whole.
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
            public void onAdClose() {
                LogUtils.e(TAG, "onAdClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
                // 关闭后继续加载新的广告
                isAdReady = false;
                // isAdReady was cleared first, so showAd cannot report a closed ad as ready while
                // this reload is pending.
                loadAd();
            }
        });
    }

    @Override
    public boolean showAd() {
        // The key joins the day and the slot, e.g. day D with mParam 2 gives D +
        // "_native_interstitial_2", so each slot's counter starts again at 0 on a new day.
        String currentDay = WdUtils.getCurrentDay();
        String shareKey = currentDay + "_native_interstitial_" + mParam;
        int showCount = SharedPrefsUtils.get(mActivity.get(), "wd_share", shareKey, 0);
        int showLimit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + showLimit);

        // Gates run in a fixed order and each failure sends a code before the comma: 9999992 for
        // switch, region, activity, config or readiness problems, 9999993 for the daily cap,
        // 9999994 for a skipped rate draw.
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
        // A limit of -1 disables the cap; otherwise with limit 3, counts 0 to 2 pass and count 3
        // fails.
        if (showCount >= showLimit && showLimit != -1) {
            LogUtils.e(TAG, "展示次数已达上限，'原生插屏广告'展示失败---已展示次数:" + showCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'原生插屏广告'展示失败");
            }
            return false;
        }
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'原生插屏广告'展示失败");
            }
            return false;
        }
        if (!canShow) {
            LogUtils.e(TAG, "广告开关数据还未请求到，'原生插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关数据还未请求到，'原生插屏广告'展示失败");
            }
            return false;
        }

        if (isAdReady) {
            float showRate = mAdBean.getShowRate();
            // WdUtils.rate decides from showRate whether this call shows; a miss keeps the loaded
            // ad ready for the next call and does not count as a show.
            if (WdUtils.rate(showRate)) {
                // The counter is incremented and stored before showNativeInterstitial runs, so any
                // show that gets this far counts toward the daily limit.
                SharedPrefsUtils.put(mActivity.get(), "wd_share", shareKey, ++showCount);
                LogUtils.e(TAG, "showAd方法调用成功");
                MixNativeInterstitialAd.getInstance().showNativeInterstitial();
                return true;
            } else {
                LogUtils.e(TAG, "本次不展示'原生插屏广告'---展示概率:" + showRate);
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999994,本次不展示'原生插屏广告'");
                }
                return false;
            }
        } else {
            LogUtils.e(TAG, "广告未准备好，'原生插屏广告'展示失败---已展示次数:" + showCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告未准备好，'原生插屏广告'展示失败");
            }
            // A not-ready call starts a reload so a later call may succeed; this call still
            // returns false.
            loadAd();
            return false;
        }
    }

    @Override
    public void destroyAd() {
        // Releases the ad through the same singleton that loadAd and showAd use.
        MixNativeInterstitialAd.getInstance().destroyNativeInterstitial();
    }
}
