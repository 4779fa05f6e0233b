/*
 * Mutable record of one equation function: id, category, name, label, precision, default
 * parameters, allowed indexes and flags.
 */
package com.quadetec.android.quadetec.data.equationscreener;

public class EquationInfo {
    public int category;
    public int id;
    public int[] indexes;
    public int precision;
    public String label;
    public String name;
    public int[] params = new int[3];
    public int flags;
}
