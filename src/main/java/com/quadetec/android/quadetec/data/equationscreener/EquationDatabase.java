/*
 * A SQLite helper that builds equation.db on first open by running each statement in the
 * equation.sql asset. It then returns function rows by id or by category. Both queries share the
 * column list in COLUMNS, so callers can read the columns by the same positions.
 */
package com.quadetec.android.quadetec.data.equationscreener;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The equation functions and market names, created from the asset equation.sql.
 */
public class EquationDatabase extends SQLiteOpenHelper {
    private static final String COLUMNS = "SELECT id, type, name, code, attribute, defaults, options, category FROM function";
    private final Context context;

    public EquationDatabase(Context context) {
        // The version is fixed at 1 and onUpgrade does nothing, so a changed asset reaches only a
        // database that is created afresh.
        super(context, "equation.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open("equation.sql")) {
            // Statements are split on a semicolon followed by a newline, so each statement in the
            // asset must end that way; a semicolon inside a line stays part of its statement.
            for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";\n")) {
                if (!statement.isBlank()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor queryFunction(int id) {
        // The cursor is left open, and the caller must close it.
        return getReadableDatabase().rawQuery(COLUMNS + " WHERE id = ?", new String[]{String.valueOf(id)});
    }

    public Cursor queryCategory(int category) {
        // Rows are ordered by id, so a category comes back in a stable order.
        return getReadableDatabase().rawQuery(COLUMNS + " WHERE category = ? ORDER BY id", new String[]{String.valueOf(category)});
    }
}
