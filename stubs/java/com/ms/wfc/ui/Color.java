package com.ms.wfc.ui;

/**
 * Stands in for the WFC class of this name: an AWT color.
 */
public class Color
{
	java.awt.Color color;

	Color(java.awt.Color color)
	{
		this.color = color;
	}
}
