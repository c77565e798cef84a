/*
 * Declares what the GXWS client needs from the operating system: running commands, special
 * folders, uninstall entries and shortcut scripts built from a parsed INI file, the client folder,
 * registry values and proxy settings. The client works through this interface, so each platform
 * supplies its own class, as SunUnixNativeFunctions does for Unix.
 */
package com.genexus.deployment.client;

import com.genexus.deployment.client.HTTPJar.ParseINI;

import java.io.IOException;
import java.util.Vector;

/**
 * The functions of the GXWS client that depend on the platform it runs on
 */
public interface INativeFunctions
{
    public int getPlatform();

    public String getSpecialDirectory(int directory) throws IOException;

    public Process exec(String execString) throws IOException;

    public Process exec(String execString, String path) throws IOException;

    public void createUninstall(ParseINI iFile, String iDir);

    public void createShortcuts(ParseINI iFile, String[] iFiles, String iDir, String defMainDesc, String javAppName, String codebase, Vector jnlpfiles);

    public String getClientDir();

    public boolean hasCustomGXWSLocation();

    public String getExecArgsSeparator();

    public String getRegistryValue(int hKey, String subKey, String key) throws Exception;

    public boolean setRegistryValue(int hKey, String subKey, String key, String value) throws Exception;

    public String getProxyHost();

    public String getProxyPort();
}
