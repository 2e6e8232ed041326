/*
 * Checks the live-data-model lookups of SynchronizedLiveDataModelUtils_bak against an H2 in-memory
 * database. It covers how a data set name resolves to a stored procedure's sub data set, to a
 * template data set, or to nothing, and what lands in the cache map passed in. It also checks
 * whether database table data is served as a shared model or run directly. Each test calls the
 * utility through small helpers that build a fresh Calculator.
 */
package com.fr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fr.data.TableDataSource;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.SharedDBDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.file.DatasourceManager;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class SynchronizedLiveDataModelUtilsTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between the separate connections
     * DriverManagerDataSource opens, so tables made in one call are seen by the next.
     */
    private final DataSource database = new DriverManagerDataSource("jdbc:h2:mem:utils;DB_CLOSE_DELAY=-1");

    private StoreProcedure procedure() {
        // The insertion-ordered map makes "head" the first sub data set and "child" the second.
        Map<String, String> results = new LinkedHashMap<String, String>();
        results.put("head", "select 'first' as v");
        results.put("child", "select 'second' as v");
        return new StoreProcedure(database, results);
    }

    private DataModel live(Map<String, DataModel> cache, TableDataSource template, String dsName) throws Exception {
        return SynchronizedLiveDataModelUtils_bak.getLiveDataModel(cache, new Calculator(), template, dsName);
    }

    @Test
    public void proceduresGiveTheirFirstOrNamedSubDataSet() throws Exception {
        // DatasourceManager is a process-wide singleton, so this registration stays in place for
        // later tests in the same run.
        DatasourceManager.getInstance().putProcedure("proc", procedure());
        TableDataSource template = name -> "tproc".equals(name) ? procedure() : null;

        Map<String, DataModel> cache = new HashMap<String, DataModel>();
        // A bare procedure name yields its first sub data set. The lookup also caches each sub
        // data set under procedure name, underscore, sub name, which the next assertion checks for
        // proc_child.
        assertEquals("first", live(cache, template, "proc").getValueAt(0, 0));
        assertTrue(cache.containsKey("proc_child"));
        assertEquals("second", live(new HashMap<String, DataModel>(), template, "proc_child").getValueAt(0, 0));
        // The same naming works for a procedure known only to the template, here tproc.
        assertEquals("second", live(new HashMap<String, DataModel>(), template, "tproc_child").getValueAt(0, 0));
        // An unknown sub data set of a known procedure, and a name nothing knows, both give an
        // empty model rather than an exception.
        assertEquals(0, live(new HashMap<String, DataModel>(), template, "proc_none").getRowCount());
        assertEquals(0, live(new HashMap<String, DataModel>(), template, "unknown").getRowCount());
    }

    @Test
    public void regularDataSetsWhoseNamesFitNoRuleAreStillServed() throws Exception {
        TableDataSource template = name -> "plain".equals(name) ? (TableData) c -> DataModel.EMPTY_DATAMODEL
                : "q(p1)".equals(name) ? c -> DBTableData.createCacheableDBResultSet(database, "select 7 as v", -1) : null;

        // plain_x contains an underscore but names no procedure and is not in the template; it
        // must still come back as an empty model.
        assertEquals(0, live(new HashMap<String, DataModel>(), template, "plain_x").getRowCount());
        Map<String, DataModel> cache = new HashMap<String, DataModel>();
        assertEquals(7, live(cache, template, "q(p1)").getValueAt(0, 0));
        // A template data set is cached under its full name, parentheses included.
        assertTrue(cache.containsKey("q(p1)"));
    }

    @Test
    public void sharedModelIsCachedPerSqlAndDirectOneRunsAgain() throws Exception {
        JdbcTemplate jdbcTemplate = new JdbcTemplate(database);
        // The table is created only if absent and emptied before use, because the in-memory
        // database outlives a single test.
        jdbcTemplate.execute("create table if not exists t(x int)");
        jdbcTemplate.execute("delete from t");
        jdbcTemplate.execute("insert into t values (1)");
        String sql = "select x from t";
        DBTableData shared = new DBTableData(database, true, -1);
        DataModel first = SynchronizedLiveDataModelUtils_bak.createDefaultDBDataModel(shared, sql);
        // Table data marked as shared is served as a SharedDBDataModel.
        assertTrue(first instanceof SharedDBDataModel);

        jdbcTemplate.execute("insert into t values (2)");
        // The shared model still holds one row after the second insert, so the same SQL was not
        // run again.
        assertEquals(1, SynchronizedLiveDataModelUtils_bak.createDefaultDBDataModel(shared, sql).getRowCount());
        DataModel direct = SynchronizedLiveDataModelUtils_bak.createDefaultDBDataModel(new DBTableData(database, false, -1), sql);
        // Unshared table data runs the SQL again and sees both rows, 1 and 2.
        assertEquals(2, direct.getRowCount());
        assertEquals(2, direct.getValueAt(1, 0));
        assertNull(SynchronizedLiveDataModelUtils_bak.createDefaultDBDataModel(null, sql));
    }
}
