package com.ms.win32;

/**
 * Stands in for the Microsoft VM's class of this name: no Windows memory to free here.
 */
public class Ole32
{
	public static void CoTaskMemFree(int pointer)
	{
	}
}
