/*
 * An immutable value holding a condition's id, the stock code it watches, its equation text and
 * its percent; ConditionStore looks conditions up by key and tracks updates by id.
 */
package com.quadetec.android.quadetec.data.equationscreener;

/**
 * A stored screening condition: the stock (key) it watches, its equation and percent.
 */
public class Condition {
    private final int id;
    private final int key;
    private final String equation;
    private final int percent;

    public Condition(int id, int key, String equation, int percent) {
        this.id = id;
        this.key = key;
        this.equation = equation;
        this.percent = percent;
    }

    public int getId() {
        return id;
    }

    public int getKey() {
        return key;
    }

    public String getEquation() {
        return equation;
    }

    public int getPercent() {
        return percent;
    }
}
