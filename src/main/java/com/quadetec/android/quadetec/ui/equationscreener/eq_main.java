/*
 * An activity that connects on one network thread and then screens in two round trips. A button
 * press stores the typed equation and percent and asks for the current market's codes. When the
 * list result arrives, onResult sends those codes with the stored equation for screening, and the
 * screening result is printed one match per line. All display goes through show, which posts to
 * the UI thread.
 */
package com.quadetec.android.quadetec.ui.equationscreener;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.quadetec.android.q98.R;
import com.quadetec.android.quadetec.data.equationscreener.EquationResultListener;
import com.quadetec.android.quadetec.data.equationscreener.eq_paser;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's start: screens the current market's stocks with a typed equation and percent.
 */
public class eq_main extends Activity implements EquationResultListener {
    private static final int LIST_REQUEST = 1;
    private static final int SCREEN_REQUEST = 2;
    /**
     * A single thread keeps connect, list and screen sends in submission order and off the UI
     * thread, where Android forbids network calls.
     */
    private final ExecutorService network = Executors.newSingleThreadExecutor();
    private EditText equation;
    private EditText percent;
    private TextView result;
    private String screenEquation;
    private int screenPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eq_main);
        equation = findViewById(R.id.equation);
        percent = findViewById(R.id.percent);
        result = findViewById(R.id.result);
        findViewById(R.id.screen).setOnClickListener(v -> screen());
        // The listener is registered before connecting, so no result is delivered while no
        // listener is set.
        eq_paser.setListener(this);
        String host = getString(R.string.server_host);
        int port = Integer.parseInt(getString(R.string.server_port));
        network.execute(() -> {
            try {
                eq_paser.connect(host, port);
            } catch (IOException e) {
                show(e.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        network.shutdown();
        super.onDestroy();
    }

    private void screen() {
        String equationText = equation.getText().toString().trim();
        String percentText = percent.getText().toString().trim();
        if (equationText.isEmpty() || percentText.isEmpty()) {
            result.setText(R.string.eq_empty);
            return;
        }
        screenEquation = equationText;
        // Stored so that onResult can send them once the list reply arrives.
        screenPercent = Integer.parseInt(percentText);
        // LIST_REQUEST marks the reply that must be followed by a screening request.
        network.execute(() -> eq_paser.requestList(LIST_REQUEST, eq_market.marketType));
    }

    @Override
    public void onResult(int requestId, int index, int total, int status, List<eq_paser.resultitem> results, String startId) {
        // Error statuses are shown whatever the request id is, and no follow-up request is sent.
        if (status == eq_paser.errorStatus || status == 65534) {
            show(getString(R.string.eq_status, status));
        } else if (requestId == LIST_REQUEST) {
            // Reads the shared codes list that requestList cleared and the list reply filled.
            Integer[] codes = eq_paser.codes.toArray(new Integer[0]);
            eq_paser.requestKpi(SCREEN_REQUEST, codes, screenEquation, screenPercent);
        } else if (requestId == SCREEN_REQUEST) {
            StringBuilder lines = new StringBuilder();
            for (eq_paser.resultitem line : results) {
                // For example, code 1101, probability 80 and volume 0 print "1101 80.0% 0.0".
                lines.append(line.getCode()).append(' ').append(line.getProbability()).append("% ").append(line.getVolume());
                lines.append(line.getArrow() == 1 ? " ↑\n" : "\n");
            }
            show(lines.toString());
        }
    }

    private void show(String text) {
        // Runs on the UI thread because callers include the network thread.
        runOnUiThread(() -> result.setText(text));
    }
}
