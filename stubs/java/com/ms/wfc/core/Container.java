package com.ms.wfc.core;

/**
 * Stands in for the WFC class of this name: holds no components here, so disposing frees nothing.
 */
public class Container
{
	public void dispose()
	{
	}
}
