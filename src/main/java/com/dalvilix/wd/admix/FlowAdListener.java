package com.dalvilix.wd.admix;

/**
 * The ad platform's events for one ad; label names the ad.
 */
public interface FlowAdListener {

    void onAdReady(String label);

    void onAdShow(String label);

    void onAdClick(String label);

    void onAdClose(String label);

    void onAdError(String msg);
}
