/*
 * Calls Variable.setVars with a SeprateVar built from "test.a:1|test.b:2", then outToFile, and
 * prints both results. The adapter is obtained first but not kept, and exceptions are printed
 * rather than failing the test.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func.test;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

import junit.framework.TestCase;

public class VariableSetTest extends TestCase {
    /**
     * 单元测试主体方法.
     */
    public void testDone() {
        try {
            PlugInUnitBuger.getLaapInstance();
            Variable variable = new Variable();
            System.out.println(variable.setVars(new SeprateVar("test.a:1|test.b:2")));
            System.out.println(variable.outToFile());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
