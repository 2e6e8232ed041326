/*
 * Loads one report's definition from r_report and its columns from r_report_col, then runs the
 * stored report_sql with the request's positional parameters. Each result row becomes a JSON
 * object keyed by column name, and each cell holds the column's label and the value as text. When
 * stat_sql is set, it runs with the same parameters and its single row is attached as a summary.
 * RESULT is therefore either a bare array of rows or an object holding reportdata and
 * reportsubdata.subdata.
 */
package com.sylanix.rdp.common;

import com.sylanix.rdp.common.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Runs the report reportId of page pageId (r_report, its columns in r_report_col) and answers
 * "RESULT", its rows as JSON, and "DICTSET", the names of its dictionary columns.
 */
@Service("WabacusService")
public class WabacusService {

    @Autowired
    JdbcTemplate jdbcTemplate;

    public Map<String, Object> service(HttpServletRequest request, HttpServletResponse response, String pageId,
            String reportId) {
        // Only the arrParams request parameter is read; the response object is not written here.
        return service(pageId, reportId, request.getParameter("arrParams"));
    }

    /** arrParams: comma-separated values, bound in order to the report's parameters. */
    public Map<String, Object> service(String pageId, String reportId, String arrParams) {
        // queryForMap demands exactly one r_report row for the page and report; no row, or
        // several, raises a Spring data access exception.
        Map<String, Object> report = jdbcTemplate.queryForMap(
                "select report_sql, stat_sql from r_report where page_id = ? and report_id = ?", pageId, reportId);
        List<Map<String, Object>> columns = jdbcTemplate.queryForList("select col_name, col_label, is_dict"
                + " from r_report_col where page_id = ? and report_id = ? order by col_order", pageId, reportId);
        // Splitting on commas means a value cannot itself contain a comma: "3000,a b" binds two
        // parameters, "3000" and "a b". Null or empty input binds none.
        Object[] params = StringUtil.isEmpty(arrParams) ? new Object[0] : arrParams.split(",");
        Set<String> dictSet = new HashSet<String>();
        for (Map<String, Object> column : columns) {
            // Only an is_dict value that is an Integer equal to 1 marks a dictionary column; any
            // other type or value does not.
            if (Integer.valueOf(1).equals(column.get("is_dict"))) {
                dictSet.add((String) column.get("col_name"));
            }
        }

        JSONArray records = new JSONArray();
        for (Map<String, Object> row : jdbcTemplate.queryForList((String) report.get("report_sql"), params)) {
            JSONObject record = new JSONObject();
            for (Map<String, Object> column : columns) {
                JSONObject cell = new JSONObject();
                cell.put("label", column.get("col_label"));
                // The cell is looked up by col_name among the result's columns; a missing column
                // or a null cell becomes the text "null", as the controller test expects for Cy's
                // department.
                cell.put("displayvalue", String.valueOf(row.get(column.get("col_name"))));
                record.put(column.get("col_name"), cell);
            }
            records.add(record);
        }

        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("DICTSET", dictSet);
        String statSql = (String) report.get("stat_sql");
        // Without stat_sql, RESULT is just the JSON array of rows, with no wrapping object.
        if (statSql == null) {
            resultMap.put("RESULT", records.toString());
            return resultMap;
        }
        JSONObject subdata = new JSONObject();
        // stat_sql is bound to the same parameters and must return exactly one row; each of its
        // columns becomes a text entry of subdata.
        for (Map.Entry<String, Object> stat : jdbcTemplate.queryForMap(statSql, params).entrySet()) {
            subdata.put(stat.getKey(), String.valueOf(stat.getValue()));
        }
        JSONObject result = new JSONObject();
        result.put("reportdata", records);
        result.put("reportsubdata", new JSONObject().element("subdata", subdata));
        resultMap.put("RESULT", result.toString());
        return resultMap;
    }
}
