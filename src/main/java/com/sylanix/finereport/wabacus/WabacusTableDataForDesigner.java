/*
 * Designer-side version of the same table dataset, which fetches rows over HTTP instead of calling
 * the service in-process. getColumnCount copies pageId and reportId from the MDC, then the first
 * load runs getData. getData builds a getFineReportRowData.htm URL on a configured server and
 * turns the returned JSON array into a list of lists. Row 0 of that list gives the column names
 * and the later rows give the values. No labels are built and no dictionary codes are translated
 * here, so the response must already have that shape.
 */
package com.sylanix.finereport.wabacus;

import com.fr.base.Parameter;
import com.fr.data.AbstractTableData;
import com.fr.general.data.TableDataException;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.HttpUtil;
import com.sylanix.rdp.common.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class WabacusTableDataForDesigner extends AbstractTableData {
	Logger log = Logger.getLogger(WabacusTableDataForDesigner.class);

	private List<List> data;
	
	private Map<String,String> wabacusMap = new HashMap<String, String>();
	
	public WabacusTableDataForDesigner(){
		super();
		setDefaultParameters(new Parameter[] { new Parameter("arrParams") });
	}
	
	private void init() throws TableDataException {
		if(data==null){
			data=getData();
		}
	}
	
	public int getColumnCount() throws TableDataException {
		try {
			String pageId = (String)MDC.get("pageId");
			String reportId = (String)MDC.get("reportId");
			if(pageId != null && reportId!=null){
				this.wabacusMap.put("pageId", pageId);
				this.wabacusMap.put("reportId", reportId);
			}
		} catch (Exception e) {
			log.debug("parse pageId error", e);
		}
		if(this.data == null || this.data.size()==0){
			this.init();
		}
		log.debug("getColumnCount"+this.data.size());
		// On failure getData throws, so data stays null and the next call retries.
		return this.data.get(0).size();
	}

	public String getColumnName(int columnIndex) throws TableDataException {
		log.debug("getColumnName"+this.data.get(0).get(columnIndex));
		// The cast throws ClassCastException if the server sends a label that is not a string.
		return (String)this.data.get(0).get(columnIndex);
	}

	public int getRowCount() throws TableDataException {
		log.debug("getRowCount"+(this.data.size()-1)+"");
		return this.data.size()-1;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		log.debug("getValueAt"+(this.data.get(rowIndex+1).get(columnIndex)+""));
		// Returns the raw element; unlike the runtime dataset, null is not turned into an empty
		// string.
		return this.data.get(rowIndex+1).get(columnIndex);
	}

	public List<List> getData() throws TableDataException {
		log.debug("getData");
		List<List> resultlist;
		String pageId = this.wabacusMap.get("pageId");
		String reportId = this.wabacusMap.get("reportId");
		
		try {
			
			// rdp.PDF.server is tried first, and rdp.context.path is used when StringUtil.isEmpty
			// reports it empty.
			String contextPath = RDPUtil.getSysConfig("rdp.PDF.server");
			if(StringUtil.isEmpty(contextPath))
			contextPath = RDPUtil.getSysConfig("rdp.context.path");

			// Only null is rejected, so a blank configured value still gets through to URL
			// building.
			if(contextPath == null){
				throw new Exception("rdp.context.path in r_sys_config is not exist.please confirm this parmeter.");
			}
		    // contextPath is joined with no separator, so the configured value needs its trailing
		    // slash. Every query value is URL-encoded, and NOSESSION_PASS=1 is always appended.
		    String endpoint = contextPath + "getFineReportRowData.htm?pageId=" + encodeQueryValue(pageId) + "&reportId=" + encodeQueryValue(reportId)+ "&arrParams="+encodeQueryValue(this.parameters[0].getValue().toString())+"&NOSESSION_PASS=1";

		    log.info(endpoint);
		   
            // 20000 is the limit handed to HttpUtil for the GET.
            String result = HttpUtil.readContentFromGet(endpoint, 20000);
		    JSONArray jsonArray=JSONArray.fromObject(result);
		    // toCollection turns the JSON array into nested Java collections, one per row.
		    resultlist=(List)JSONArray.toCollection(jsonArray);
		}  catch (Exception e) {
			e.printStackTrace();
			throw new TableDataException(e.getMessage(), e);
		}
		return resultlist;
	}

	private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
		// String.valueOf turns a null id into the text "null", so a missing pageId is sent as that
		// word instead of failing.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
