package com.ms.wfc.ui;

import javax.swing.JTabbedPane;

/**
 * Stands in for the WFC class of this name: a Swing tabbed pane, one tab for each page added.
 */
public class TabControl extends Control
{
	public TabControl()
	{
		super(new JTabbedPane());
	}

	public void add(Control page)
	{
		((JTabbedPane) component).addTab(page.getText(), page.component);
	}
}
