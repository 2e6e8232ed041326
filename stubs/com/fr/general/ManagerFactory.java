/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.general;

import com.fr.data.impl.AbstractDBDataModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class ManagerFactory {
    private static final CacheProvider CACHE_PROVIDER = new CacheProvider();

    public static CacheProvider getCacheProvider() {
        return CACHE_PROVIDER;
    }

    /** One model per database and SQL, run the first time it is asked for. */
    public static class CacheProvider {
        private final Map<List<Object>, AbstractDBDataModel> models = new HashMap<List<Object>, AbstractDBDataModel>();

        public synchronized AbstractDBDataModel get(DataSource database, String sql, int maxMemRowCount) {
            List<Object> key = Arrays.<Object>asList(database, sql);
            if (!models.containsKey(key)) {
                models.put(key, new AbstractDBDataModel(database, sql, maxMemRowCount));
            }
            return models.get(key);
        }
    }
}
