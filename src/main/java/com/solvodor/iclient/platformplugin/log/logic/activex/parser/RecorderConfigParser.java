/*
 * Reads an XML recorder configuration once, when the object is built, into objects that callers
 * read back through the getters. The constructor first builds a parser for the file, then walks
 * three sections. Children of root/Recorder become a journal logger and a print service. Children
 * of root/WritePoint become point configs keyed by element name. Msg children of root/Message
 * become print records keyed by code. If either step reports failure the constructor throws, so
 * any instance that exists has parsed without an XMLParserException.
 */
package com.solvodor.iclient.platformplugin.log.logic.activex.parser;

import com.solvodor.iclient.platformplugin.log.logic.PlugInLogger;
import com.solvodor.iclient.platformplugin.log.logic.activex.JournalLogger;
import com.solvodor.iclient.platformplugin.log.logic.activex.PrintRecord;
import com.solvodor.iclient.platformplugin.log.logic.activex.PrintService;
import com.solvodor.iclient.platformplugin.log.logic.activex.PointConfig;
import com.solvodor.ieasy.util.ixml.INode;
import com.solvodor.ieasy.util.ixml.INodeList;
import com.solvodor.ieasy.util.ixml.XMLParser;
import com.solvodor.ieasy.util.ixml.XMLParserException;

import java.io.File;
import java.util.Hashtable;

public class RecorderConfigParser{

  public static final String TAG_DEFAULT         = "default";
  private static final String TAG_RECORDER_ROOT  = "Recorder";
  public static final String TAG_EPRINTER       = "E-Printer";
  public static final String TAG_JOURNALPRINTER   = "JournalPrinter";
  private static final String TAG_WRITE_POINT_NODE = "WritePoint";
  private static final String TAG_MESSAGE        = "Message";
  private static final String TAG_MSG        = "Msg";
  private static final String TAG_CATEGORY       = "Category";
  private static final String TAG_PLUGIN_NAME      = "PlugInName";
  private static final String TAG_PRINT_FORM      = "PrintForm";
  private static final String TAG_PRINT_FILE      = "PrintFile";
  private static final String TAG_FORM_NAME      = "FormName";
  private static final String TAG_MEDIA_NAME      = "MediaName";
  private static final String TAG_FIELD_NAME      = "FieldName";
  private static final String TAG_RECORDER_ATTR   = "Recorder";
  private static final String TAG_PATTERN          = "Pattern";
  private static final String TAG_CODE            = "Code";
  private static final String TAG_WRITE_POINT     = "WritePoint";

  /**
   * Stays null unless an E-Printer element is found; printerRecorder likewise needs a
   * JournalPrinter element.
   */
  private JournalLogger eRecorder = null;
  private PrintService printerRecorder = null;
  /**
   * Maps point name to PointConfig, while traces maps message code to PrintRecord; the getters
   * hand out these same tables rather than copies.
   */
  private Hashtable writePointers = new Hashtable();
  private Hashtable traces  = new Hashtable();
  private XMLParser xmlParser = null;


  /**
   * openXml and parseConfig return 0 on success and 1 on failure, and each logs the parser's
   * message itself, so the thrown exception carries only the file name.
   */
  public RecorderConfigParser(String filename) throws Exception{
    if(openXml(filename)==1){
      throw new Exception("create "+filename+" DOM error");
    }
    if(parseConfig()==1){
      throw new Exception("parser "+filename+" DOM error");
    }
  }

  public JournalLogger getERecorder(){
    return this.eRecorder;
  }

  public PrintService getPrinterRecorder(){
    return this.printerRecorder;
  }

  public Hashtable getWritePointer(){
    return this.writePointers;
  }

  public Hashtable getTrace(){
    return this.traces;
  }

