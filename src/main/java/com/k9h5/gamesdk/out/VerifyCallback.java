package com.k9h5.gamesdk.out;

/**
 * Outcome of a verification; only success carries realName.
 */
public interface VerifyCallback {
	void success(String realName);
	void fail();
}
