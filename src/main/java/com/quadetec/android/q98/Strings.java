/*
 * Gives each equation label's string resource id a short constant name, so code outside the
 * generated R class can refer to these labels by one fixed set of identifiers.
 */
package com.quadetec.android.q98;

/**
 * The equation labels' resource ids, under the names EquationText uses.
 */
public final class Strings {
    public static final int eq_min = R.string.eq_min;
    public static final int eq_max = R.string.eq_max;
    public static final int eq_sum = R.string.eq_sum;
    public static final int eq_avg = R.string.eq_avg;
    public static final int eq_day = R.string.eq_day;
    public static final int eq_week = R.string.eq_week;
    public static final int eq_month = R.string.eq_month;
    public static final int eq_season = R.string.eq_season;
    public static final int eq_year = R.string.eq_year;
    public static final int eq_before = R.string.eq_before;
    public static final int eq_near = R.string.eq_near;
}
