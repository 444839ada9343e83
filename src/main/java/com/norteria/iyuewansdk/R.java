package com.norteria.iyuewansdk;

public final class R {
    private R() {
    }

    public static final class string {
        //应用名
        public static final int app_name = 0x7f090042;

        private string() {
        }
    }
}
