package com.quadetec.android.quadetec.data.equationscreener;

import android.content.Context;
import android.database.Cursor;

/**
 * Market (industry) names by id, from the equation database.
 */
public class MarketNames {
    private final EquationDatabase db;

    public MarketNames(Context context) {
        db = new EquationDatabase(context);
    }

    /**
     * The name of market id, or "" when there is none.
     */
    public String getName(int id) {
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT name FROM market WHERE id = ?", new String[]{String.valueOf(id)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    public void close() {
        db.close();
    }
}
