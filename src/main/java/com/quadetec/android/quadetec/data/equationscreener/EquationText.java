/*
 * Turns equation tokens into text, either a readable display form or a compact code form, using
 * function rows looked up by type in a local equation database. Lookups go through initDb, which
 * opens the shared static database helper on demand; formatToken and formatTokens close it when
 * done, so the next lookup reopens it. Aggregate and time-unit labels are built once from string
 * resources and cached in static fields. Token factories and the menu and parameter queries work
 * on the same token fields and database rows that the formatters read.
 */
package com.quadetec.android.quadetec.data.equationscreener;

import android.content.Context;
import android.database.Cursor;

import com.quadetec.android.quadetec.data.history.Period;
import com.quadetec.android.quadetec.ui.equationscreener.eq_market;
import com.quadetec.android.quadetec.ui.ta.Indicator;
import com.quadetec.android.q98.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquationText {

    /**
     * Opened lazily by initDb and set back to null by closeDb; every lookup method calls initDb
     * first.
     */
    static EquationDatabase dbHelper;
    /**
     * Created only when a market token is formatted in code form, and closed at the end of
     * formatTokens.
     */
    static MarketNames marketHelper;
    /**
     * Indexed by a token's aggregate value 1 to 4; index 0 is empty so aggregate 0 adds nothing.
     */
    static String[] minMaxLabels;
    /**
     * Row 0 holds localized day, week, month, season and year labels, row 1 the single-letter
     * codes; both are indexed by a token's unit, which must be 0 to 4.
     */
    static String[][] dayUnitLabels;

    /**
     * Does nothing while a helper exists, so repeated calls reuse one database.
     */
    public static void initDb(Context context) {
        if (dbHelper == null) {
            dbHelper = new EquationDatabase(context);
        }
    }

    /**
     * Nulling the field lets the next initDb build a fresh helper.
     */
    public static void closeDb() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Types 20, 21 and 116 fill both %d and %s in their text and are followed by an opening
     * parenthesis.
     */
    public static boolean isDualParamFunc(int type) {
        return type == 20 || type == 21 || type == 116;
    }

    /**
     * The arrays are stored as given, not copied, so later changes by the caller show through the
     * returned info.
     */
    public static EquationInfo createEquationInfo(int id, int category, String name, String descriptionCode, int attribute, int[] defaultParam, int[] allowedParam, int flag) {
        EquationInfo equationInfo = new EquationInfo();
        equationInfo.id = id;
        equationInfo.category = category;
        equationInfo.name = name;
        equationInfo.label = descriptionCode;
        equationInfo.precision = attribute;
        equationInfo.params = defaultParam;
        equationInfo.indexes = allowedParam;
        equationInfo.flags = flag;
        return equationInfo;
    }

    /**
     * Type 36 marks a literal token whose text formatTokens prints verbatim.
     */
    public static EquationToken createTextToken(String value) {
        EquationToken textToken = new EquationToken();
        textToken.setType(36);
        textToken.setOffset(0);
        textToken.setSpan(0);
        textToken.setParam(0);
        textToken.setUnit(0);
        textToken.setAggregate(0);
        textToken.setText(value);
        return textToken;
    }

    public static EquationToken createToken(int type, int offset, int span, int param, int unit, int aggregate, String text) {
        EquationToken token = new EquationToken();
        token.setType(type);
        token.setOffset(offset);
        token.setSpan(span);
        token.setParam(param);
        token.setUnit(unit);
        token.setAggregate(aggregate);
        token.setText(text);
        return token;
    }

    /**
     * Same as the seven-argument overload but leaves the text unset.
     */
    public static EquationToken createToken(int type, int offset, int span, int param, int unit, int aggregate) {
        EquationToken token = new EquationToken();
        token.setType(type);
        token.setOffset(offset);
        token.setSpan(span);
        token.setParam(param);
        token.setUnit(unit);
        token.setAggregate(aggregate);
        return token;
    }

    /**
     * Type 0 formats to an empty string in both display and code form.
     */
    public static EquationToken createEmptyToken() {
        EquationToken token = new EquationToken();
        token.setType(0);
        token.setOffset(0);
        token.setSpan(0);
        token.setParam(0);
        token.setUnit(0);
        token.setAggregate(0);
        return token;
    }

    /**
     * Raw list with a single empty token.
     */
    public static List createEmptyTokenList() {
        List list = new ArrayList();
        list.add(createEmptyToken());
        return list;
    }

    /**
     * The display name comes from column 2 of the first row whose column 0 equals the type; with
     * no match it is "". The database stays open afterwards.
     */
    public static String getFuncName(Context context, int type) {
        initDb(context);
        Cursor cursor = dbHelper.queryFunction(type);
        String name = "";
        cursor.moveToFirst();
        while (true) {
            if (cursor.isAfterLast()) {
                break;
            } else if (cursor.getInt(0) == type) {
                name = cursor.getString(2);
                break;
            } else {
                cursor.moveToNext();
            }
        }
        // Type 62 always gets this fixed label, whatever the database holds.
        if (type == 62) {
            name = "外資持比";
        }
        cursor.close();
        return name;
    }

    /**
     * Same scan as getFuncName but reads column 3, which formatTokenForCode uses as the code text.
     */
    public static String getFuncDescription(Context context, int type) {
        initDb(context);
        Cursor cursor = dbHelper.queryFunction(type);
        String description = "";
        cursor.moveToFirst();
        while (true) {
            if (cursor.isAfterLast()) {
                break;
            } else if (cursor.getInt(0) == type) {
                description = cursor.getString(3);
                break;
            } else {
                cursor.moveToNext();
            }
        }
        cursor.close();
        return description;
    }

    /**
     * Reads column 1 of the matching row, or returns -1 when no row matches.
     */
    public static int getFuncType(Context context, int type) {
        initDb(context);
        Cursor cursor = dbHelper.queryFunction(type);
        int result = -1;
        cursor.moveToFirst();
        while (true) {
            if (cursor.isAfterLast()) {
                break;
            } else if (cursor.getInt(0) == type) {
                result = cursor.getInt(1);
                break;
            } else {
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Column 5 holds up to three "&"-separated integers, e.g. "5&20" gives {5, 20, 0}; a
     * non-numeric piece makes parseInt throw.
     */
    public static int[] getParamDefaults(Context context, int type) {
        initDb(context);
        Cursor cursor = dbHelper.queryFunction(type);
        int[] paramDefaults = new int[3];
        cursor.moveToFirst();
        while (true) {
            if (cursor.isAfterLast()) {
                break;
            } else if (cursor.getInt(0) == type) {
                String[] dataStr = cursor.getString(5).split("&");
                for (int i = 0; i < dataStr.length; i++) {
                    if (dataStr[i] != null) {
                        paramDefaults[i] = Integer.parseInt(dataStr[i]);
                    }
                }
                break;
            } else {
                cursor.moveToNext();
            }
        }
        cursor.close();
        return paramDefaults;
    }

    /**
     * Unlike the other lookups this keeps scanning after a match, and the list is cleared at each
     * matching row, so the last matching row's column 6 values win.
     */
    public static List getSelectableIds(Context context, int type) {
        initDb(context);
        Cursor cursor = dbHelper.queryFunction(type);
        List selectableIds = new ArrayList();
        cursor.moveToFirst();
        while (true) {
            if (cursor.isAfterLast()) {
                break;
            } else if (cursor.getInt(0) != type) {
                cursor.moveToNext();
            } else {
                String[] subStrings = cursor.getString(6).split("&");
                selectableIds.clear();
                for (int i = 0; i < subStrings.length; i++) {
                    selectableIds.add(Integer.valueOf(Integer.parseInt(subStrings[i])));
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return selectableIds;
    }

    /**
     * Rows whose column 7 equals the category become menu entries, skipping ids in excludedIds; a
     * null excludedIds keeps every matching row.
     */
    public static List getMenuItems(Context context, int categoryId, List excludedIds) {
        initDb(context);
        Cursor cursor = dbHelper.queryCategory(categoryId);
        List items = new ArrayList();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (cursor.getInt(7) != categoryId) {
                cursor.moveToNext();
            } else {
                int id = cursor.getInt(0);
                if (excludedIds == null || !excludedIds.contains(Integer.valueOf(id))) {
                    Map item = new HashMap();
                    // Placeholders are stripped for the menu, so a name "X%d%s" shows as "X".
                    String text = cursor.getString(2).replace("%s", "").replace("%d", "");
                    if (id == 62) {
                        text = "外資持比";
                    }
                    item.put("text", text);
                    // The id is stored as a string, and type 62 gets the same fixed label as in
                    // getFuncName.
                    item.put("id", new StringBuilder(String.valueOf(cursor.getInt(0))).toString());
                    items.add(item);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return items;
    }

    /**
     * Builds the readable text of one token: parameterized functions go through placeholder
     * filling or formatFunction, brackets and the conditional parts get fixed strings, and any
     * other type keeps its database name.
     */
    public static String formatToken(Context context, EquationToken token) {
        if (minMaxLabels == null) {
            minMaxLabels = new String[]{"", context.getResources().getString(Strings.eq_min), context.getResources().getString(Strings.eq_max), context.getResources().getString(Strings.eq_sum), context.getResources().getString(Strings.eq_avg)};
        }
        if (dayUnitLabels == null) {
            dayUnitLabels = new String[][]{new String[]{context.getResources().getString(Strings.eq_day), context.getResources().getString(Strings.eq_week), context.getResources().getString(Strings.eq_month), context.getResources().getString(Strings.eq_season), context.getResources().getString(Strings.eq_year)}, new String[]{"D", "W", "M", "Q", "Y"}};
        }
        // The lookup opens the database; closeDb at the end closes it again, so every call pays a
        // reopen.
        String textString = getFuncName(context, token.getType());
        // A dual-parameter name has %d replaced by the parameter and %s by the unit label, e.g.
        // param 5 and unit 1 give the number 5 and the week label.
        if (isDualParamFunc(token.getType())) {
            textString = textString.replace("%d", String.valueOf(token.getParam())).replace("%s", dayUnitLabels[0][token.getUnit()]);
            textString += "(";
        } else if (token.getType() >= 37 && !isDualParamFunc(token.getType())) {
            textString = formatFunction(context, token, textString);
        } else if (token.getType() == 14) {
            textString = "(";
        } else if (token.getType() == 15) {
            textString = "如果(";
        } else if (token.getType() == 1 && token.getParam() == 0) {
            textString = ")";
        } else if (token.getType() == 1 && token.getParam() == 1) {
            textString = ")成立(";
        } else if (token.getType() == 1 && token.getParam() == 2) {
            textString = ")否則(";
        } else if (token.getType() == 1 && token.getParam() == 3) {
            textString = ")";
        } else if (token.getType() == 1 && token.getParam() == 4) {
            textString = ")";
        } else if (token.getType() == 0) {
            textString = "";
        }
        closeDb();
        return textString;
    }

    /**
     * Display text is the offset part, then the span part, then the name with any aggregate label
     * appended.
     */
    public static String formatFunction(Context context, EquationToken token, String funcname) {
        if (minMaxLabels == null) {
            minMaxLabels = new String[]{"", context.getResources().getString(Strings.eq_min), context.getResources().getString(Strings.eq_max), context.getResources().getString(Strings.eq_sum), context.getResources().getString(Strings.eq_avg)};
        }
        if (dayUnitLabels == null) {
            dayUnitLabels = new String[][]{new String[]{context.getResources().getString(Strings.eq_day), context.getResources().getString(Strings.eq_week), context.getResources().getString(Strings.eq_month), context.getResources().getString(Strings.eq_season), context.getResources().getString(Strings.eq_year)}, new String[]{"D", "W", "M", "Q", "Y"}};
        }
        // With offset 3 and unit 0 this reads "3", the day label, then the "before" label; offset
        // 0 gives nothing.
        String beforeText = token.getOffset() == 0 ? "" : token.getOffset() + dayUnitLabels[0][token.getUnit()] + context.getResources().getString(Strings.eq_before);
        // With span 5 and unit 0 this reads the "near" label, "5", then the day label; span 0
        // gives nothing.
        String nearText = token.getSpan() == 0 ? "" : context.getResources().getString(Strings.eq_near) + token.getSpan() + dayUnitLabels[0][token.getUnit()];
        String nameText;
        // With param 0 only %s is replaced and %d stays in the name; type 68 instead drops the
        // "%d%s" pair outright.
        if (token.getType() != 68) {
            nameText = (token.getParam() == 0 ? funcname : funcname.replace("%d", String.valueOf(token.getParam()))).replace("%s", dayUnitLabels[0][token.getUnit()]);
        } else {
            nameText = funcname.replace("%d%s", "");
        }
        // Aggregates outside 1 to 4 add no label.
        switch (token.getAggregate()) {
            case 1:
                nameText += minMaxLabels[1];
                break;
            case 2:
                nameText += minMaxLabels[2];
                break;
            case 3:
                nameText += minMaxLabels[3];
                break;
            case 4:
                nameText += minMaxLabels[4];
                break;
        }
        return beforeText + nearText + nameText;
    }

    /**
     * Joins tokens into one code-form string, mostly separated by single spaces, then closes the
     * market helper and the database.
     */
    public static String formatTokens(Context context, List<EquationToken> tokens) {
        String equationText = "";
        int i = 0;
        while (i < tokens.size()) {
            // Condition and bracket openers are appended without a trailing space so the next
            // token follows directly.
            if (tokens.get(i).getType() == 15) {
                equationText += formatTokenForCode(context, tokens.get(i));
                i++;
            } else if (tokens.get(i).getType() == 14) {
                equationText += formatTokenForCode(context, tokens.get(i));
                i++;
            } else if (tokens.get(i).getType() >= 2 && tokens.get(i).getType() <= 12) {
                String number = "";
                while (true) {
                    if (tokens.get(i).getType() < 2 || tokens.get(i).getType() > 12) {
                        break;
                    }
                    number += formatToken(context, tokens.get(i));
                    i++;
                    // The run ends at the list's end as well as at a type outside 2 to 12, so a
                    // trailing run does not read past the list.
                    if (i >= tokens.size()) {
                        break;
                    }
                }
                equationText += number + " ";
            } else if (tokens.get(i).getType() == 36) {
                equationText += tokens.get(i).getText() + " ";
                i++;
            } else {
                equationText += formatTokenForCode(context, tokens.get(i)) + " ";
                i++;
            }
        }
        if (marketHelper != null) {
            marketHelper.close();
            marketHelper = null;
        }
        // formatToken may already have closed the database mid-loop; later lookups reopen it, so
        // this final close leaves it shut.
        closeDb();
        return equationText;
    }

    /**
     * Builds the code-form text of one token from its database description; it does not close the
     * database, leaving that to the caller.
     */
    public static String formatTokenForCode(Context context, EquationToken token) {
        if (minMaxLabels == null) {
            minMaxLabels = new String[]{"", context.getResources().getString(Strings.eq_min), context.getResources().getString(Strings.eq_max), context.getResources().getString(Strings.eq_sum), context.getResources().getString(Strings.eq_avg)};
        }
        if (dayUnitLabels == null) {
            dayUnitLabels = new String[][]{new String[]{context.getResources().getString(Strings.eq_day), context.getResources().getString(Strings.eq_week), context.getResources().getString(Strings.eq_month), context.getResources().getString(Strings.eq_season), context.getResources().getString(Strings.eq_year)}, new String[]{"D", "W", "M", "Q", "Y"}};
        }
        String str = getFuncDescription(context, token.getType());
        if (isDualParamFunc(token.getType())) {
            str = str.replace("%d", String.valueOf(token.getParam())).replace("%s", dayUnitLabels[0][token.getUnit()]);
            str += "(";
        } else if (token.getType() == 35) {
            switch (eq_market.marketType) {
                case 0:
                    if (marketHelper == null) {
                        marketHelper = new MarketNames(context);
                    }
                    str = marketHelper.getName(token.getParam());
                    break;
            }
        } else if (token.getType() >= 37 && !isDualParamFunc(token.getType())) {
            // Placeholders are stripped, and the unit letter, offset, name and nonzero parameter
            // are joined, e.g. unit 0, offset 1, name "F", param 5 give "D1F5".
            String funcname = str.replaceAll("%d|%s", "");
            String code = dayUnitLabels[1][token.getUnit()] + token.getOffset() + funcname;
            if (token.getParam() != 0) {
                code += token.getParam();
            }
            // Types 106 and 107 get the daily SD indicator code appended after an underscore, 109
            // and 110 the daily COEF code.
            if (token.getType() == 106 || token.getType() == 107) {
                code += "_" + Indicator.SD.getCode(Period.DAILY);
            } else if (token.getType() == 109 || token.getType() == 110) {
                code += "_" + Indicator.COEF.getCode(Period.DAILY);
            }
            // Aggregates 1 to 4 wrap the code with the span, e.g. aggregate 2, span 10 and code
            // "D1F5" give "MAX10(D1F5)"; any other value leaves the code bare.
            str = token.getAggregate() == 0 ? code : token.getAggregate() == 1 ? "MIN" + token.getSpan() + "(" + code + ")" : token.getAggregate() == 2 ? "MAX" + token.getSpan() + "(" + code + ")" : token.getAggregate() == 3 ? "SUM" + token.getSpan() + "(" + code + ")" : token.getAggregate() == 4 ? "AVG" + token.getSpan() + "(" + code + ")" : code;
        } else if (token.getType() == 14) {
            str = "(";
        } else if (token.getType() == 15) {
            str = "if( ";
        } else if (token.getType() == 1 && token.getParam() == 0) {
            // Closing forms match formatToken's parameter rules but use code keywords.
            str = " ) ";
        } else if (token.getType() == 1 && token.getParam() == 1) {
            str = ")then(";
        } else if (token.getType() == 1 && token.getParam() == 2) {
            str = ")else(";
        } else if (token.getType() == 1 && token.getParam() == 3) {
            str = ")end ";
        } else if (token.getType() == 1 && token.getParam() == 4) {
            str = ")";
        } else if (token.getType() == 0) {
            str = "";
        }
        return str;
    }
}
