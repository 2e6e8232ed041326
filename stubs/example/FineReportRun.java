/*
 * Example that plays the FineReport engine's (or designer's) part, and no more: it puts the data set
 * into a template data source and evaluates it the way a report does.
 * Usage: FineReportRun <dataSetName> <arrParams> [designer], where dataSetName is name(pageId_reportId).
 */
package example;

import com.fr.base.SynchronizedLiveDataModelUtils_bak;
import com.fr.data.AbstractTableData;
import com.fr.data.TableDataSource;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.sylanix.finereport.wabacus.WabacusTableData;
import com.sylanix.finereport.wabacus.WabacusTableDataForDesigner;

import java.util.Collections;
import java.util.HashMap;

public class FineReportRun {
    public static void main(String[] args) throws Exception {
        AbstractTableData tableData = args.length > 2 && "designer".equals(args[2])
                ? new WabacusTableDataForDesigner() : new WabacusTableData();
        TableDataSource template = Collections.singletonMap(args[0], tableData)::get;
        Calculator c = new Calculator();
        c.setAttribute(SynchronizedLiveDataModelUtils_bak.CUR_LIVE_RS, new HashMap<String, DataModel>());
        c.setAttribute(TableDataSource.class, template);
        c.setAttribute("arrParams", args[1]);

        DataModel model = SynchronizedLiveDataModelUtils_bak.getSELiveDataModel4Share(c, args[0]);
        int columnCount = model.getColumnCount(); // first, as the data sets load their rows there
        for (int row = -1; row < model.getRowCount(); row++) {
            StringBuilder line = new StringBuilder();
            for (int col = 0; col < columnCount; col++) {
                line.append(col == 0 ? "" : " | ").append(row < 0 ? model.getColumnName(col) : model.getValueAt(row, col));
            }
            System.out.println(line);
        }
    }
}
