package com.talmeza.sentencemaster.sm.activities;

/**
 * What a screen's fragments may ask about its ads: whether a rewarded ad is loaded and ready to
 * be shown now.
 */
public interface AdsHelper {
    /**
     * The answer is about the moment of the call.
     */
    boolean isRewardedAdAvailable();
}
