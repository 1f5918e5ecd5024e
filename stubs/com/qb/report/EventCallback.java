// Stand-in for the QB report SDK (com.qb.report): receiver of tracking events.
package com.qb.report;

import java.util.Map;

public interface EventCallback {
    void setEvent(String eventName, Map<String, String> props);
}
