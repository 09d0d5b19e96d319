/*
 * Result of init: onInitSuccess or onInitFaul, neither of which carries data.
 */
package com.k9h5.gamesdk.out;

public interface InnerInitCallback {
    void onInitSuccess();

    void onInitFaul();
}
