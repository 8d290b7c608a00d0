/*
 * Drives the "variable" function set through the adapter from PlugInUnitBuger. It stores a varset
 * naming cwc.d and cwc.a, prints getAllVars, calls Reload and prints again, then calls OutToFile
 * and prints the result holder. It asserts nothing, and any exception is printed instead of
 * failing the test.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func.test;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

import junit.framework.TestCase;

public class VariableFuncTest extends TestCase {
    /**
     * 单元测试主体方法.
     */
    public void testDone() {
        try {
            LAAdapter adapter = PlugInUnitBuger.getLaapInstance();
            SeprateVar json = new SeprateVar();
            // The same json holder is passed to all three calls, and only its final state is
            // printed.
            adapter.syncDoFunc("variable", "SetVariables",
                    new SeprateVar("varset:cwc.d::123||cwc.a::213"), json);

            System.out.println(new Variable().getAllVars().toString());

            adapter.syncDoFunc("variable", "Reload", new SeprateVar(), json);

            System.out.println(new Variable().getAllVars().toString());

            adapter.syncDoFunc("variable", "OutToFile", new SeprateVar(), json);
            System.out.println(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
