/*
 * Orders violations newest first, since a later getTimeInMillis sorts earlier. Times 2000 and 1000
 * compare as -1, so 2000 comes first, and equal times give 0.
 */
package com.android.cheyooh.Models.violate;

import com.android.cheyooh.Models.TrafficViolation;

import java.util.Comparator;

public class ViolationComparator implements Comparator<TrafficViolation> {
    @Override
    public int compare(TrafficViolation object1, TrafficViolation object2) {
        int value = 0;
        if (object1.getTimeInMillis() < object2.getTimeInMillis()) {
            value = 1;
        } else if (object1.getTimeInMillis() == object2.getTimeInMillis()) {
            value = 0;
        } else {
            value = -1;
        }
        return value;
    }

}
