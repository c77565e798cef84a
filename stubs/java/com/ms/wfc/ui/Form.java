package com.ms.wfc.ui;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Stands in for the WFC class of this name: a window, drawn as a Swing frame.
 */
public class Form extends Control
{
	JFrame frame = new JFrame();

	public Form()
	{
		frame.setContentPane(new JPanel(new BorderLayout()));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		component = (JComponent) frame.getContentPane();
	}

	public void setText(String text)
	{
		frame.setTitle(text);
	}

	public String getText()
	{
		return frame.getTitle();
	}

	public void setAutoScaleBaseSize(Point size)
	{
	}

	public void setClientSize(Point size)
	{
		setSize(size);
		frame.pack();
	}

	public void setNewControls(Control[] controls)
	{
		for (int i = 0; i < controls.length; i++)
			add(controls[i]);
	}

	public void setSize(int width, int height)
	{
		frame.setSize(width, height);
	}

	public void setVisible(boolean visible)
	{
		frame.setVisible(visible);
	}

	/** Whether the window is still open */
	public boolean isOpen()
	{
		return frame.isDisplayable();
	}

	public void close()
	{
		frame.dispose();
	}

	public void dispose()
	{
		frame.dispose();
	}
}
