package com.quadetec.android.quadetec.ui.ta;

import com.quadetec.android.quadetec.data.history.Period;

public enum Indicator {
    SD,
    COEF;

    /**
     * The period's unit letter followed by the name, e.g. SD daily gives "DSD".
     */
    public String getCode(Period period) {
        return period.name().charAt(0) + name();
    }
}
