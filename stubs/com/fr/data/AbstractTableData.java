/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.data;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

/** A table data that is its own data model once its parameters are taken from the calculator. */
public abstract class AbstractTableData implements TableData, DataModel {
    protected Parameter[] parameters = new Parameter[0];

    public void setDefaultParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }

    public DataModel createDataModel(Calculator c) {
        for (Parameter parameter : parameters) {
            Object value = c.getAttribute(parameter.getName());
            if (value != null) {
                parameter.setValue(value);
            }
        }
        return this;
    }
}
