package com.k9h5.gamesdk;

public final class R {
}
