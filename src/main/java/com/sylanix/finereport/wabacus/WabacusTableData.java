/*
 * Builds a FineReport table dataset in-process from a Wabacus report. getColumnCount copies pageId
 * and reportId from the log4j MDC into wabacusMap, then loads the data once through init and
 * getData. getData calls the WabacusService bean with those ids and the arrParams parameter value.
 * It turns the JSON it gets back into a list whose first row holds column labels and whose later
 * rows hold display values. getColumnName, getRowCount and getValueAt only read that cached list,
 * so getColumnCount must run first.
 */
package com.sylanix.finereport.wabacus;

import com.fr.base.Parameter;
import com.fr.data.AbstractTableData;
import com.fr.general.data.TableDataException;
import com.sylanix.rdp.common.WabacusService;
import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.web.service.common.ParseDictService;
import com.wabacus.system.component.application.report.abstractreport.AbsReportType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class WabacusTableData extends AbstractTableData {
	transient Logger log = Logger.getLogger(WabacusTableData.class);

	/**
	 * Cached table: index 0 is the label row and index i+1 is data row i. It stays null until the
	 * first successful load.
	 */
	private List<LinkedList<String>> data;
	
	/**
	 * Holds the pageId and reportId taken from the MDC; getData reads them, so they must be set
	 * before the load. If the MDC lacks either id, the earlier values stay, which are null at
	 * first.
	 */
	private Map<String,String> wabacusMap = new HashMap<String, String>();
	
	public WabacusTableData(){
		super();
		// getData reads parameters[0] as the arrParams value, so this parameter has to stay first.
		setDefaultParameters(new Parameter[] { new Parameter("arrParams") });
	}
	
	private void init() throws TableDataException {
		if(data==null){
			data=getData();
		}
	}
	
	public int getColumnCount() throws TableDataException {
		try {
			// The casts can fail on non-String MDC values; the catch below logs that at debug
			// level and goes on without the ids.
			String pageId = (String)MDC.get("pageId");
			String reportId = (String)MDC.get("reportId");
			if(pageId != null && reportId!=null){
				this.wabacusMap.put("pageId", pageId);
				this.wabacusMap.put("reportId", reportId);
			}
		} catch (Exception e) {
			log.debug("parse pageId error", e);
		}
		// Loading starts here, which makes this method the dataset's entry point.
		if(this.data == null || this.data.size()==0){
			this.init();
		}
		log.debug("getColumnCount"+this.data.size());
		// An empty result still has a label row, giving 0 columns.
		return this.data.get(0).size();
	}

	public String getColumnName(int columnIndex) throws TableDataException {
		log.debug("getColumnName"+this.data.get(0).get(columnIndex));
		return this.data.get(0).get(columnIndex);
	}

	public int getRowCount() throws TableDataException {
		log.debug("getRowCount"+(this.data.size()-1)+"");
		// Excludes the label row: a list of 3 rows gives a row count of 2.
		return this.data.size()-1;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		log.debug("getValueAt"+(this.data.get(rowIndex+1).get(columnIndex)==null?"":(this.data.get(rowIndex+1).get(columnIndex)+"")));
		// Skips the label row by reading rowIndex+1. A null cell and the literal text "null" both
		// come back as an empty string.
		return (this.data.get(rowIndex+1).get(columnIndex)==null||"null".equals(this.data.get(rowIndex+1).get(columnIndex)))?"" : this.data.get(rowIndex+1).get(columnIndex);
	}

	public List<LinkedList<String>> getData() throws TableDataException {
		log.debug("getData");
		LinkedList<LinkedList<String>> resultList = new LinkedList<LinkedList<String>>();
		
		// These may be null if the MDC never supplied them; they are passed to the service as they
		// are.
		String pageId = this.wabacusMap.get("pageId");
		String reportId = this.wabacusMap.get("reportId");
		
		
		try {
			// A null parameter value throws here, and the catch below turns that into a
			// TableDataException.
			String arrParams = this.parameters[0].getValue().toString();
				
			WabacusService wabacusService = (WabacusService) RDPContext.getContext().getBean("WabacusService");
			Map<String, Object> resultMap = wabacusService.service(pageId, reportId, arrParams);
			// DICTSET names the keys whose display values are dictionary codes to translate into
			// names. RESULT is the JSON text that is parsed below.
			Set<String> dictSet = (Set<String>) resultMap.get("DICTSET");
			String result = (String) resultMap.get("RESULT");
			
			// A substring test chooses the format. Text containing "reportdata" is read as an
			// object with a reportdata array and optional reportsubdata. Any other text is read as
			// a bare JSON array.
			if(result.contains("reportdata")){
			      JSONObject jsonObject =JSONObject.fromObject(result);
			      JSONArray jsonArray =jsonObject.getJSONArray("reportdata")==null?new JSONArray():jsonObject.getJSONArray("reportdata");
			      LinkedList<String> labelList = new LinkedList<String>();
				  // Labels come from the first row's entries, in that row's key order. Values
				  // later follow each row's own key order, so columns line up only if every row
				  // iterates its keys in the same order.
				  if(jsonArray != null && jsonArray.size() > 0){
					JSONObject jsontemp = (JSONObject) jsonArray.get(0);
						Iterator it = jsontemp.keys();
						while (it.hasNext()) {
							String key = it.next().toString();
							String label = ((JSONObject) jsontemp.get(key)).get("label").toString();
							labelList.add(label);
						}
				   }
				   // Each subdata key becomes an extra label column after the regular ones.
				   if(jsonObject.get("reportsubdata")!=null&&jsonObject.getJSONObject("reportsubdata").get("subdata")!=null){
						Set keySet=jsonObject.getJSONObject("reportsubdata").getJSONObject("subdata").keySet();
						Iterator keyIterator=keySet.iterator();
						while(keyIterator.hasNext()){
							labelList.add((String)keyIterator.next());
						}
					}
					
					resultList.add(labelList);
					
			
				for (int i = 0; i < jsonArray.size(); i++) {
					LinkedList<String> valueList = new LinkedList<String>();
					JSONObject jsontemp = (JSONObject) jsonArray.get(i);
					Iterator it = jsontemp.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						// A null DICTSET throws here once any row exists; the catch wraps it.
						if (dictSet.contains(key)) {
							String value = ((JSONObject) jsontemp.get(key)).get("displayvalue").toString();
							System.out.println(value);
							// Every value is decoded first; only the dictionary keys then go
							// through parseCodestoName.
							value = AbsReportType.getDecodeSafeJSONStr(value);
							value = ParseDictService.parseCodestoName(value);
							valueList.add(value);
						} else {
							String value = ((JSONObject) jsontemp.get(key)).get("displayvalue").toString();
							System.out.println(value);
							value = AbsReportType.getDecodeSafeJSONStr(value);
							valueList.add(value);
						}
					}
					// Each row gets the same subdata values appended, so a subdata of
					// {"total":"5"} puts "5" in the total column of every row.
					if(jsonObject.get("reportsubdata")!=null&&jsonObject.getJSONObject("reportsubdata").get("subdata")!=null){//另一种汇总的情况 
						Set keySet=jsonObject.getJSONObject("reportsubdata").getJSONObject("subdata").keySet();
						Iterator keyIterator=keySet.iterator();
						while(keyIterator.hasNext()){
							valueList.add(jsonObject.getJSONObject("reportsubdata").getJSONObject("subdata").getString((String)keyIterator.next()));
						}
					}
					resultList.add(valueList);
				}
			}else{
				// Same label and value building as above, without any subdata columns.
				JSONArray jsonArray=JSONArray.fromObject(result);
				LinkedList<String> labelList = new LinkedList<String>();
				if(jsonArray != null && jsonArray.size() > 0){
					JSONObject jsontemp = (JSONObject) jsonArray.get(0);
					Iterator it = jsontemp.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						String label = ((JSONObject) jsontemp.get(key)).get("label").toString();
						labelList.add(label);
					}
				}
				resultList.add(labelList);
				for (int i = 0; i < jsonArray.size(); i++) {
					LinkedList<String> valueList = new LinkedList<String>();
					JSONObject jsontemp = (JSONObject) jsonArray.get(i);
					Iterator it = jsontemp.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						if (dictSet.contains(key)) {
							String value = ((JSONObject) jsontemp.get(key)).get("displayvalue").toString();
							System.out.println(value);
							value = AbsReportType.getDecodeSafeJSONStr(value);
							value = ParseDictService.parseCodestoName(value);
							valueList.add(value);
						} else {
							String value = ((JSONObject) jsontemp.get(key)).get("displayvalue").toString();
							System.out.println(value);
							value = AbsReportType.getDecodeSafeJSONStr(value);
							valueList.add(value);
						}
					}
					resultList.add(valueList);
				}
	
				
			}
		}catch (Exception e) {
			// A null RESULT also lands here, from the contains call.
			log.error(e.getMessage(), e);
			// Throwing on any failure leaves data null, and the next getColumnCount call
			// retries the load.
			throw new TableDataException(e.getMessage(), e);
		}
		
		
		return resultList;
	}



}
