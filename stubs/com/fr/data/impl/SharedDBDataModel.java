/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.data.impl;

import com.fr.data.index.DefaultIndexDataModel;

/** One user's view of a shared model: hands every call on to it. */
public class SharedDBDataModel extends DefaultIndexDataModel {
    public SharedDBDataModel(AbstractDBDataModel dataModel) {
        super(dataModel);
    }
}
