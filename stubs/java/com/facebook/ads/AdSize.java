/* Stand-in for the ad service's SDK: the banner sizes, in dp of height. */
package com.facebook.ads;

/**
 * An enum here, while the SDK's AdSize is a class whose constants carry a width and a height.
 */
public enum AdSize {
    BANNER_HEIGHT_50, RECTANGLE_HEIGHT_250
}
