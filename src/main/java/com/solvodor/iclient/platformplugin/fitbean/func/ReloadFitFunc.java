/*
 * Reloads the FIT file into the FitParser given to setMatcher and hands it to the plug-in's
 * TrackMatcher through updateMatcher, so setHandle and setMatcher must both be called before done.
 * The reply carries retcode 0 on success or 1 when init fails, always with severity 0. If a
 * DeviceException escapes, it is only logged and no reply is sent.
 */
package com.solvodor.iclient.platformplugin.fitbean.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.fitbean.FitBeanPlugIn;
import com.solvodor.iclient.platformplugin.fitbean.logic.FitLog;
import com.solvodor.iclient.platformplugin.fitbean.logic.FitParser;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * interface function for refresh the match relationship of FIT match list
 *
 */
public class ReloadFitFunc extends IclientPlugInFunc {

    private FitBeanPlugIn plugIn  = null;
    private FitParser     matcher = null;
    
    /**
     * @return Returns the function name.
     */
    public String getName() {
        return( "Reload" );
    }

    /**
     * @param plugIn The plug-in to update after a reload.
     */
    public void setHandle( FitBeanPlugIn plugIn )   {
        this.plugIn = plugIn;
    }
    
    /**
     * @param matcher The matcher to set.
     */
    public void setMatcher(FitParser matcher) {
        this.matcher = matcher;
    }

    public void done(int dialogID, SeprateVar argument) {

        String retCode  = "1";

        try {
            String path = null;
            // Only a missing Path uses the default file loaded at startup; an empty Path is passed
            // to init as is.
            String cfgFile  = argument.getField( "Path" );

            if( cfgFile == null )   {
                path    = "cfg/FIT/Fit.xml";
            }
            else {
                path    = cfgFile;
            }

            if( matcher.init( path ) == 0 ) {
                // Passes the same parser object that TrackMatcher already holds from startup.
                plugIn.updateMatcher( matcher );        
                retCode = "0";
            }

            FitLog.log( this, "plugin return:" + retCode, FitLog.LEVEL_INFO );

            SeprateVar returnVar = new SeprateVar( );
            returnVar.setField( "retcode", retCode );
            lap.sendResponse( dialogID, returnVar, 0 );
        }
        catch( DeviceException e )  {
            FitLog.log( this, "invoke ReloadFit() failed..." + e.getMessage( ), FitLog.LEVEL_ERROR );
        }
	
        FitLog.flush( );
    }

}
