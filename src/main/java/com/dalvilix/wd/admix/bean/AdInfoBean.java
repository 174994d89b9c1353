package com.dalvilix.wd.admix.bean;

/**
 * One ad placement: its priority (sort, 1 is loaded), the ad platform and that platform's ad id.
 */
public class AdInfoBean {
    private final int sort;
    private final int platformId;
    private final String adId;

    public AdInfoBean(int sort, int platformId, String adId) {
        this.sort = sort;
        this.platformId = platformId;
        this.adId = adId;
    }

    public int getSort() {
        return sort;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getAdId() {
        return adId;
    }
}
