// Stand-in for the ad SDK's video result: whether the video was watched to its end.
package com.duapps.ad.video;

public class AdResult {
    private final boolean successfulView;

    public AdResult(boolean successfulView) {
        this.successfulView = successfulView;
    }

    public boolean isSuccessfulView() {
        return successfulView;
    }

    @Override
    public String toString() {
        return "AdResult{successfulView=" + successfulView + "}";
    }
}
