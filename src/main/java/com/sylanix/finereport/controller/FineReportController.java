/*
 * Serves a GET endpoint that runs a report through the injected service and returns its records as
 * a two-dimensional string array. The service result holds a JSON string under RESULT and, under
 * DICTSET, the set of field keys that use dictionary codes. Row 0 holds column labels taken from
 * the first record. Each later row holds one record's displayvalue entries, with dictionary fields
 * converted from codes to names. When the JSON is an object with reportdata, the values in
 * reportsubdata.subdata are added as extra columns on every row.
 */
package com.sylanix.finereport.controller;

import com.sylanix.rdp.common.WabacusService;
import com.sylanix.rdp.web.service.common.ParseDictService;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class FineReportController {

    private static Logger log = Logger.getLogger(FineReportController.class);

    @Autowired
    WabacusService wabacusservice;

    @RequestMapping(value = "/**/getFineReportRowData", method = RequestMethod.GET)
    @ResponseBody
    public String[][] getFineReportRowData(HttpServletRequest request, HttpServletResponse response) {
        String pageId = request.getParameter("pageId");
        String reportId = request.getParameter("reportId");
        // pageId and reportId are passed through unchanged; RESULT must be present, because it is
        // read as a string right away.
        Map<String, Object> resultMap = wabacusservice.service(request, response, pageId, reportId);
        Set<String> dictSet = (Set<String>)resultMap.get("DICTSET");
        String result = (String)resultMap.get("RESULT");
        List<LinkedList<String>> resultList = new LinkedList<LinkedList<String>>();
        // A substring test picks the format: any occurrence of "reportdata" selects the object
        // form, and otherwise the text is parsed as a top-level JSON array.
        if (result.contains("reportdata")) {
            JSONObject jsonObject = JSONObject.fromObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("reportdata");
            LinkedList<String> labelList = new LinkedList<String>();
            if (jsonArray != null && jsonArray.size() > 0) {

                JSONObject jsontemp = (JSONObject)jsonArray.get(0);
                // Column order follows the key order of the first record, and each later record is
                // read in its own key order, so values line up with labels only when every record
                // lists its fields in the same order.
                Iterator it = jsontemp.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();// 取到字段名称
                    // Each field value is an object with label and displayvalue entries; the label
                    // fills the header and displayvalue fills the data rows.
                    String label = ((JSONObject)jsontemp.get(key)).get("label").toString();
                    labelList.add(label);
                }
            }
            if (jsonObject.get("reportsubdata") != null
                    && jsonObject.getJSONObject("reportsubdata").get("subdata") != null) {
                // Subdata keys become extra header labels after the field labels; fields name and
                // age plus the subdata key total give the header [name label, age label, total].
                Set keySet = jsonObject.getJSONObject("reportsubdata").getJSONObject("subdata").keySet();
                Iterator keyIterator = keySet.iterator();
                while (keyIterator.hasNext()) {
                    labelList.add((String)keyIterator.next());
                }
            }
            resultList.add(labelList);
            for (int i = 0; i < jsonArray.size(); i++) {
                LinkedList<String> valueList = new LinkedList<String>();
                JSONObject jsontemp= (JSONObject)jsonArray.get(i);
                Iterator it = jsontemp.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();// 取到字段名称
                    // Only keys in the dictionary set go through code-to-name conversion; the
                    // others are copied as displayed.
                    if (dictSet.contains(key)) {
                        String value = ((JSONObject)jsontemp.get(key)).get("displayvalue").toString();
                        value = ParseDictService.parseCodestoName(value);
                        valueList.add(value);
                    } else {
                        String value = ((JSONObject)jsontemp.get(key)).get("displayvalue").toString();
                        valueList.add(value);
                    }
    
                }
                // The same subdata values are added to every record row, in subdata key order, to
                // match the extra header columns.
                if (jsonObject.get("reportsubdata") != null
                        && jsonObject.getJSONObject("reportsubdata").get("subdata") != null) {
                    Set keySet = jsonObject.getJSONObject("reportsubdata").getJSONObject("subdata").keySet();
                    Iterator keyIterator = keySet.iterator();
                    while (keyIterator.hasNext()) {
                        valueList.add(jsonObject.getJSONObject("reportsubdata").getJSONObject("subdata")
                                .getString((String)keyIterator.next()));
                    }
                }
                resultList.add(valueList);
            }
            // Every inner array is sized from the header row; an empty record array returns just
            // one empty header row.
            String[][] resultArray = new String[resultList.size()][resultList.get(0).size()];
            for (int i = 0; i < resultArray.length; i++) {
                resultList.get(i).toArray(resultArray[i]);
            }
            return resultArray;
        } else {
            // The array form builds the header and rows the same way, without subdata columns.
            JSONArray jsonArray = JSONArray.fromObject(result);
            LinkedList<String> labelList = new LinkedList<String>();
            if (jsonArray != null && jsonArray.size() > 0) {

                JSONObject jsontemp= (JSONObject)jsonArray.get(0);
                Iterator it = jsontemp.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();// 取到字段名称
                    String label = ((JSONObject)jsontemp.get(key)).get("label").toString();
                    labelList.add(label);
                }
            }
            resultList.add(labelList);

            for (int i = 0; i < jsonArray.size(); i++) {
                LinkedList<String> valueList = new LinkedList<String>();
                JSONObject jsontemp= (JSONObject)jsonArray.get(i);
                Iterator it = jsontemp.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();// 取到字段名称
                    if (dictSet.contains(key)) {
                        String value = ((JSONObject)jsontemp.get(key)).get("displayvalue").toString();
                        value = ParseDictService.parseCodestoName(value);
                        valueList.add(value);
                    } else {
                        String value = ((JSONObject)jsontemp.get(key)).get("displayvalue").toString();
                        valueList.add(value);
                    }

                }
                resultList.add(valueList);
            }

            String[][] resultArray = new String[resultList.size()][resultList.get(0).size()];

            for (int i = 0; i < resultArray.length; i++) {
                resultList.get(i).toArray(resultArray[i]);
            }

            return resultArray;
        }
    }

}
