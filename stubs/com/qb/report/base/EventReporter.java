// Stand-in for the QB report SDK (com.qb.report): one-line events ("name", values...) recorded
// and sent through QBReporter.
package com.qb.report.base;

import android.content.Context;

import com.qb.report.QBReporter;

import java.util.HashMap;
import java.util.Map;

public final class EventReporter {
    private EventReporter() {
    }

    /**
     * Reports event name with its values as v1, v2, ...
     */
    public static void onEvent(Context context, String eventName, String... values) {
        Map<String, String> props = new HashMap<>();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                props.put("v" + (i + 1), values[i]);
            }
        }
        QBReporter.onEvent(eventName, props);
    }
}
