package com.quadetec.android.quadetec.ui.equationscreener;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.quadetec.android.q98.R;
import com.quadetec.android.quadetec.data.client.Connection;
import com.quadetec.android.quadetec.data.equationscreener.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import stubs.EquationServer;

@RunWith(RobolectricTestRunner.class)
public class eq_mainTest {
    /**
     * Starts eq_main against the stand-in on the settings' port, types, clicks and returns what
     * the result view then shows.
     */
    static String screen(String equation, String percent) throws Exception {
        try (ServerSocket server = EquationServer.start(9010)) {
            eq_main activity = Robolectric.buildActivity(eq_main.class).setup().get();
            ((EditText) activity.findViewById(R.id.equation)).setText(equation);
            ((EditText) activity.findViewById(R.id.percent)).setText(percent);
            activity.findViewById(R.id.screen).performClick();
            TextView result = activity.findViewById(R.id.result);
            // The result view fills in asynchronously, so the test polls until it is non-empty.
            Await.until(() -> result.getText().length() > 0);
            return result.getText().toString();
        } finally {
            // Closes the static connection so the next test connects anew.
            Connection.close();
        }
    }

    @Test
    public void screensEveryCodeOfTheMarket() throws Exception {
        assertEquals("1101 80.0% 5200.0 ↑\n1102 80.0% 3100.0 ↑\n1216 80.0% 8700.0 ↑\n", screen("D0MA5 > 10", "80"));
    }

    @Test
    public void emptyEquationShowsTheMessage() throws Exception {
        // A space-only equation counts as empty, and this message takes the place of results in
        // the result view.
        assertEquals("請輸入公式與機率", screen(" ", "80"));
    }
}
