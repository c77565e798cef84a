package com.ms.wfc.app;

/**
 * Stands in for the WFC class of this name: every special folder is the user's home folder.
 */
public class SystemInformation
{
	public static String getSpecialFolderPath(int folder)
	{
		return System.getProperty("user.home");
	}
}
