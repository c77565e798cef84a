package com.ms.wfc.ui;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Stands in for the WFC class of this name: a text box, drawn as a Swing text area in a scroll pane.
 */
public class Edit extends Control
{
	private JTextArea area = new JTextArea();

	public Edit()
	{
		super(new JScrollPane());
		((JScrollPane) component).setViewportView(area);
		area.setEditable(false);
	}

	JComponent view()
	{
		return area;
	}

	public void setText(String text)
	{
		area.setText(text);
	}

	public String getText()
	{
		return area.getText();
	}

	public void setMultiline(boolean multiline)
	{
		area.setLineWrap(multiline);
	}

	/** 2 is the vertical scroll bar */
	public void setScrollBars(int scrollBars)
	{
		((JScrollPane) component).setVerticalScrollBarPolicy(scrollBars == 2
				? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	}
}
