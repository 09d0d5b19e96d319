/*
 * Returns a random six-digit integer.
 */
package com.k9h5.gamesdk.util;

public class RandomCode {
    public static int generateRandomCode() {
        // Math.random() is in [0, 1), so the product is in [100000, 1000000). The cast truncates
        // it to 100000..999999.
        return (int) ((Math.random() * 9 + 1) * 100000);
    }
}
