package com.k9h5.gamesdk.out;

/**
 * Outcome of a verification; only success carries the token.
 */
public interface VerifyCallback {
	void success(String token);
	void fail();
}
