/*
 * Statistics event ids held as public static strings; they are not final, so any code may reassign
 * them.
 */
package com.android.cheyooh.util;

public class StatisticsKeys {

    public static String statIdMain = "z1_4_5";
    public static String statId4_3 = "z4_3";
    public static String statId4_3_1 = "z4_3_1";
    public static String statId4_3_2 = "z4_3_2";
    public static String statId4_3_3 = "z4_3_3";
    public static String statId4_3_4 = "z4_3_4";
}
