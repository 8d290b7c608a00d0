/*
 * Evaluates a JavaScript file with Rhino in a new ImporterTopLevel scope and returns 0, turning
 * any failure into an IOException; it takes the same steps as ClassAndScriptRunner.runScript.
 */
package com.solvodor.iclient.platformplugin.rhino.module;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;

public class RhinoScriptRunner
{
 public RhinoScriptRunner(){
 
 }
  
   public static int execute(String filename)throws IOException
   {
        Context cx = Context.enter();
        try {
            File file =new File(filename);
            Scriptable scope =new ImporterTopLevel(cx);
            try (FileReader fr = new FileReader(file)) {
                cx.evaluateReader(scope, fr,null,1,null);
            }
            Context.exit();
           
        } catch (Exception  err) {
           throw new IOException(err.toString());
        }
        return 0;
   } 
}
