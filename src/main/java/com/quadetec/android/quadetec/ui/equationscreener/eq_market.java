package com.quadetec.android.quadetec.ui.equationscreener;

public class eq_market {
    /**
     * The market in use; only type 0 resolves industry names.
     */
    public static int marketType;
}
