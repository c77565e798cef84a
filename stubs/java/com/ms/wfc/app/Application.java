package com.ms.wfc.app;

import com.ms.wfc.ui.Form;

/**
 * Stands in for the WFC class of this name: shows a form and waits until it is closed.
 */
public class Application
{
	public static void run(Form form)
	{
		form.setVisible(true);
		while (form.isOpen())
		{
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
