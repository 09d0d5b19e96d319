/*
 * Holds the token that Gson reads from a login answer's data object.
 */
package com.k9h5.gamesdk.bean;

/**
 * data of a verified login; token is the game URL.
 */
public class LoginData {
    private String token;

    public String getToken() {
        return token;
    }
}
