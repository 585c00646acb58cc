package com.syretor.car.sos;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
