/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.data.index;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

/** Hands every call on to the model it wraps. */
public class DefaultIndexDataModel implements DataModel {
    private final DataModel dataModel;

    public DefaultIndexDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    public int getColumnCount() throws TableDataException {
        return dataModel.getColumnCount();
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        return dataModel.getColumnName(columnIndex);
    }

    public int getRowCount() throws TableDataException {
        return dataModel.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return dataModel.getValueAt(rowIndex, columnIndex);
    }
}
