package me.garbero.util.mw;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
