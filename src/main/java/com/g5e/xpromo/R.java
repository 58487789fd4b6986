package com.g5e.xpromo;

public final class R {

    private R() {}

}
