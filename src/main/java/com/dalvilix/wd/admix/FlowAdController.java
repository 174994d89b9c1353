package com.dalvilix.wd.admix;

/**
 * A loaded ad of the ad platform.
 */
public interface FlowAdController {

    void showAd();

    void closeAd();

    void destroyAd();
}
