package com.android.cheyooh.Models;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A fuel's price. Fuels sort by the grade number in their names, lowest first ("0号柴油" before
 * "92号汽油" before "95号汽油"); names without a number come last.
 */
public class NewOil implements Comparable<NewOil> {

    private static final Pattern GRADE = Pattern.compile("\\d+");

    private String id;
    private String name;
    private String price;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public int compareTo(NewOil other) {
        // Equal grades compare as 0, including all names without digits.
        long a = grade(name);
        long b = grade(other.name);
        // Compared, not subtracted: a - b overflows with Long.MAX_VALUE and would not fit an int.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    private static long grade(String name) {
        if (name != null) {
            Matcher m = GRADE.matcher(name);
            // Only the first digit run counts and a minus sign is ignored: "-10号柴油" grades 10.
            if (m.find()) {
                try {
                    return Long.parseLong(m.group());
                } catch (NumberFormatException e) {
                    // too long to be a grade
                }
            }
        }
        // Null names and digit runs too long for a long also land here.
        return Long.MAX_VALUE;
    }
}
