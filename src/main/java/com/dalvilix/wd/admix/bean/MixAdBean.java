/*
 * Holds one list of AdInfoBean placements for each of five ad types. The banner, full video,
 * native interstitial and reward video loaders each read their own list when loading. The setters
 * store the caller's list object itself, so one list given to several types, as in
 * ExampleActivity, is shared by all of them.
 */
package com.dalvilix.wd.admix.bean;

import java.util.List;

/**
 * The ad placement settings, one list per ad type.
 */
public class MixAdBean {
    private List<AdInfoBean> flowList;
    private List<AdInfoBean> bannerList;
    private List<AdInfoBean> fullVideoList;
    private List<AdInfoBean> nativeInterstitialList;
    private List<AdInfoBean> rewardVideoList;

    /**
     * An unset list stays null, which the loaders report as missing settings; an empty list
     * instead reports that no sort 1 entry was found.
     */
    public List<AdInfoBean> getFlowList() {
        return flowList;
    }

    public void setFlowList(List<AdInfoBean> flowList) {
        this.flowList = flowList;
    }

    public List<AdInfoBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<AdInfoBean> bannerList) {
        this.bannerList = bannerList;
    }

    public List<AdInfoBean> getFullVideoList() {
        return fullVideoList;
    }

    public void setFullVideoList(List<AdInfoBean> fullVideoList) {
        this.fullVideoList = fullVideoList;
    }

    public List<AdInfoBean> getNativeInterstitialList() {
        return nativeInterstitialList;
    }

    public void setNativeInterstitialList(List<AdInfoBean> nativeInterstitialList) {
        this.nativeInterstitialList = nativeInterstitialList;
    }

    public List<AdInfoBean> getRewardVideoList() {
        return rewardVideoList;
    }

    public void setRewardVideoList(List<AdInfoBean> rewardVideoList) {
        this.rewardVideoList = rewardVideoList;
    }
}
