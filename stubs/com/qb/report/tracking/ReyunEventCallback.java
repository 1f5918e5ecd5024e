// Stand-in for the QB report SDK (com.qb.report): the tracking (Reyun) event receiver; events go
// to the report server as "tracking_<name>".
package com.qb.report.tracking;

import com.qb.report.EventCallback;
import com.qb.report.QBReporter;

import java.util.Map;

public class ReyunEventCallback implements EventCallback {
    @Override
    public void setEvent(String eventName, Map<String, String> props) {
        QBReporter.onEvent("tracking_" + eventName, props);
    }
}