  /**
   * ret becomes 0 only after all three sections are read, so an XMLParserException partway through
   * returns 1 with the tables partly filled. Missing or empty attributes are skipped, leaving that
   * setter uncalled.
   */
  private int parseConfig(){
    int ret = 1;

    try{
      // 得到各个记录仪
      INodeList inodes = new INodeList(this.xmlParser.getNodeList("root/Recorder/*"));
      // Every child of Recorder is visited whatever its name, and unknown names are ignored. A
      // repeated E-Printer or JournalPrinter element builds a new object that replaces the earlier
      // one.
      for(int i = 0; i < inodes.getLength(); i++){
        INode inode = new INode(inodes.item(i));
        String nodename = inode.getNodeName();
        if(nodename.equals(TAG_EPRINTER)){
          this.eRecorder = new JournalLogger();
          String category = inode.getAttributeValue(TAG_CATEGORY);
          if(category != null && !category.equals("")){
            this.eRecorder.setCategory(category);
          }
        }else if(nodename.equals(TAG_JOURNALPRINTER)){
          this.printerRecorder = new PrintService();

          String plugInName = inode.getAttributeValue(TAG_PLUGIN_NAME);
          if(plugInName != null && !plugInName.equals("")){
            this.printerRecorder.setPlugInName(plugInName);
          }
          String printForm = inode.getAttributeValue(TAG_PRINT_FORM);
          if(printForm != null && !printForm.equals("")){
            this.printerRecorder.setPrintForm(printForm);
          }
          String printFile = inode.getAttributeValue(TAG_PRINT_FILE);
          if(printFile != null && !printFile.equals("")){
            this.printerRecorder.setPrintFile(printFile);
          }
          String formName = inode.getAttributeValue(TAG_FORM_NAME);
          if(formName != null && !formName.equals("")){
            this.printerRecorder.setFormName(formName);
          }
          String mediaName = inode.getAttributeValue(TAG_MEDIA_NAME);
          if(mediaName != null && !mediaName.equals("")){
            this.printerRecorder.setMediaName(mediaName);
          }
          String fieldName = inode.getAttributeValue(TAG_FIELD_NAME);
          if(fieldName != null && !fieldName.equals("")){
            this.printerRecorder.setFieldValue(fieldName);
          }
        }
      }

      // 得到各个记录点
      inodes = new INodeList(this.xmlParser.getNodeList("root/WritePoint/*"));
      for(int i = 0; i < inodes.getLength(); i++){
        INode inode = new INode(inodes.item(i));
        String nodename = inode.getNodeName();
        // The element's own name becomes the point name and map key, so two points with the same
        // element name keep only the later one.
        if(nodename != null && !nodename.equals("")){
          PointConfig pConfig = new PointConfig();
          pConfig.setPointName(nodename);
          String recorder = inode.getAttributeValue(TAG_RECORDER_ATTR);
          if(recorder != null && !recorder.equals("")){
            pConfig.setRecorders(recorder);
          }
          String pattern = inode.getAttributeValue(TAG_PATTERN);
          if(pattern != null && !pattern.equals("")){
            pConfig.setPattern(pattern);
          }
          this.writePointers.put(pConfig.getPointName(),pConfig);
        }
      }

      // 得到各个记录信息
      inodes = new INodeList(this.xmlParser.getNodeList("root/Message/*"));
      for(int i = 0; i < inodes.getLength(); i++){
        INode inode = new INode(inodes.item(i));
        // Only Msg children are used; other elements under Message are skipped.
        if(inode.getNodeName().equals(TAG_MSG)){
          PrintRecord pRecord = new PrintRecord();

          String code = inode.getAttributeValue(TAG_CODE);
          if(code != null && !code.equals("")){
            pRecord.setCode(code);
          }

          String writePoint = inode.getAttributeValue(TAG_WRITE_POINT);
          if(writePoint != null && !writePoint.equals("")){
            pRecord.setWritePoint(writePoint);
          }

          // The message text is taken from the element's node value, not from an attribute.
          String trace = inode.getNodeValue();
          if(trace != null && !trace.equals("")){
            pRecord.setTrace(trace);
          }
          // Records are keyed by code, so two Msg elements with the same Code keep only the later
          // one.
          this.traces.put(pRecord.getCode(), pRecord);
        }
      }

      // The parser is released once parsing succeeds, which also means parseConfig cannot be run a
      // second time on this instance.
      this.xmlParser = null;
      ret = 0;
    }catch(XMLParserException e){
      PlugInLogger.log(this, " parser Error:" + e.getMessage(), PlugInLogger.LEVEL_ERROR);
    }

    return ret;
  }

  /**
   * Returns 0 once the parser is built from the file, or 1 after logging the parser's error.
   */
  private int openXml(String filename){
    int ret = 1;
    try{
      this.xmlParser = new XMLParser(new File(filename));
      ret = 0;
    }catch(XMLParserException e){
      PlugInLogger.log(this, e.getMessage(), PlugInLogger.LEVEL_ERROR);
    }
    return ret;
  }
}
