/*
 * Turns three card track values into session variables; each track is either literal data or a '$'
 * name resolved from the session. The shared FitParser supplies a FIT match, the card IV and the
 * output variable names, and the results are stored with setVars. When no FIT record matches, a
 * fallback track becomes the account number with card type "other". The reply always has severity
 * 0 and carries retcode 0 only when the variables were stored; every earlier failure leaves
 * retcode 1.
 */
package com.solvodor.iclient.platformplugin.fitbean.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.fitbean.logic.FitLog;
import com.solvodor.iclient.platformplugin.fitbean.logic.FitParser;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * interface function for class FitParser
 * input parameter(s):
 *      Track1, Track2, Track3 -- track data, or a variable name prefixed with '$'
 *      Index                  -- comma separated track priority used when no FIT record matches
 * output variable(s):
 *      card IV, account number, card type and transaction flag
 *
 */
public class TrackMatcherFunc extends IclientPlugInFunc {

    /**
     * Shared with ReloadFitFunc through the plug-in and set before registration; done reads it
     * only when at least one track has data.
     */
    private FitParser   matcher = null;

	/**
 	 * @return Returns the function name.
 	 */
    public String getName() {
        return( "TrackMatcher" );
    }

	/**
 	 * @param matcher The matcher to set.
 	 */
	public void setHandle(FitParser matcher) {
    	this.matcher = matcher;
	}

	public void done(int dialogID, SeprateVar argument) {
	
	    String  retCode = "1";

        try {
            Variable    varSession = new Variable( );

            FitLog.log( this, "invoke TrackMatch()...", FitLog.LEVEL_INFO );

            // access input variable(s)
            String track1   = argument.getField( "Track1" ); 
            String track2   = argument.getField( "Track2" ); 
            String track3   = argument.getField( "Track3" );
            
            String index    = argument.getField( "Index" );

            // check input argument(s)
            if( ( track1 == null ) || ( track2 == null ) || ( track3 == null ) ) {
                FitLog.log( this, "input parameter 'Track1' 'Track2' or 'Track3' is NULL/EMPTY...", FitLog.LEVEL_ERROR );
            }
            else    {
                // extract argument's values
                String  data1   = resolveTrack( varSession, track1 );
                String  data2   = resolveTrack( varSession, track2 );
                String  data3   = resolveTrack( varSession, track3 );

                // A null here comes from a '$' name for which getVariable returned null.
                if( ( data1 == null ) || ( data2 == null ) ||
                    ( data3 == null ) )
                    FitLog.log( this, "get parameter 'Track1' 'Track2' 'Track3' is  false...", FitLog.LEVEL_ERROR );
                else {
                    // Matching goes ahead when at least one track holds data.
                    if( ( data1.length( ) == 0 ) && ( data2.length( ) == 0 ) && ( data3.length( ) == 0 ) )
                        FitLog.log( this, "'Track1','Track2' and 'Track3' are EMPTY, card invalid...", FitLog.LEVEL_ERROR );
                    else    {
                        // match FIT record
                        String[]    result = matcher.matcher( data1, data2, data3 );

                        // extract CARDIV
                        String  cardiv = matcher.getSpecifyTrackIV( data1, data2, data3 );

                        // build output argument(s)
                        SeprateVar returnVar = new SeprateVar( );
                        // The card IV is set whether or not a FIT record matched.
                        returnVar.setField( matcher.getCardIVName( ), cardiv );

                        if( result != null )    {
                            // The matcher's result holds the card type at index 0, the account
                            // number at 1 and the transaction flag at 2.
                            returnVar.setField( matcher.getAccnoName( ), result[1] );
                            returnVar.setField( matcher.getCardTypeName( ), result[0] );
                            returnVar.setField( matcher.getTransFlagName( ), result[2] );

                        }
                        else    {
                            String track = null;
                            
                            // With no Index, the first non-empty track in the order 1, 2, 3 is
                            // used.
                            if( ( index == null ) || ( index.length( ) == 0 ) )	{
                                if( !data1.equals( "" ) )	    track = data1;
                                else {
                                    if( !data2.equals( "" ) )   track = data2;
                                    else    {
                                        if( !data3.equals( "" ) )   track = data3;
                                    }    
                                }
                            }
                            else    {    
                                // Entries are compared as given, without trimming, and only tracks
                                // named in Index are considered. With Index "3,1", an empty track
                                // 3 and data in tracks 1 and 2, track 1 is chosen, while Index "3"
                                // alone would leave no track.
                                String[]    indexes = index.split( "," );
                            
                                for( int k = 0; k < indexes.length; k++ )  {
                                    if( ( indexes[k].equals( "1" ) ) && !data1.equals( "" ) ) {
                                        track   = data1;
                                        break;
                                    }
                                    if( ( indexes[k].equals( "2" ) ) && !data2.equals( "" ) ) {
                                        track   = data2;
                                        break;
                                    }
                                    if( ( indexes[k].equals( "3" ) ) && !data3.equals( "" ) ) {
                                        track   = data3;
                                        break;
                                    }
                                }
                            }
                            
                            if( track != null ) {
                                FitLog.log( this, "all track data not matching at FIT list, use default process...", FitLog.LEVEL_ERROR );
                                // The account is the part before the first '=', so "12345=6789"
                                // gives "12345"; a track without '=' is used whole.
                                int separator = track.indexOf("=");
                                if(separator!=-1)
                                    track = track.substring(0, separator);
                                returnVar.setField( matcher.getAccnoName( ), track );
                                returnVar.setField( matcher.getCardTypeName( ), "other" );
                                returnVar.setField( matcher.getTransFlagName( ), "" );
                            }
                            else    {
                                FitLog.log( this, "specify track data not matching at FIT list...", FitLog.LEVEL_ERROR );
                                // Clearing returnVar skips setVars below, so nothing is stored,
                                // not even the card IV, and retcode stays 1.
                                returnVar   = null;
                            }
                        }
                        
                        // setVars must return 0 to count as success.
                        if( ( returnVar != null ) && ( varSession.setVars( returnVar ) == 0 ) )
                            retCode = "0";
                    }
                }
            } 

            FitLog.log( this, "plugin return:" + retCode, FitLog.LEVEL_INFO );

            // A new variable holds only retcode; the matched values reach the caller through the
            // session, not through the reply.
            SeprateVar returnVar = new SeprateVar( );
            returnVar.setField( "retcode", retCode );
            lap.sendResponse( dialogID, returnVar, 0 );
        }
        catch( DeviceException e )  {
            // After a DeviceException no reply is sent; the log flush below still runs.
            FitLog.log( this, "invoke TrackMatch() failed..." + e.getMessage( ), FitLog.LEVEL_ERROR );
        }
	
        FitLog.flush( );
    }
    
    /**
     * resolve track data, reading it from the session variables when the value starts with '$'
     */
    private String resolveTrack( Variable var, String value )    {
        String  data = null;
        
        if( value.startsWith( "$" ) )    {
            data = var.getVariable( value.substring( 1 ) );
        }
        else    {
            data    = value;
        }
        
        return( data );
    }
}
