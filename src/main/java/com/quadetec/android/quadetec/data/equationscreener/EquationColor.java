/*
 * Maps a logic type code to a display color: codes 2, 3, 6 and 8 give red, any other code black.
 */
package com.quadetec.android.quadetec.data.equationscreener;

import android.graphics.Color;

public class EquationColor {
    public static int getColor(int logicType) {
        switch (logicType) {
            case 2:
            case 3:
            case 6:
            case 8:
                return Color.RED;
            default:
                return Color.BLACK;
        }
    }
}
