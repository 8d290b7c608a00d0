/*
 * Implements the function named Write. It looks up the record text configured for the Code
 * parameter, expands its tokens, adds a timestamp and sends the result to the recorders listed for
 * the record's write point. Action decides how the journal printer is used: Syn prints at once,
 * Asyn appends to a store file, and the flush actions append, back up and copy the journal file
 * and then print it. It relies on a configuration stored by Init.
 */
package com.solvodor.iclient.platformplugin.log.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.log.LoggerPlugIn;
import com.solvodor.iclient.platformplugin.log.logic.PlugInLogger;
import com.solvodor.iclient.platformplugin.log.logic.ReturnCodes;
import com.solvodor.iclient.platformplugin.log.logic.activex.PointConfig;
import com.solvodor.iclient.platformplugin.log.logic.activex.PrintRecord;
import com.solvodor.iclient.platformplugin.log.logic.activex.PrintService;
import com.solvodor.iclient.platformplugin.log.logic.activex.TraceFile;
import com.solvodor.iclient.platformplugin.log.logic.activex.parser.RecorderConfigParser;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * 功能函数Write <br>
 * 1、按Code查找配置的记录内容，并写入配置的记录器<br>
 * 2、返回记录完成标识
 */
public class WriteFunc extends IclientPlugInFunc {

	private LoggerPlugIn plugIn = null;//上层组件的引用，用于相互调用

	/**
	 *构造函数 
	 * @param plugIn 上层组件的引用，用于相互调用
	 */
	public WriteFunc(LoggerPlugIn plugIn) {
		this.plugIn = plugIn;
	}
	/**
	 * 获得功能函数的名称
	 * @return 功能函数的名称
	 */
	public String getName() {
		return "Write";
	}
	/**
	 * 功能函数的执行方法
	 * @param requestId：此次BUS的请求标识（由BUS生成，传递过来）
	 * @param params：外部调用此功能函数传递的参数（可能为空）
	 */
	public void done(int requestId, SeprateVar params) {
		int retCode = ReturnCodes.RET_FAILED;
		try{
			FuncContext context = new FuncContext(this.lap, requestId);
		
			PlugInLogger.log(this, "invoke WriteFunc()...", PlugInLogger.LEVEL_INFO);
		
			String code = params.getField("Code");
			String action = params.getField("Action");
			// A missing or empty Action means Syn.
			if(action == null || action.equals(""))action = "Syn";
			// An empty Code, or a plug-in that has no configuration yet, falls through to the
			// final reply with RET_FAILED.
			if(code == null || code.equals("")){
				PlugInLogger.log(this, "param 'Code' is NULL/NAN...", PlugInLogger.LEVEL_ERROR);
			}
			else{
				RecorderConfigParser config = plugIn.getProperty();
				if(config != null){
					PrintRecord record = (PrintRecord)config.getTrace().get(code);
					if(record != null && !record.equals("")){
						String point = record.getWritePoint();
						// A record without a write point uses the point named default, which must
						// be configured or the call replies RET_FAILED at once.
						if(point == null || point.equals(""))point = "default";
						PointConfig pointObj = (PointConfig)plugIn.getProperty().getWritePointer().get(point);
						if(pointObj == null){
							PlugInLogger.log(this, "write point <" + point + "> not defined...", PlugInLogger.LEVEL_ERROR);
							context.returnPlugInExit(retCode);
							return;
						}
						Vector recorders = pointObj.getRecorders();
						// Tokens are expanded before formatRecord adds the timestamp, so the
						// prefix itself is never scanned for $ or %.
						String message = formatRecord(pointObj.getPattern(), context.insertParamValue(record.getTrace()));
						// The two recorder checks are independent; with both listed, the journal
						// printer branch resets the code to RET_FAILED, so its result alone
						// decides the reply.
						if(recorders.indexOf("E-Printer") != -1){
							plugIn.getProperty().getERecorder().write(message);
							retCode = ReturnCodes.RET_SUCCESS;
						}
						if(recorders.indexOf("JournalPrinter") != -1){
							retCode = ReturnCodes.RET_FAILED;
							PrintService printerService = plugIn.getProperty().getPrinterRecorder();
							if(action.equalsIgnoreCase("Syn")){//直接打印
								retCode = printerService.printForm(message, this.lap);
							}
							else{
								TraceFile fileService = plugIn.getFileRecorder();
								String storePath = IclientProperty.getProperty("iClient") + "temp/" + plugIn.journalStore;
								// Asyn returns only the result of appending to the store; if the
								// file cannot be opened the code stays RET_FAILED.
								if(action.equalsIgnoreCase("Asyn")){
									if(fileService.openFile(storePath,true)){
										retCode = fileService.write(message);
									}
								}
								else{
									if(fileService.openFile(storePath,true)){
										if(fileService.write(message) == ReturnCodes.RET_SUCCESS){
											String filePath = IclientProperty.getProperty("iClient") + "temp/" + plugIn.journalFile;
											boolean flag = true;
											// An existing journal file is first backed up under
											// trace/ErrorJournal, with a name made of the current
											// time in yyyy-MM-dd HH-mm-ss form plus .back; a
											// failed backup stops the flush with RET_FAILED.
											if(fileService.isExists(filePath))
												flag = fileService.copy(filePath,IclientProperty.getProperty("iClient") + "trace/ErrorJournal/" + 
														new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date()) + ".back",true);
											if(flag){
												flag = fileService.copy(filePath,true);
												if(flag){
													// Actions other than SynFlush and AsynFlush still
													// append and copy, but print nothing and leave the
													// code at RET_FAILED.
													if(action.equalsIgnoreCase("SynFlush"))
														retCode = printerService.synPrintFile(filePath,this.lap);
													else if(action.equalsIgnoreCase("AsynFlush"))
														retCode = printerService.asynPrintFile(filePath,this.lap);
												}
											}
										}
									}
								}
							} 
						}
					}
					else{
						PlugInLogger.log(this, "at Code=<" + code + "> not defined message...", PlugInLogger.LEVEL_ERROR);
					}
				}
			}
			
			context.returnPlugInExit(retCode);
		}catch(DeviceException ex){
			//记录异常日志，但已无法返回结果
			ex.printStackTrace();
		}
	}
	
	/**
	 * A null pattern means yyyy-MM-dd HH:mm:ss. An empty pattern leaves the message without a
	 * timestamp. Any other pattern formats the current time and joins it to the message with one
	 * space.
	 */
	private String formatRecord(String pattern,String message){
		String defaultPattern = "yyyy-MM-dd HH:mm:ss";
		StringBuffer record = new StringBuffer();
		if(pattern == null)pattern = defaultPattern;
		if(pattern.equals(""))
			record.append(message);
		else
			record.append(new SimpleDateFormat(pattern).format(new Date())).append(" ").append(message);
		return record.toString();
	}
}
