// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves.
package com.google.android.gms.ads.initialization;

/**
 * What MobileAds.initialize hands its listener.
 */
public interface InitializationStatus {
}
