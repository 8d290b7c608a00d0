/*
 * Holds the shared state of the journal plug-in: the configuration, store and journal file names,
 * one TraceFile writer created here, and the parsed configuration. The constructor registers the
 * Init and Write functions and passes this object to each. Init builds a RecorderConfigParser and
 * stores it through setProperty. Write reads it back through getProperty, so Write finds no
 * configuration until Init has succeeded.
 */
package com.solvodor.iclient.platformplugin.log;

import com.solvodor.iclient.platformplugin.log.func.InitFunc;
import com.solvodor.iclient.platformplugin.log.func.WriteFunc;
import com.solvodor.iclient.platformplugin.log.logic.activex.TraceFile;
import com.solvodor.iclient.platformplugin.log.logic.activex.parser.RecorderConfigParser;
import com.solvodor.iclient.plugininterface.CallerHandler;

/**
 * 交易记录组件类</br>  编写功能函数及功能函数容器
 *
 */
public class LoggerPlugIn extends CallerHandler{
    
	public String properties;	//配置文件名称
    public String journalStore;	//存储文件名称
    public String journalFile;	//正式记录文件名称
    
    private TraceFile fileRecorder;	//文件打印类
    private RecorderConfigParser config;	//日志配置解析类

    /**
     * 交易记录组件构造函数
     */
    public LoggerPlugIn() {
        this.properties = "journal.xml";
        this.journalStore = "store.dat";
        this.journalFile = "journal.dat";
        this.fileRecorder = null;
        this.config = null;

        // If creating the TraceFile throws, neither function is registered, because both
        // registrations follow it in the same try block.
        try {
            this.fileRecorder = new TraceFile();

            this.addPlugInFunction(new InitFunc(this));
            this.addPlugInFunction(new WriteFunc(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 得到配置文件解析类的引用
     * @return 配置文件解析类的引用
     */
    public RecorderConfigParser getProperty() {
        // Returns null until Init has parsed the configuration successfully.
        return this.config;
    }
    /**
     * 设 配置文件解析类
     * @param config 配置文件解析类
     */
    public void setProperty(RecorderConfigParser config) {
        this.config = config;
    }

    /**
     * 文件打印类
     * @return 文件打印类的引用
     */
    public TraceFile getFileRecorder() {
        return this.fileRecorder;
    }
}
