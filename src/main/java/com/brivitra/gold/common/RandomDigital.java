/*
 * Builds random strings of letters and digits of a requested length.
 */
package com.brivitra.gold.common;

import java.security.SecureRandom;

public class RandomDigital {

    private static final String ALL = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * n位随机数字和字母
     */
    public static String randomNumberAll(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            // Each character is drawn uniformly from the 62 in ALL, so n = 0 returns an empty
            // string.
            sb.append(ALL.charAt(RANDOM.nextInt(ALL.length())));
        }
        return sb.toString();
    }
}
