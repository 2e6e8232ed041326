/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.data.impl;

import com.fr.general.data.DataModel;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/** Runs its SQL on the given DataSource, keeping at most maxMemRowCount rows (-1 or 0: all). */
public class AbstractDBDataModel implements DataModel {
    private final String[] columnNames;
    private final List<Object[]> rows = new ArrayList<Object[]>();

    public AbstractDBDataModel(DataSource database, String sql, int maxMemRowCount) {
        JdbcTemplate template = new JdbcTemplate(database);
        template.setMaxRows(maxMemRowCount);
        SqlRowSet rowSet = template.queryForRowSet(sql);
        columnNames = rowSet.getMetaData().getColumnNames();
        while (rowSet.next()) {
            Object[] row = new Object[columnNames.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = rowSet.getObject(i + 1);
            }
            rows.add(row);
        }
    }

    /** The engine counts the users of a shared model to release it; this stand-in releases nothing. */
    public void register(SharedDBDataModel user) {
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex)[columnIndex];
    }
}
