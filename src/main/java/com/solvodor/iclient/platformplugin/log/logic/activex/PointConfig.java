package com.solvodor.iclient.platformplugin.log.logic.activex;

import java.util.Vector;

/**
 * Holds one write point's name, its recorder names and a pattern string; defaults are point "app",
 * no recorders and no pattern.
 */
public class PointConfig {

    private String pointName = "app";

    private Vector recorders = new Vector();

    private String pattern = null;

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public Vector getRecorders() {
        return recorders;
    }

    /**
     * Appends rather than replaces, so calling this twice accumulates recorders; "a,b" adds "a"
     * and "b", and duplicates are kept.
     */
    public void setRecorders(String lvSRecorders) {
        String[] recorders = lvSRecorders.split(",");
        for (int i = 0; i < recorders.length; i++) {
            this.recorders.add(recorders[i]);
        }

    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

}
