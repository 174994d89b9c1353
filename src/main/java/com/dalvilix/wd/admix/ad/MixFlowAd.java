/*
 * Singleton coordinator for one flow ad: loadFlow reads the ad config from MixAdSDK, copies its
 * flow list, and hands the first entry with sort 1 and platformId 1 to loadMixFlow. loadMixFlow
 * builds a FlowAdHandler and relays its callbacks to the caller's OutFlowListener. mType tracks
 * readiness: it is reset to -1 on each load, set to 1 when the handler reports ready, and reset
 * again once showFlow displays the ad. Callers load, wait for onAdReady, then call showFlow, while
 * closeFlow and destroyFlow act on the latest handler.
 */
package com.dalvilix.wd.admix.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.admix.FlowAdHandler;
import com.dalvilix.wd.admix.FlowAdListener;
import com.dalvilix.wd.admix.MixAdSDK;
import com.dalvilix.wd.admix.bean.AdInfoBean;
import com.dalvilix.wd.admix.bean.MixAdBean;
import com.dalvilix.wd.admix.FlowAdController;
import com.dalvilix.wd.admix.listener.out.OutFlowListener;

import java.util.ArrayList;
import java.util.List;

public class MixFlowAd {
    /**
     * -1 means nothing is ready to show, and 1 means the platform 1 handler reported ready and has
     * not been shown yet.
     */
    public int mType = -1;

    /**
     * Each call to loadMixFlow replaces this, so show, close and destroy only reach the most
     * recent handler.
     */
    public FlowAdController mixFlow;

    //后台配置的信息流广告参数
    public List<AdInfoBean> flowList = new ArrayList<>();

    /**
     * Uses the holder idiom, so the instance is created when InstanceHolder is first initialised,
     * which the JVM does once.
     */
    public static MixFlowAd getInstance() {
        return InstanceHolder.getInstance();
    }

    private MixFlowAd() {
    }

    //加载广告的统一入口
    public void loadFlow(final Activity activity, final OutFlowListener listener) {
        LogUtils.e("MixFlowAd", "loadFlow---start");

        if (listener == null) {
            // Thrown before any field changes, so a null listener leaves mType and flowList as
            // they were.
            throw new NullPointerException(OutFlowListener.class.getSimpleName() + "不能为空");
        }

        MixAdBean mixAdBean = MixAdSDK.getInstance().getMixAdBean();
        if (mixAdBean == null) {
            LogUtils.e("MixFlowAd", "广告参数错误:远程和本地数据都为空");
            listener.onAdError("MixFlowAd_广告参数错误:远程和本地数据都为空");
            return;
        }
        List<AdInfoBean> list = mixAdBean.getFlowList();
        if (list == null) {
            LogUtils.e("MixFlowAd", "广告参数错误:'插屏广告'参数为空,请检查后台是否配置广告参数和优先级");
            listener.onAdError("MixFlowAd_广告参数错误:'插屏广告'参数为空,请检查后台是否配置广告参数和优先级");
            return;
        }

        //移除之前保存的数据
        mType = -1;
        // Clear and then addAll, so flowList holds only the latest config's entries.
        flowList.clear();
        flowList.addAll(list);


        // 如果优先级是1，就载入广告
        for (int i = 0; i < list.size(); i++) {
            AdInfoBean adInfoBean = list.get(i);
            if (adInfoBean != null) {

                //优先级
                int sort = adInfoBean.getSort();
                //平台id
                int platformId = adInfoBean.getPlatformId();
                if (sort == 1) {
                    LogUtils.e("MixFlowAd", "loadFlow---adInfoBean---sort:" + sort + ", platformId:" + platformId);
                    //MixAD_1
                    if (platformId == 1) {
                        loadMixFlow(activity, "1", adInfoBean, listener);
                        return;
                    }
                }

            }
        }

        // Reached for an empty list as well as for one with no matching entry.
        LogUtils.e("MixFlowAd", "loadFlow---listener.onAdError, 没有找到优先级为1的广告数据，请检查后台广告参数和优先级是否配置正确");
        listener.onAdError("MixFlowAd_没有找到优先级为1的广告数据，请检查后台广告参数和优先级是否配置正确");
    }

    //载入
    public final void loadMixFlow(final Activity activity, final String label, AdInfoBean adInfoBean, final OutFlowListener listener) {

        LogUtils.e("MixFlowAd", "load_MixFlow_1---label:" + label);

        FlowAdHandler adHandler = new FlowAdHandler(activity, adInfoBean.getAdId());
        mixFlow = adHandler;
        adHandler.setAdListener(new FlowAdListener() {
            @Override
            public void onAdReady(String label) {
                // This is the only place mType becomes 1, which is what lets showFlow display the
                // ad.
                mType = 1;
                LogUtils.e("MixFlowAd", "load_MixFlow_1---onAdReady");
                listener.onAdReady();
            }

            @Override
            public void onAdShow(String label) {
                LogUtils.e("MixFlowAd", "load_MixFlow_1---onAdShow");
                listener.onAdShow();
            }

            @Override
            public void onAdClick(String label) {
                LogUtils.e("MixFlowAd", "load_MixFlow_1---onAdClick");
                listener.onAdClick();
            }

            @Override
            public void onAdClose(String label) {
                LogUtils.e("MixFlowAd", "load_MixFlow_1---onAdClose");
                listener.onAdClose();
            }

            @Override
            public void onAdError(String msg) {
                LogUtils.e("MixFlowAd", "load_MixFlow_1---onAdError, msg:" + msg);
                // loadFlow always passes "1", so errors reach the caller, and any other label
                // would silence them.
                if (TextUtils.equals(label, "1")) {
                    LogUtils.e("MixFlowAd", "load_MixFlow_1---listener.onAdError, msg:" + msg);
                    listener.onAdError(msg);
                }
            }
        });

    }

    //展示插屏
    public void showFlow() {
        LogUtils.e("MixFlowAd", "showFlow---start---mType:" + mType);
        // If nothing is ready, this does nothing and gives no callback.
        if (mType != -1) {
            //mixFlow1
            if (mType == 1) {
                if (mixFlow != null) {
                    mixFlow.showAd();
                    // Reset so that a second showFlow without a new load does nothing.
                    mType = -1;
                    LogUtils.e("MixFlowAd", "showFlow---MixFlow_1 show");
                }
            }
        }

        LogUtils.e("MixFlowAd", "showFlow---complete");
    }

    //关闭插屏
    public void closeFlow() {
        if (mixFlow != null) {
            mixFlow.closeAd();
            LogUtils.e("MixFlowAd", "closeFlow---MixFlow_1 close");
        }

        LogUtils.e("MixFlowAd", "closeFlow---complete");
    }


    //释放插屏
    public void destroyFlow() {
        if (mixFlow != null) {
            mixFlow.destroyAd();
            LogUtils.e("MixFlowAd", "destroyFlow---MixFlow_1 destroy");
        }

        flowList.clear();
        // mType is not reset here, but with mixFlow null, showFlow does nothing until the next
        // load.
        mixFlow = null;
        LogUtils.e("MixFlowAd", "destroyFlow---complete");
    }

    private static class InstanceHolder {
        public static final MixFlowAd INSTANCE = new MixFlowAd();

        public static MixFlowAd getInstance() {
            return INSTANCE;
        }
    }
}
