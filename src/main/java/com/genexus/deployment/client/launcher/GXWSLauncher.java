/*
 * Applet whose start loads a launcher implementation by reflection, trying MainLauncher first and
 * falling back to SunMainLauncher, then passes itself to that launcher's launchGXWS.
 */
package com.genexus.deployment.client.launcher;

import java.applet.Applet;

public class GXWSLauncher extends Applet
{ 
   public void start()
   {	
	 ILauncher launcher = null;
	 Throwable ms;
	 try
	 {
	   launcher = (ILauncher) Class.forName("com.genexus.deployment.client.launcher.MainLauncher").newInstance();
	   System.out.println("Using MS MainLauncher");
	 }
	 catch(Throwable ex)
	 {
	   // Kept so that both failures' traces can be printed if the fallback also fails.
	   ms = ex;
	   try
	   {
	     launcher = (ILauncher) Class.forName("com.genexus.deployment.client.launcher.SunMainLauncher").newInstance();
	     System.out.println("Using JRE MainLauncher");
	   }
	   catch(Throwable exJRE)
	   {
	     System.out.println("No launcher available");
   	     System.err.println("JRE MainLauncher trace: ");
	     exJRE.printStackTrace(System.err);
   	     System.err.println("MS MainLauncher trace: ");
	     ms.printStackTrace(System.err);
	     // Throwing here ends start, so launchGXWS is never called on a null launcher.
	     throw new Error("No GXWS launcher available. See Java Console for more info");
	   }		
	 }
	 
     launcher.launchGXWS(this);
	
   }
  
}
