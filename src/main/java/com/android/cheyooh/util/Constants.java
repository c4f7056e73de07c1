/*
 * Holds WeatherIconType, naming three icon sizes: small, middle, large.
 */
package com.android.cheyooh.util;

public class Constants {

    public static enum WeatherIconType {
        small, middle, large
    }
}
