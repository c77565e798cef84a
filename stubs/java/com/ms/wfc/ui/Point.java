package com.ms.wfc.ui;

/**
 * Stands in for the WFC class of this name: a point or a size.
 */
public class Point
{
	public int x;
	public int y;

	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
