package com.applovin.mediation;

/**
 * Stand-in for the ad service's loaded-ad type. The ad service is not rebuilt: no ad is ever
 * loaded, so nothing creates one.
 */
public interface MaxAd {
}
