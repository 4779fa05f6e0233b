/*
 * Fixes the expected behavior of EquationText, EquationColor and EquationInfo, running under
 * Robolectric with the application context. The tests cover display text for single tokens, joined
 * code text, market and indicator resolution, function-table lookups, menu items, token factories
 * and colors. Expected values are literal strings and numbers, so they must change whenever the
 * data behind these lookups changes.
 */
package com.quadetec.android.quadetec.data.equationscreener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.quadetec.android.quadetec.ui.equationscreener.eq_market;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EquationTextTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetMarket() {
        // marketType is static, so each test restores market 0 and later tests do not inherit
        // market 1.
        eq_market.marketType = 0;
    }

    @Test
    public void formatTokenGivesDisplayText() {
        // Type 40 with all its numbers non-zero is expected to give the full display text.
        assertEquals("3日前近5日均線10平均", EquationText.formatToken(context, EquationText.createToken(40, 3, 5, 10, 0, 4)));
        // dual-parameter functions fill count and unit and open a parenthesis
        assertEquals("連續3週(", EquationText.formatToken(context, EquationText.createToken(20, 0, 0, 3, 1, 0)));
        // type 68 drops its placeholder; param 0 keeps %d
        assertEquals("成交量最大", EquationText.formatToken(context, EquationText.createToken(68, 0, 0, 7, 0, 2)));
        assertEquals("均線%d", EquationText.formatToken(context, EquationText.createToken(40, 0, 0, 0, 0, 9)));
        // Type 1 is expected to print its label between a closing parenthesis and an opening one.
        assertEquals(")成立(", EquationText.formatToken(context, EquationText.createToken(1, 0, 0, 1, 0, 0)));
    }

    @Test
    public void formatTokensGivesCodeText() {
        List tokens = Arrays.asList(EquationText.createToken(40, 0, 0, 5, 0, 0), EquationText.createToken(16, 0, 0, 0, 0, 0),
                EquationText.createToken(3, 0, 0, 0, 0, 0), EquationText.createToken(2, 0, 0, 0, 0, 0));
        // Each token's code text is followed by a space, which is why the expected string ends in
        // one.
        assertEquals("D0MA5 > 10 ", EquationText.formatTokens(context, tokens));
        // if( joins the next token; literal text is printed as is
        assertEquals("if( SUM5(M3MA10) AND ", EquationText.formatTokens(context, Arrays.asList(EquationText.createToken(15, 0, 0, 0, 0, 0),
                EquationText.createToken(40, 3, 5, 10, 2, 3), EquationText.createTextToken("AND"))));
    }

    @Test
    public void formatTokenForCodeResolvesMarketsAndIndicators() {
        EquationToken industry = EquationText.createToken(35, 0, 0, 2, 0, 0);
        // Under market type 0 the token is expected to resolve to a name, and under type 1 to the
        // fixed code IND.
        assertEquals("食品", EquationText.formatTokenForCode(context, industry));
        eq_market.marketType = 1;
        assertEquals("IND", EquationText.formatTokenForCode(context, industry));
        // The suffixes after the underscore match Indicator.getCode for DAILY: D plus SD gives
        // DSD, and D plus COEF gives DCOEF.
        assertEquals("D0STD20_DSD", EquationText.formatTokenForCode(context, EquationText.createToken(106, 0, 0, 20, 0, 0)));
        assertEquals("D0CORR20_DCOEF", EquationText.formatTokenForCode(context, EquationText.createToken(109, 0, 0, 20, 0, 0)));
    }

    @Test
    public void lookUpsReadTheFunctionTable() {
        // Function 40 expects defaults 5, 20, 0, and unknown id 999 expects three zeros rather
        // than an exception.
        assertArrayEquals(new int[]{5, 20, 0}, EquationText.getParamDefaults(context, 40));
        assertArrayEquals(new int[3], EquationText.getParamDefaults(context, 999));
        assertEquals(Arrays.asList(1, 3), EquationText.getSelectableIds(context, 40));
        assertEquals(6, EquationText.getFuncType(context, 20));
        // getFuncType is expected to return -1 for an id that is not in the table.
        assertEquals(-1, EquationText.getFuncType(context, 999));
        assertEquals("外資持比", EquationText.getFuncName(context, 62));
        assertEquals("MA%d", EquationText.getFuncDescription(context, 40));
    }

    @Test
    public void menuItemsListACategory() {
        // Category 3 with the list [37] expects one item, and each item map holds its text and its
        // id as a string, for example "40".
        List<Map> items = EquationText.getMenuItems(context, 3, Arrays.asList(37));
        assertEquals(1, items.size());
        assertEquals("均線", items.get(0).get("text"));
        assertEquals("40", items.get(0).get("id"));
        // A null list is accepted, and category 4 expects two items.
        assertEquals(2, EquationText.getMenuItems(context, 4, null).size());
        assertEquals("外資持比", ((Map) EquationText.getMenuItems(context, 4, null).get(0)).get("text"));
    }

    @Test
    public void createdTokensAndInfosFormat() {
        // An empty token list still formats to a single space, while an empty token formats to
        // nothing.
        assertEquals(" ", EquationText.formatTokens(context, EquationText.createEmptyTokenList()));
        assertEquals("", EquationText.formatToken(context, EquationText.createEmptyToken()));
        // A literal text token and a type 36 token given text are both printed as is, each
        // followed by a space.
        assertEquals("x y ", EquationText.formatTokens(context, Arrays.asList(EquationText.createTextToken("x"), EquationText.createToken(36, 0, 0, 0, 0, 0, "y"))));
        int[] defaults = EquationText.getParamDefaults(context, 40);
        EquationInfo info = EquationText.createEquationInfo(40, 3, "均線%d", "MA%d", 2, defaults, new int[]{1, 3}, 0);
        // createEquationInfo is expected to keep the given defaults array itself, so a change
        // through either reference shows in the other.
        assertSame(defaults, info.params);
    }

    @Test
    public void colorMarksLogicTypes() {
        // Colors are ARGB ints: function 16's type is expected to map to opaque red 0xFFFF0000,
        // and function 37's type to opaque black.
        assertEquals(0xFFFF0000, EquationColor.getColor(EquationText.getFuncType(context, 16)));
        assertEquals(0xFF000000, EquationColor.getColor(EquationText.getFuncType(context, 37)));
    }
}
