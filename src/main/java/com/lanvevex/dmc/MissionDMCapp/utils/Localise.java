package com.lanvevex.dmc.MissionDMCapp.utils;

/**
 * Numbers written in Bangla digits, like the Bangla text around them.
 */
public class Localise {

    private static final char[] BANGLA_DIGITS = {'০', '১', '২', '৩', '৪', '৫', '৬', '৭', '৮', '৯'};

    /**
     * For example 12 gives "১২" and -3 gives "-৩".
     */
    public static String fromInt(int number) {
        String digits = String.valueOf(number);
        StringBuilder builder = new StringBuilder(digits.length());
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            builder.append(c >= '0' && c <= '9' ? BANGLA_DIGITS[c - '0'] : c);
        }
        return builder.toString();
    }
}
