/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.data.impl;

import com.fr.general.data.DataModel;

import javax.sql.DataSource;

public class DBTableData {
    private final DataSource database;
    private final boolean shareTableData;
    private final int maxMemRowCount;

    public DBTableData(DataSource database, boolean shareTableData, int maxMemRowCount) {
        this.database = database;
        this.shareTableData = shareTableData;
        this.maxMemRowCount = maxMemRowCount;
    }

    public static DataModel createCacheableDBResultSet(DataSource database, String sql, int maxMemRowCount) {
        return new AbstractDBDataModel(database, sql, maxMemRowCount);
    }

    public boolean isShareTableData() {
        return shareTableData;
    }

    public DataSource getDatabase() {
        return database;
    }

    public int getMaxMemRowCount() {
        return maxMemRowCount;
    }
}
