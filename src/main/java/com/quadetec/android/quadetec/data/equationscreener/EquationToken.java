/*
 * A mutable holder for one equation element: an int type with offset, span, param, unit and
 * aggregate values, plus an optional text. The fields start at zero or null, so a new token has
 * type 0 and no text until its setters fill it. The class runs no checks. The meaning of the
 * numbers belongs to the code that creates and formats tokens.
 */
package com.quadetec.android.quadetec.data.equationscreener;

/**
 * One element of an equation: a function or operator type with its parameters, or a literal text.
 */
public class EquationToken {
    private int type;
    private int offset;
    private int span;
    private int param;
    private int unit;
    private int aggregate;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public int getParam() {
        return param;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getAggregate() {
        return aggregate;
    }

    public void setAggregate(int aggregate) {
        this.aggregate = aggregate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
