// Stand-in for the AdMob initialisation status: the ad service is not rebuilt here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
