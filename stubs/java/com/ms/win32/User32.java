package com.ms.win32;

/**
 * Stands in for the Microsoft VM's class of this name: there is no Windows desktop here.
 */
public class User32
{
	public static int GetDesktopWindow()
	{
		return 0;
	}
}
