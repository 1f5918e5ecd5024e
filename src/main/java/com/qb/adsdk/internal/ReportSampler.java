/*
 * Process-wide sampler. canReport is synchronized, so the rate map and the shared Random are used
 * by one thread at a time.
 */
package com.qb.adsdk.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Decides whether a sampled event is reported. Each event name has a rate in percent (default
 * 100 = always); a rate of 0 drops the event.
 */
public class ReportSampler {

    private static final ReportSampler INSTANCE = new ReportSampler();

    private final Map<String, Integer> rates = new HashMap<>();
    private final Random random = new Random();

    public static ReportSampler getInstance() {
        return INSTANCE;
    }

    public synchronized boolean canReport(String eventName) {
        Integer rate = rates.get(eventName);
        if (rate == null || rate >= 100) {
            return true;
        }
        if (rate <= 0) {
            return false;
        }
        // nextInt(100) yields 0..99, so a rate of 30 passes for the 30 values 0..29, which is
        // about 30% of calls.
        return random.nextInt(100) < rate;
    }
}
