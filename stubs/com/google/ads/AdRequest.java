/*
 * Stand-in for the ad network's request: carries nothing, since no ad is served.
 */
package com.google.ads;

public class AdRequest {
}
