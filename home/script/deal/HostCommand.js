// Run by the Message plug-in when the host pushes an accepted command: answers retcode 0 for a
// known command held in app.host_cmd, "nothing" (no answer to the host) otherwise.
importPackage(Packages.com.solvodor.iclient.platformplugin.rhino.module);
importPackage(Packages.com.solvodor.iclient.platformplugin.sharevariable.variable);

var command = new Variable().getVariable("app.host_cmd");
RhinoPlugInFactory.getResponseVar().setField("retcode", command == "" ? "nothing" : "0");
