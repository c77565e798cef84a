package com.ms.wfc.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Stands in for the WFC class of this name, drawn with Swing. Dock 5, the only one used, fills
 * the parent: every child is placed in the centre of its parent.
 */
public class Control
{
	JComponent component;
	private String text = "";

	Control(JComponent component)
	{
		this.component = component;
	}

	public Control()
	{
		this(new JPanel(new BorderLayout()));
	}

	/** The component that shows the control's contents */
	JComponent view()
	{
		return component;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	public void setEnabled(boolean enabled)
	{
		view().setEnabled(enabled);
	}

	public void setBackColor(Color color)
	{
		view().setBackground(color.color);
	}

	public Color getBackColor()
	{
		return new Color(view().getBackground());
	}

	public void setDock(int dock)
	{
	}

	public void setSize(Point size)
	{
		component.setPreferredSize(new Dimension(size.x, size.y));
	}

	public void setTabIndex(int index)
	{
	}

	public void add(Control child)
	{
		component.add(child.component, BorderLayout.CENTER);
	}
}
