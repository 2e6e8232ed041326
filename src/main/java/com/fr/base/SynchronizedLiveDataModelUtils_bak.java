/*
 * Builds data models for a calculation and caches them by data set name, so each query runs only
 * once per shared map. getSELiveDataModel4Share reads the cache map and the TableDataSource from
 * the Calculator's attributes and passes them to getLiveDataModel. That method resolves the
 * TableData through the report first and then through DatasourceManager, creates its model, and
 * falls back to stored-procedure lookup when it gets the empty model. Procedure results go into
 * the same map under procedureName_subName keys. A thread-local slot holds a DataModelCreator,
 * which put stores and getSheetExecutor reads.
 */
package com.fr.base;

import com.fr.data.TableDataSource;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.SharedDBDataModel;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.data.index.DefaultIndexDataModel;
import com.fr.file.DatasourceManager;
import com.fr.general.FRLogger;
import com.fr.general.ManagerFactory;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.performance.PerformanceManager;
import com.fr.script.Calculator;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class SynchronizedLiveDataModelUtils_bak {
    /**
     * Attribute key under which a Calculator holds the Map of data models already built in the
     * current calculation.
     */
    public static final Object CUR_LIVE_RS = new Object();
    /**
     * Each thread sees only the creator it stored through put; get returns null on a thread that
     * never called put.
     */
    private static ThreadLocal<DataModelCreator> tlOfSheetExecutor=
            new ThreadLocal<DataModelCreator>();
    static Logger log=Logger.getLogger(SynchronizedLiveDataModelUtils_bak.class);
   
    
    public static DataModelCreator getSheetExecutor() {
        return tlOfSheetExecutor.get();
    }
    
     
    public static void put(DataModelCreator sheetExecutor) {
        tlOfSheetExecutor.set(sheetExecutor);
    }
    
    /**
     * Returns null when the Calculator is null, when it has no CUR_LIVE_RS map, or when it has no
     * TableDataSource attribute; otherwise getLiveDataModel fills and reads the shared map.
     */
    public static DataModel getSELiveDataModel4Share(Calculator c, String dsName) {
        if(c==null) return null;
        Map map = (Map)c.getAttribute(CUR_LIVE_RS);
        if(map!=null){
            TableDataSource dataSource = (TableDataSource) c.getAttribute(TableDataSource.class);
            if(dataSource!=null)
                return getLiveDataModel(map,c,dataSource,dsName);
        }
            
        return null;
    }
    /**
     * 获取表数据,将每个sheet中单列的表达式中的数据表分别存放于DataModel中,key=dataModel名称
     * 一条Sql语句只执行一次.
     * @param dataModelMap DataModelMap
     * @param c Calculator
     * @param sourceTableData TableDataSource
     * @param dsName String
     * @return DataModel
     */
    public static DataModel getLiveDataModel(Map<String, DataModel> dataModelMap,
                                              Calculator c,
                                              TableDataSource sourceTableData, String dsName) {
        // A cache hit returns the stored model without running the query again; sub data sets
        // stored by getStoreProcedureDataModel are found here as raw ProcedureDataModel objects,
        // not as DefaultIndexDataModel wrappers.
        if (dataModelMap.containsKey(dsName)) {
            return dataModelMap.get(dsName);
        }
      
        boolean isProcedure=false;//是否是存储过程DataModel标志
        // getSourceTableData never returns null: a name that neither the report nor
        // DatasourceManager knows yields TableData.EMPTY_TABLEDATA.
        TableData td=getSourceTableData(sourceTableData, dsName);
        DataModel dataModel=td.createDataModel(c);
       
        // The record starts after createDataModel, so it spans the procedure fallback and
        // recordDataModel's reads, not model creation.
        PerformanceManager.getRecorder().beginDataSourceRecord(dsName);
        
        // An identity match with the shared empty model means the name is not a plain table data,
        // so the name is resolved as a procedure or one of its sub data sets instead; that lookup
        // can also yield the empty model.
        if (dataModel == DataModel.EMPTY_DATAMODEL) {
           dataModel=getProcedureDataModel(dataModelMap, c,sourceTableData, dsName);
           isProcedure=true;
        }
        // The model is wrapped and cached even when it is empty, so a name that failed is not
        // looked up again for this map.
        DefaultIndexDataModel newDataModel=new DefaultIndexDataModel(dataModel);
        
        // Column and row metrics are recorded only for non-procedure models.
        if(!isProcedure){
            recordDataModel(dsName, dataModel);
        }
        
        PerformanceManager.getRecorder().endDataSourceRecord(dsName);
        dataModelMap.put(dsName, newDataModel);
        return newDataModel;
    }
   
    /**
     * 创建存储过程DataModel.
     * @return 对于一个存储过程数据集，返回它的第一个子DataModel；对于单个存储过程数据集，则直接返回第一个DataModel即可
     */
    private static DataModel getProcedureDataModel(Map<String, DataModel> dataModelMap,
                                              Calculator c,
                                              TableDataSource sourceTableData, String dsName){
    	 DatasourceManager dsm = DatasourceManager.getInstance();
    	 List<String> procedureList = dsm.getProcedureNames();
         boolean isProcedureTable = dsm.isProcedureName(dsName);
         boolean isSingleProcedure = false;
         
         StoreProcedure procedure = null;
         String procedureName = null;
         // A name that is not a registered procedure is either a whole single-procedure data set
         // or a sub data set named as a procedure name plus "_" plus a sub name.
         if(!isProcedureTable){
        	 //此时又分为两种类型，
        	 //一种是存储过程单数据集
        	 //一种是存储过程的子数据集
        	 String[] tableDatasName = dsName.split("_");
        	 isSingleProcedure = (tableDatasName.length == 1);//肯定是一个存储过程单数据集
        	 StringBuffer sb = new StringBuffer();
        	 // Longer prefixes are tried in turn; for "a_b_c" the tries are "a", "a_b", then
        	 // "a_b_c", and the first that is a registered procedure or a report StoreProcedure
        	 // wins, so a match on "a_b" leaves "c" as the sub data set name.
        	 for(int i = 0;i < tableDatasName.length;i++){
        		 if(i == 0)
        			 sb.append(tableDatasName[i]);
        		 else
        			 sb.append("_" + tableDatasName[i]);
        		 if(procedureList.contains(sb.toString())){
        			 procedureName = sb.toString();
        			 procedure = dsm.getProcedure(sb.toString());
        			 break;
        		 }
        		 else if(getSourceTableData(sourceTableData, sb.toString()) instanceof StoreProcedure){
        			 procedureName = sb.toString();
        			 procedure = (StoreProcedure)getSourceTableData(sourceTableData, sb.toString());
        			 break;
        		 }
        	 }
        	 
         }
         else{
        	 // A registered procedure name is itself the procedure name, and its first result is
        	 // returned.
        	 procedureName = dsName;
        	 procedure = dsm.getProcedure(dsName);
         }
         // When no prefix matched, procedure is null and getStoreProcedureDataModel then tries
         // getProcedureBy_dsName.
         return getStoreProcedureDataModel(procedure, dsName, c, dataModelMap, procedureName, isProcedureTable || isSingleProcedure);
    }

    /**
     * 记录数据集的执行时间、列数和行数；名称中括号内为 pageId_reportId 时写入日志上下文.
     */
    private static void recordDataModel(String dsName, DataModel dataModel) {
        try {
            // Only getColumnCount, together with the logging and MDC work, falls inside the
            // timing; getRowCount is read after end.
            long start = System.nanoTime();
            int colCount = 0;
            // For "name(page1_rep2)" the text between the brackets becomes dsName, giving
            // "page1_rep2"; paramArr[0] is "page1" and paramArr[1] is "rep2". An inner part
            // without "_" gives paramArr only one element, and then no ids are set.
            if (dsName.contains("(") && dsName.contains(")")) {
                dsName = dsName.substring(dsName.indexOf("(") + 1, dsName.indexOf(")"));
                log.info("get param by programe name : " + dsName);
                FRContext.getLogger().log(Level.INFO, "get param by programe name : " + dsName);
                String[] paramArr = dsName.split("[_]");
                if (paramArr.length > 1) {
                    MDC.put("pageId", paramArr[0]);
                    MDC.put("reportId", paramArr[1]);
                    log.info("Set params pageId:" + paramArr[0] + ",reportId:" + paramArr[1]);
                    FRContext.getLogger().log(Level.INFO, "Set params pageId:" + paramArr[0] + ",reportId:" + paramArr[1]);
                }
                // The finally removes both ids even if getColumnCount throws, so they don't stay
                // in this thread's MDC for later log lines.
                try {
                    colCount = dataModel.getColumnCount();
                } finally {
                    MDC.remove("pageId");
                    MDC.remove("reportId");
                }
            } else {
                colCount = dataModel.getColumnCount();
            }
            long end = System.nanoTime();
            int rowCount = dataModel.getRowCount();
            // When brackets were present, dsName now holds only the inner text, so these metrics
            // are recorded under that name and not under the full name passed to
            // beginDataSourceRecord.
            PerformanceManager.getRecorder().recordSqlExecuteTime(dsName, end - start);
            PerformanceManager.getRecorder().recordDataModelColCount(dsName, colCount);
            PerformanceManager.getRecorder().recordDataModelRowCount(dsName, rowCount);
        } catch (TableDataException e) {
        }
    }

    /**
     * Runs the procedure once and caches every result set. Returns the first result when
     * returnFirst is set, otherwise the cached entry keyed by dsName. Returns EMPTY_DATAMODEL when
     * no procedure is found, when it yields no results, or when no key matches.
     */
    protected static DataModel getStoreProcedureDataModel(StoreProcedure procedure, String dsName,
            Calculator c, Map<String, DataModel> dataModelMap, String procedureName, boolean returnFirst) {
        DataModel dataModel = DataModel.EMPTY_DATAMODEL;
        DatasourceManager dsm = DatasourceManager.getInstance();
        if (procedure == null) {
            procedure = dsm.getProcedureBy_dsName(dsName);
        }
        if (procedure == null) {
            return dataModel;
        }
        ProcedureDataModel[] procedureDataModels = procedure.creatDataModel(c);
        int count = procedureDataModels.length;
        if (count > 0) {
            //子数据集以 存储过程名_子数据集名 为key存放
            for (int i = 0; i < count; i++) {
                ProcedureDataModel procedureDataModel = procedureDataModels[i];
                // A procedure "p" with results "out1" and "out2" gives the keys "p_out1" and
                // "p_out2"; a later request for "p_out2" then hits getLiveDataModel's cache.
                dataModelMap.put(procedureName + "_" + procedureDataModel.getName(), procedureDataModel);
            }
            if (returnFirst) {
                return procedureDataModels[0];
            }
            // Reached for sub data set names, such as "p_out2", which must equal one of the keys
            // just stored.
            DataModel subDataModel = dataModelMap.get(dsName);
            return subDataModel == null ? DataModel.EMPTY_DATAMODEL : subDataModel;
        }
        return dataModel;
    }
    
    /**
     * A data set in the report's own source takes precedence over a global one with the same name.
     */
    public static TableData getSourceTableData(TableDataSource sourceTableData,
    		String tableDataName) {
    	TableData td=sourceTableData.getTableData(tableDataName);
    	if(td==null){
	    	DatasourceManager dsm=DatasourceManager.getInstance();
	        td=dsm.getTableData(tableDataName);
	        if(td==null){
	        	td=TableData.EMPTY_TABLEDATA;//未找到数据集，使用一个TableData.EMPTY_TABLEDATA占位
	        }   
    	}
        return td;
    }
    
    /**
     * Returns null for null table data. Shared table data takes an AbstractDBDataModel from the
     * cache provider, keyed by database and SQL, wraps it in a SharedDBDataModel and registers
     * that wrapper with it; other table data gets a cacheable result set capped at
     * getMaxMemRowCount rows.
     */
    public static DataModel createDefaultDBDataModel(DBTableData dbTableData, String sql){      
        if (dbTableData == null) {
            return null;
        }
        if (dbTableData.isShareTableData() == true) {
            AbstractDBDataModel adbdm = (AbstractDBDataModel) ManagerFactory.getCacheProvider()
				.get(dbTableData.getDatabase(),sql, dbTableData.getMaxMemRowCount());
            SharedDBDataModel result = new SharedDBDataModel(adbdm);
            adbdm.register(result);
            return result;
        } else {
            // The SQL text is written only when the CONFIG level is enabled.
            if (FRLogger.getLogger().isLoggable(Level.CONFIG)) {
                 FRLogger.getLogger().info("SQL: " + sql);
            }
            return DBTableData.createCacheableDBResultSet(
                    dbTableData.getDatabase(), sql, dbTableData.getMaxMemRowCount());
        }
    }
    
    
    /**
     * Prints the bracket extraction that recordDataModel uses; a name of the form x(a_b) prints
     * a_b.
     */
    public static void main(String args[]){
    	String dsName="测试(pageasda_report123)";
    	if (dsName.contains("(") && dsName.contains(")")) {
			
			dsName = dsName.substring(dsName.indexOf("(") + 1,
					dsName.indexOf(")"));
		}
		System.out.println(dsName);
    }
   
}
