/*
 * CallerHandler subclass with no code of its own, used as the adapter's handler.
 */
package com.solvodor.iclient.pluginunit;

import com.solvodor.iclient.plugininterface.CallerHandler;

class PluginTest extends CallerHandler{
	PluginTest (){
		super();
	}
}
