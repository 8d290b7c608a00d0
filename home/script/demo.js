// Run by the home's step "script": compares the request's numbers a and b with Compare, keeps the
// result ("10" equal, "11" greater, "12" less) in the variable named by the request's name field
// through plug-in variable, and answers that plug-in's retcode.
importPackage(Packages.com.solvodor.iclient.platformplugin.rhino.module);
importPackage(Packages.com.solvodor.iclient.util);
importPackage(Packages.com.solvodor.iclient.user);

var request = RhinoPlugInFactory.getInVar();
var set = new SeprateVar();
set.setField("name", request.getField("name"));
set.setField("value", new Compare().compareNum(request.getField("a"), request.getField("b")));
var answer = new SeprateVar();
var rc = RhinoPlugInFactory.getInstance().syncDoFunc("variable", "SetVariable", set, answer);
RhinoPlugInFactory.getResponseVar().setField("retcode", rc == 0 ? answer.getField("retcode") : "1");
