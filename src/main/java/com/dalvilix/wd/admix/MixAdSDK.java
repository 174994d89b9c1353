/*
 * Process-wide holder of the ad settings. The holder class creates the one instance on the first
 * getInstance call. The Mix*Ad loaders read its MixAdBean at each load, and it stays null until
 * setMixAdBean is called.
 */
package com.dalvilix.wd.admix;

import com.dalvilix.wd.admix.bean.MixAdBean;

/**
 * Holds the app's ad placement settings for the Mix*Ad classes.
 */
public class MixAdSDK {

    private MixAdBean mMixAdBean;

    public static MixAdSDK getInstance() {
        return InstanceHolder.getInstance();
    }

    private MixAdSDK() {
    }

    public MixAdBean getMixAdBean() {
        return mMixAdBean;
    }

    public void setMixAdBean(MixAdBean mixAdBean) {
        mMixAdBean = mixAdBean;
    }

    private static class InstanceHolder {
        public static final MixAdSDK INSTANCE = new MixAdSDK();

        public static MixAdSDK getInstance() {
            return INSTANCE;
        }
    }
}
