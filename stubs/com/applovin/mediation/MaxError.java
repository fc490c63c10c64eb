package com.applovin.mediation;

/**
 * Stand-in for the ad service's error type. The ad service is not rebuilt.
 */
public interface MaxError {
}
