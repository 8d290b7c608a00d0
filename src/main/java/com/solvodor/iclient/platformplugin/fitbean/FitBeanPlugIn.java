/*
 * Loads the FIT file under the iClient application path and, only when init returns 0, registers
 * TrackMatcher and Reload around that one FitParser. Reload also gets this plug-in so it can push
 * a reloaded parser back through updateMatcher. When loading fails, no function is registered and
 * trackMatcher stays null.
 */
package com.solvodor.iclient.platformplugin.fitbean;

import com.solvodor.iclient.platformplugin.fitbean.func.ReloadFitFunc;
import com.solvodor.iclient.platformplugin.fitbean.func.TrackMatcherFunc;
import com.solvodor.iclient.platformplugin.fitbean.logic.FitParser;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.util.IclientProperty;

public class FitBeanPlugIn extends CallerHandler{

    private TrackMatcherFunc trackMatcher = null;
	public FitBeanPlugIn( ) {
        FitParser fitHandle = new FitParser( );
        fitHandle.setAppPath( IclientProperty.getProperty( "iClient" ) );
        
        // read FIT configure file
        if( fitHandle.init( "cfg/FIT/Fit.xml" ) == 0 )  {
            
            // add TrackMatcher() PlugInFunc
            trackMatcher = new TrackMatcherFunc( );
            trackMatcher.setHandle( fitHandle );
            addPlugInFunction( trackMatcher );
        
            // add ReloadFit() PlugInFunc
            ReloadFitFunc reloadFit = new ReloadFitFunc( );
            reloadFit.setMatcher( fitHandle );
            reloadFit.setHandle( this );
            addPlugInFunction( reloadFit );    
        }        
	}

    /**
     * Called only from Reload, which exists only when trackMatcher was set.
     */
    public void updateMatcher( FitParser fitHandle )    {
        trackMatcher.setHandle( fitHandle );    
    }

}
