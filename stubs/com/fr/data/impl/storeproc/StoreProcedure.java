/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.data.impl.storeproc;

import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/** A stored procedure whose results (sub data sets) are the given queries, by name, in order. */
public class StoreProcedure implements TableData {
    private final DataSource database;
    private final Map<String, String> resultSqls;

    public StoreProcedure(DataSource database, Map<String, String> resultSqls) {
        this.database = database;
        this.resultSqls = resultSqls;
    }

    /** A procedure has no single model: its rows come from creatDataModel. */
    public DataModel createDataModel(Calculator c) {
        return DataModel.EMPTY_DATAMODEL;
    }

    public ProcedureDataModel[] creatDataModel(Calculator c) {
        List<ProcedureDataModel> models = new ArrayList<ProcedureDataModel>();
        for (Map.Entry<String, String> result : resultSqls.entrySet()) {
            models.add(new ProcedureDataModel(result.getKey(), database, result.getValue()));
        }
        return models.toArray(new ProcedureDataModel[0]);
    }
}
