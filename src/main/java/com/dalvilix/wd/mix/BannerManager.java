/*
 * Shows a banner ad in a FrameLayout that the constructor lays over the activity's decor view,
 * placed by the "banner_position" settings. Each successful showAd call raises a per-day,
 * per-param counter in the "wd_share" preferences, closes the current banner and asks the
 * MixBannerAd singleton for a new one. Events from that singleton reach mListener tagged with
 * mParam. BannerBuilder only collects constructor arguments, and build() passes them on.
 */
package com.dalvilix.wd.mix;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.admix.ad.MixBannerAd;
import com.dalvilix.wd.admix.listener.out.OutBannerListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.BannerWrapper;

public class BannerManager extends BannerWrapper {

    public static final String TAG = "BannerManager";

    /**
     * Defaults in dp. Only readBannerSize changes them, from the "banner_size" manifest meta-data.
     */
    public int width = 300; // 默认宽度300dp
    public int height = 60; // 默认高度60dp
    /**
     * Made and attached once, in the constructor. loadAd hands it to MixBannerAd, and onAdError
     * empties it.
     */
    public FrameLayout container;
    public int align = 0; // 根据位置的gravity取0或1，加载Banner时传入

    /**
     * The builder's fields are passed on unchecked, so a null adId set on the builder still
     * reaches init.
     */
    public BannerManager(BannerBuilder builder) {
        this(BannerBuilder.getActivity(builder), BannerBuilder.getAdId(builder),
                BannerBuilder.getOpenId(builder), BannerBuilder.getParam(builder), BannerBuilder.getFlag(builder));
    }

    public BannerManager(Activity activity, @NonNull String adId, String openId, int param, int flag) {
        super();
        init(activity, adId, openId, param, flag);
        // Must run before the container is built, because the layout params below read gravity and
        // margins from mPositionBean.
        mPositionBean = initPosition(activity, "banner_position");

        // The container wraps its content. Its gravity and margins come only from the
        // "banner_position" settings.
        container = new FrameLayout(activity);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = mPositionBean.getGravity();
        containerParams.topMargin = mPositionBean.getTopMargin();
        containerParams.bottomMargin = mPositionBean.getBottomMargin();
        containerParams.leftMargin = mPositionBean.getLeftMargin();
        containerParams.rightMargin = mPositionBean.getRightMargin();
        container.setLayoutParams(containerParams);
        // Adding to the decor view lays the banner over the whole window, whatever the activity's
        // own layout is.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(container);

        // Gravity 1, 2 or 3 gives align 0, and 4, 5 or 6 gives align 1. Any other value keeps the
        // initial 0.
        switch (mPositionBean.getGravity()) {
            case 1:
            case 2:
            case 3:
                align = 0;
                break;
            case 4:
            case 5:
            case 6:
                align = 1;
                break;
        }
    }

    /**
     * Parses "W*H" meta-data: "320*50" sets width 320 and height 50. An empty value, or one
     * without '*', keeps the defaults and the log then prints them.
     */
    private void readBannerSize() {
        String bannerSize = AppUtils.getApplicationMetaData(mActivity.get(), "banner_size");
        if (TextUtils.isEmpty(bannerSize)) {
            LogUtils.e(TAG, "'banner_size' is empty");
        } else if (!bannerSize.contains("*")) {
            LogUtils.e(TAG, "'banner_size' in AndroidManifest.xml file is incorrectly configured: do not contain '*'.");
        } else {
            String[] arr = bannerSize.split("\\*");
            // A part that is not an integer makes Integer.parseInt throw NumberFormatException.
            width = Integer.parseInt(arr[0]);
            height = Integer.parseInt(arr[1]);
        }
        LogUtils.e(TAG, "'Banner广告'尺寸(dp) width:" + width + ", height:" + height);
    }

    @Override
    public void initAd() {
        // Only checks the activity and logs. Loading happens in showAd.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'Banner广告'初始化失败");
        }
    }

    @Override
    public void loadAd() {
        // Passes the shared container and the derived align. Every callback forwards to mListener
        // only when one is set.
        MixBannerAd.getInstance().loadBanner(mActivity.get(), container, align, new OutBannerListener() {
            @Override
            public void onAdShow() {
                LogUtils.e(TAG, "onAdShow");
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }

            @Override
            public void onAdClose() {
                LogUtils.e(TAG, "onAdClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }

            @Override
            public void onAdError(String msg) {
                // Splits at the first underscore: "src_timeout" logs tag "src" and forwards only
                // "timeout". A message without "_" is forwarded whole.
                String tag = "";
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
                // Clears whatever the failed load left in the container.
                container.removeAllViews();
            }

            @Override
            public void onAdClick() {
                LogUtils.e(TAG, "onAdClick");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdReady() {
                LogUtils.e(TAG, "onAdReady");
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
            }
        });
    }

    @Override
    public boolean showAd() {
        // Key joins the current day, "_banner_" and mParam, so each param has its own count,
        // starting from 0 on a new day.
        int showCount = SharedPrefsUtils.get(mActivity.get(), "wd_share", (WdUtils.getCurrentDay() + "_banner_" + mParam), 0);
        int limit = mAdBean.getShowLimit();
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

        // A limit of -1 means no cap. Otherwise, with limit 3 and count 3 this returns false
        // without calling the listener.
        if (showCount >= limit && limit != -1) {
            return false;
        }

        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'Banner广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'Banner广告'展示失败");
            }
            return false;
        }

        if (!canShow) {
            LogUtils.e(TAG, "广告开关数据还未请求到，'Banner广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关数据还未请求到，'Banner广告'展示失败");
            }
            return false;
        }

        // The count is stored before loading, so it grows on each accepted call whether or not the
        // ad later loads.
        SharedPrefsUtils.put(mActivity.get(), "wd_share", (WdUtils.getCurrentDay() + "_banner_" + mParam), ++showCount);
        LogUtils.e(TAG, "showAd方法调用成功");
        // Closes any current banner before the new load.
        closeBanner();
        loadAd();
        return true;
    }

    @Override
    public void closeBanner() {
        MixBannerAd.getInstance().closeBanner();
    }

    @Override
    public void destroyAd() {
        MixBannerAd.getInstance().destroyBanner();
    }

    /**
     * Plain holder of constructor arguments. Setters return this for chaining, and the static
     * getters are what the BannerManager constructor reads.
     */
    public static class BannerBuilder {
        public Activity activity;
        public String adId;
        public String openId;
        public int param;
        public int flag;

        public static Activity getActivity(BannerBuilder builder) {
            return builder.activity;
        }

        public static String getAdId(BannerBuilder builder) {
            return builder.adId;
        }

        public static String getOpenId(BannerBuilder builder) {
            return builder.openId;
        }

        public static int getFlag(BannerBuilder builder) {
            return builder.flag;
        }

        public static int getParam(BannerBuilder builder) {
            return builder.param;
        }

        public BannerBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public BannerBuilder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public BannerBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public BannerBuilder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public BannerBuilder setParam(int param) {
            this.param = param;
            return this;
        }

        public BannerManager build() {
            return new BannerManager(this);
        }
    }
}
