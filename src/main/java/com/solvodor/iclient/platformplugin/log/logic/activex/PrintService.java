/*
 * Drives a print plug-in through an LAAdapter: file printing either waits for the plug-in's reply
 * or only queues the call, and form printing sends the value of one named field. The setters
 * choose the plug-in, function, form, media and field names used in each request, so they should
 * run before any print call. Each print method returns 0 or the plug-in's own code on success and
 * 1 on failure. Device errors are logged rather than thrown.
 */
package com.solvodor.iclient.platformplugin.log.logic.activex;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.log.logic.PlugInLogger;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

public class PrintService {
    private String plugInName = "JournalPrinter";

    private String printForm = "PrintForm";

    private String printFile = "PrintFile";

    private String formName = "Journal";

    private String mediaName = "JournalMedia";

    private String fieldValue = "String";

    public PrintService() {

    }

    public void setPlugInName(String plugInName) {
        this.plugInName = plugInName;
    }

    public void setPrintForm(String printForm) {
        this.printForm = printForm;
    }

    public void setPrintFile(String printFile) {
        this.printFile = printFile;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    /**
     * Returns the plug-in's "retcode" output only when syncDoFunc returns 0; any other result, or
     * a DeviceException, leaves the value at 1.
     */
    public int synPrintFile(String fileName, LAAdapter adapt) {
        int retcode = PlugIn_PrintFileFailed;
        SeprateVar in = new SeprateVar();
        SeprateVar out = new SeprateVar();
        try {
            in.setField("FileName", fileName).setField("DeleteFile", "true");
            if (adapt.syncDoFunc(this.plugInName, this.printFile, in, out) == 0) {
                retcode = Integer.parseInt(out.getField("retcode"));
            }

        } catch (DeviceException e) {
            PlugInLogger.log(this, "print " + fileName + " failed..." + e.getMessage(), PlugInLogger.LEVEL_ERROR);
        }

        return retcode;
    }

    public int asynPrintFile(String fileName, LAAdapter adapt) {
        int retcode = PlugIn_PrintFileFailed;
        SeprateVar in = new SeprateVar();
        try {
            in.setField("FileName", fileName).setField("DeleteFile", "true");
            adapt.asyncDoFunc(this.plugInName, this.printFile, in);
            // Success here only means the call was handed off without a DeviceException; the print
            // result itself is never read.
            retcode = this.PlugIn_PrintFileSucceed;

        } catch (DeviceException e) {
            PlugInLogger.log(this, "print " + fileName + " failed..." + e.getMessage(), PlugInLogger.LEVEL_ERROR);
        }

        return retcode;
    }

    public int printForm(String value, LAAdapter adapt) {
        int retcode = PlugIn_PrintFormFailed;
        SeprateVar in = new SeprateVar();
        SeprateVar out = new SeprateVar();
        try {

            // With the default field name and value "abc", FieldValues becomes "String=abc".
            in.setField("FormName", this.formName).setField("MediaName", this.mediaName).setField("FieldValues",
                    this.fieldValue + "=" + value);
            if (adapt.syncDoFunc(this.plugInName, this.printForm, in, out) == 0) {
                retcode = Integer.parseInt(out.getField("retcode"));
            }
        } catch (DeviceException e) {
            PlugInLogger.log(this, "print " + value + " failed..." + e.getMessage(), PlugInLogger.LEVEL_ERROR);
        }
        return retcode;

    }

    /**
     * Both failure codes are 1, so a caller cannot tell a form failure from a file failure by its
     * value.
     */
    private final int PlugIn_PrintFormFailed = 1;

    private final int PlugIn_PrintFileSucceed = 0;

    private final int PlugIn_PrintFileFailed = 1;
}
