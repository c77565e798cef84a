package com.genexus.deployment.client.launcher;

import java.applet.Applet;

/**
 * A launcher that GXWSLauncher picks and hands its applet to
 */
public interface ILauncher
{
	public void launchGXWS(Applet applet);
}
