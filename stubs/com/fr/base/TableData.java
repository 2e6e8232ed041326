/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.base;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

public interface TableData {
    TableData EMPTY_TABLEDATA = c -> DataModel.EMPTY_DATAMODEL;

    DataModel createDataModel(Calculator c);
}
