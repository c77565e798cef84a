package com.ms.wfc.ui;

/**
 * Stands in for the WFC class of this name: a page of a TabControl, its text the tab's title.
 */
public class TabPage extends Control
{
	public TabPage(String title)
	{
		setText(title);
	}
}
