/*
 * Evaluates WabacusTableData and WabacusTableDataForDesigner the way a report would, through
 * getSELiveDataModel4Share. The calculator holds a cache map, a one-entry data set source and
 * arrParams. The text in a data set name's parentheses picks the page and report, split at the
 * underscore: demo_staff means page demo, report staff, as the requested URL shows. The designer
 * variant fetches that endpoint over HTTP from a local server, whose address comes from
 * r_sys_config.
 */
package com.sylanix.finereport.wabacus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fr.base.SynchronizedLiveDataModelUtils_bak;
import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.general.data.DataModel;
import com.fr.performance.PerformanceManager;
import com.fr.script.Calculator;
import com.sun.net.httpserver.HttpServer;
import com.sylanix.rdp.common.context.RDPContext;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class WabacusTableDataTest {

    /** Evaluates the data set dsName the way a report does, with the given arrParams. */
    static DataModel evaluate(TableData tableData, String dsName, String arrParams) {
        // Each call uses a fresh calculator and cache map, so evaluations share nothing.
        Calculator c = new Calculator();
        c.setAttribute(SynchronizedLiveDataModelUtils_bak.CUR_LIVE_RS, new HashMap<String, DataModel>());
        // The source resolves only dsName; any other name maps to null.
        c.setAttribute(TableDataSource.class, (TableDataSource) Collections.singletonMap(dsName, tableData)::get);
        c.setAttribute("arrParams", arrParams);
        DataModel model = SynchronizedLiveDataModelUtils_bak.getSELiveDataModel4Share(c, dsName);
        // A second lookup with the same calculator must return the very same model instance, not a
        // rebuilt one.
        assertSame(model, SynchronizedLiveDataModelUtils_bak.getSELiveDataModel4Share(c, dsName));
        return model;
    }

    static String row(DataModel model, int row) throws Exception {
        StringBuilder line = new StringBuilder();
        for (int col = 0; col < model.getColumnCount(); col++) {
            // Row -1 stands for the header: column names instead of values, joined with "|".
            line.append(col == 0 ? "" : "|").append(row < 0 ? model.getColumnName(col) : model.getValueAt(row, col));
        }
        return line.toString();
    }

    @Test
    public void reportWithSummaryGivesDecodedNamedRowsAndSummaryColumns() throws Exception {
        DataModel model = evaluate(new WabacusTableData(), "staff(demo_staff)", "3000");
        // With arrParams 3000, three rows come back, each with Headcount 3 and Total 12000, that
        // is 5000 + 4000 + 3000. Names are not HTML-escaped here, and Cy's missing department is
        // empty.
        assertEquals(3, model.getRowCount());
        assertEquals("Name|Department|Salary|Headcount|Total", row(model, -1));
        assertEquals("Ann|Sales|5000|3|12000", row(model, 0));
        assertEquals("Bob & Co|Sales,Research|4000|3|12000", row(model, 1));
        assertEquals("Cy||3000|3|12000", row(model, 2));
        // Figures are recorded under the text inside the parentheses, not under the whole data set
        // name.
        assertEquals(3, PerformanceManager.getRecorder().getFigures("demo_staff").get("rowCount"));
    }

    /** Adds report demo/plain, which has no stat_sql: one parameter, the id; a dictionary column first. */
    public static void addPlainReport() {
        JdbcTemplate jdbcTemplate = RDPContext.getContext().getBean(JdbcTemplate.class);
        // H2's MERGE ... KEY inserts or updates by the key columns, so repeated calls leave one
        // row each.
        jdbcTemplate.update("merge into r_report key (page_id, report_id) values ('demo', 'plain',"
                + " 'select name, dept from demo_staff where id = ?', null)");
        jdbcTemplate.update("merge into r_report_col key (page_id, report_id, col_name) values"
                + " ('demo', 'plain', 'dept', 'Department', 1, 1), ('demo', 'plain', 'name', 'Name', 0, 2)");
    }

    @Test
    public void reportWithoutSummaryGivesPlainRows() throws Exception {
        addPlainReport();
        // Parameter 2 is the id bound into the plain report's query, so only Bob's row comes back,
        // with the dictionary column first.
        DataModel model = evaluate(new WabacusTableData(), "x(demo_plain)", "2");
        assertEquals("Department|Name", row(model, -1));
        assertEquals("Sales,Research|Bob & Co", row(model, 0));
        assertEquals(1, model.getRowCount());
    }

    @Test
    public void designerAsksTheEndpointAtPdfServerElseContextPath() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reads back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        AtomicReference<String> asked = new AtomicReference<String>();
        AtomicBoolean failNext = new AtomicBoolean();
        server.createContext("/", exchange -> {
            asked.set(exchange.getRequestURI().toString());
            // getAndSet clears the flag, so only the reply right after failNext is set is the
            // non-JSON text busy.
            String json = failNext.getAndSet(false) ? "busy" : "[[\"A\",\"B\"],[\"1\",\"x\"],[\"2\",\"y\"]]";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        JdbcTemplate jdbcTemplate = RDPContext.getContext().getBean(JdbcTemplate.class);
        String address = "http://localhost:" + server.getAddress().getPort();
        try {
            // Without rdp.PDF.server, the designer builds its URL from rdp.context.path.
            jdbcTemplate.update("update r_sys_config set config_value = ? where config_key = 'rdp.context.path'",
                    address + "/ctx/");
            DataModel model = evaluate(new WabacusTableDataForDesigner(), "x(demo_staff)", "3000,a b");
            // arrParams is form-encoded, so the comma becomes %2C and the space becomes +, and
            // NOSESSION_PASS=1 is appended.
            assertEquals("/ctx/getFineReportRowData.htm?pageId=demo&reportId=staff&arrParams=3000%2Ca+b&NOSESSION_PASS=1",
                    asked.get());
            // The first JSON row becomes the column names and the remaining two rows become the
            // data.
            assertEquals("A|B", row(model, -1));
            assertEquals("2|y", row(model, 1));
            assertEquals(2, model.getRowCount());

            // Once rdp.PDF.server exists, it is used instead of the context path; an empty
            // arrParams is still sent, with no value.
            jdbcTemplate.update("merge into r_sys_config key (config_key) values ('rdp.PDF.server', ?)", address + "/pdf/");
            evaluate(new WabacusTableDataForDesigner(), "x(demo_staff)", "");
            assertEquals("/pdf/getFineReportRowData.htm?pageId=demo&reportId=staff&arrParams=&NOSESSION_PASS=1",
                    asked.get());

            failNext.set(true);
            // A non-JSON reply must not make evaluation fail, and the header A|B is still
            // expected.
            assertEquals("A|B", row(evaluate(new WabacusTableDataForDesigner(), "x(demo_staff)", ""), -1));
        } finally {
            // Runs even when an assertion fails: it stops the server and resets both configuration
            // rows, so later code does not see the test address.
            server.stop(0);
            jdbcTemplate.update("delete from r_sys_config where config_key = 'rdp.PDF.server'");
            jdbcTemplate.update("update r_sys_config set config_value = 'http://localhost:8080/rdp/'"
                    + " where config_key = 'rdp.context.path'");
        }
    }
}
