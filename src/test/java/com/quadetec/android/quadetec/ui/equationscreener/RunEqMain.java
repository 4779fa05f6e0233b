package com.quadetec.android.quadetec.ui.equationscreener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts eq_main against the stand-in with -Dequation and -Dpercent and prints its screen; run
 * only on demand, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class RunEqMain {
    @Test
    public void run() throws Exception {
        System.out.println(eq_mainTest.screen(System.getProperty("equation", ""), System.getProperty("percent", "")));
    }
}
