/*
 * Sets up the ad settings and shows one ad of each kind. onCreate stores one placement for all
 * five ad types in MixAdSDK, then builds four managers: banner, full video, native interstitial
 * and reward video. Each manager gets a PrintingListener and goes into waiting. The
 * showWhenSwitched runnable, posted on the main looper, shows each manager when its flags allow
 * and re-posts itself every 100 ms until waiting is empty. A flow ad is loaded alongside; it is
 * shown when ready and closed when it shows.
 */
package com.dalvilix.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalvilix.wd.admix.MixAdSDK;
import com.dalvilix.wd.admix.ad.MixFlowAd;
import com.dalvilix.wd.admix.bean.AdInfoBean;
import com.dalvilix.wd.admix.bean.MixAdBean;
import com.dalvilix.wd.admix.listener.out.OutFlowListener;
import com.dalvilix.wd.listener.AdListener;
import com.dalvilix.wd.mix.BannerManager;
import com.dalvilix.wd.mix.FullVideoManager;
import com.dalvilix.wd.mix.NativeInterstitialManager;
import com.dalvilix.wd.mix.RewardVideoManager;
import com.dalvilix.wd.wrapper.BaseWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The app's part: hands MixAdSDK its ad settings, builds the four managers with a listener that
 * prints each event, shows each ad once its switch data has arrived, and shows a flow ad.
 */
public class ExampleActivity extends Activity {

    /**
     * Bound to the main looper, so showWhenSwitched runs on the thread that filled waiting and the
     * list needs no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Managers not yet shown; each is removed right after its showAd, so the poller never shows
     * the same manager twice.
     */
    private final List<BaseWrapper> waiting = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sort 1 with platform 1 is the entry the Mix*Ad loaders pick; the same immutable one-item
        // list is shared by every ad type.
        List<AdInfoBean> placements = Collections.singletonList(new AdInfoBean(1, 1, "example_ad"));
        MixAdBean settings = new MixAdBean();
        settings.setFlowList(placements);
        settings.setBannerList(placements);
        settings.setFullVideoList(placements);
        settings.setNativeInterstitialList(placements);
        settings.setRewardVideoList(placements);
        // Must come before any load, since the loaders read these settings at load time and report
        // an error when none are stored.
        MixAdSDK.getInstance().setMixAdBean(settings);

        BannerManager banner = new BannerManager.BannerBuilder().setActivity(this).setAdId("banner")
                .setOpenId("demo_open").setParam(1).build();
        FullVideoManager fullVideo = new FullVideoManager.FullVideoBuilder().setActivity(this).setAdId("full_video")
                .setOpenId("demo_open").setParam(2).build();
        NativeInterstitialManager interstitial = new NativeInterstitialManager.NativeInterstitialBuilder().setActivity(this)
                .setAdId("native_interstitial").setOpenId("demo_open").setParam(3).build();
        RewardVideoManager rewardVideo = new RewardVideoManager.RewardVideoBuilder().setActivity(this).setAdId("reward_video")
                .setOpenId("demo_open").setParam(4).build();
        banner.setAdListener(new PrintingListener("banner"));
        fullVideo.setAdListener(new PrintingListener("full video"));
        interstitial.setAdListener(new PrintingListener("native interstitial"));
        rewardVideo.setAdListener(new PrintingListener("reward video"));
        Collections.addAll(waiting, banner, fullVideo, interstitial, rewardVideo);
        // Posted rather than called, so the first check runs after onCreate returns; later checks
        // are re-posted by the runnable itself.
        handler.post(showWhenSwitched);

        MixFlowAd.getInstance().loadFlow(this, new OutFlowListener() {
            @Override
            public void onAdReady() {
                System.out.println("flow: ready");
                MixFlowAd.getInstance().showFlow();
            }

            @Override
            public void onAdShow() {
                System.out.println("flow: show");
                MixFlowAd.getInstance().closeFlow();
            }

            @Override
            public void onAdClick() {
                System.out.println("flow: click");
            }

            @Override
            public void onAdClose() {
                System.out.println("flow: close");
            }

            @Override
            public void onAdError(String msg) {
                System.out.println("flow: error " + msg);
            }
        });
    }

    // Banners load on showAd; the others wait for their preload too.
    private final Runnable showWhenSwitched = new Runnable() {
        @Override
        public void run() {
            // An explicit Iterator lets shown managers be removed during the loop without a
            // ConcurrentModificationException.
            for (Iterator<BaseWrapper> it = waiting.iterator(); it.hasNext(); ) {
                BaseWrapper ad = it.next();
                // For example, a full video with canShow set but isAdReady still false stays
                // queued for the next pass, while a banner with canShow set is shown at once.
                if (ad.canShow && (ad.isAdReady || ad instanceof BannerManager)) {
                    ad.showAd();
                    it.remove();
                }
            }
            // Re-checks every 100 ms while anything is queued, with no limit on attempts; polling
            // stops once the last manager is shown.
            if (!waiting.isEmpty()) {
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Prints each manager event with the label given at construction, the param and, on failure,
     * the message.
     */
    private static class PrintingListener implements AdListener {
        private final String type;

        PrintingListener(String type) {
            this.type = type;
        }

        @Override
        public void onAdReady(int param) {
            System.out.println(type + ": ready, param " + param);
        }

        @Override
        public void onAdShow(int param) {
            System.out.println(type + ": show, param " + param);
        }

        @Override
        public void onAdClick(int param) {
            System.out.println(type + ": click, param " + param);
        }

        @Override
        public void onAdClose(int param) {
            System.out.println(type + ": close, param " + param);
        }

        @Override
        public void onAdComplete(int param) {
            System.out.println(type + ": complete, param " + param);
        }

        @Override
        public void onAdFailed(int param, String msg) {
            System.out.println(type + ": failed, param " + param + ", " + msg);
        }
    }
}
