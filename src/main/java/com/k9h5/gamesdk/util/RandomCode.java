package com.k9h5.gamesdk.util;

public class RandomCode {
    public static int generateRandomCode() {
        double random = Math.random();
        int randomCode = (int) ((random * 9 + 1) * 100000);
        return randomCode;
    }
}
