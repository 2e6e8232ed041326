/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.data.impl.storeproc;

import com.fr.data.impl.AbstractDBDataModel;

import javax.sql.DataSource;

/** One named result of a stored procedure. */
public class ProcedureDataModel extends AbstractDBDataModel {
    private final String name;

    public ProcedureDataModel(String name, DataSource database, String sql) {
        super(database, sql, -1);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
