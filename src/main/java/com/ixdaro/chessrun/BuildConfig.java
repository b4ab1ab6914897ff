package com.ixdaro.chessrun;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
