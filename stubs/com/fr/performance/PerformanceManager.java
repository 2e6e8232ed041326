/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.performance;

import java.util.HashMap;
import java.util.Map;

/** The recorder: keeps the last figures of each data set, by name. */
public class PerformanceManager {
    private static final PerformanceManager RECORDER = new PerformanceManager();

    private final Map<String, Map<String, Number>> figures = new HashMap<String, Map<String, Number>>();

    public static PerformanceManager getRecorder() {
        return RECORDER;
    }

    public void beginDataSourceRecord(String name) {
    }

    public void endDataSourceRecord(String name) {
    }

    public void recordSqlExecuteTime(String name, long nanos) {
        getFigures(name).put("sqlExecuteTime", nanos);
    }

    public void recordDataModelColCount(String name, int count) {
        getFigures(name).put("colCount", count);
    }

    public void recordDataModelRowCount(String name, int count) {
        getFigures(name).put("rowCount", count);
    }

    public synchronized Map<String, Number> getFigures(String name) {
        if (!figures.containsKey(name)) {
            figures.put(name, new HashMap<String, Number>());
        }
        return figures.get(name);
    }
}
