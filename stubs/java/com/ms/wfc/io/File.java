package com.ms.wfc.io;

/**
 * Stands in for the WFC class of this name: Java cannot change the process's current folder,
 * so this does nothing.
 */
public class File
{
	public static void setCurrentDirectory(String path)
	{
	}
}
