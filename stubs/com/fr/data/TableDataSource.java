/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.data;

import com.fr.base.TableData;

public interface TableDataSource {
    TableData getTableData(String name);
}
