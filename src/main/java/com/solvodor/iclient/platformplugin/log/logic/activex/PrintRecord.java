/*
 * Plain holder for a record's code, write point and trace strings, each starting as an empty
 * string rather than null.
 */
package com.solvodor.iclient.platformplugin.log.logic.activex;

public class PrintRecord {
    /**
     * The setters store whatever they are given, so null can still replace the empty defaults.
     */
    private String code = "";

    private String writePoint = "";

    private String trace = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getWritePoint() {
        return writePoint;
    }

    public void setWritePoint(String writePoint) {
        this.writePoint = writePoint;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

}
