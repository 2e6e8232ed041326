/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.file;

import com.fr.base.TableData;
import com.fr.data.impl.storeproc.StoreProcedure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server's table data and stored procedures, by name. */
public class DatasourceManager {
    private static final DatasourceManager INSTANCE = new DatasourceManager();

    private final Map<String, TableData> tableDatas = new HashMap<String, TableData>();
    private final Map<String, StoreProcedure> procedures = new LinkedHashMap<String, StoreProcedure>();

    public static DatasourceManager getInstance() {
        return INSTANCE;
    }

    public void putTableData(String name, TableData tableData) {
        tableDatas.put(name, tableData);
    }

    public void putProcedure(String name, StoreProcedure procedure) {
        procedures.put(name, procedure);
    }

    public TableData getTableData(String name) {
        return tableDatas.get(name);
    }

    public List<String> getProcedureNames() {
        return new ArrayList<String>(procedures.keySet());
    }

    public boolean isProcedureName(String name) {
        return procedures.containsKey(name);
    }

    public StoreProcedure getProcedure(String name) {
        return procedures.get(name);
    }

    /** The procedure whose sub data set the name is: procedure name, "_", sub data set name. */
    public StoreProcedure getProcedureBy_dsName(String dsName) {
        for (String name : procedures.keySet()) {
            if (dsName.startsWith(name + "_")) {
                return procedures.get(name);
            }
        }
        return null;
    }
}
