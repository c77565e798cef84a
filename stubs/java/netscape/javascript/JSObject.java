package netscape.javascript;

import java.applet.Applet;
import java.awt.Window;
import javax.swing.SwingUtilities;

/**
 * Stands in for the browser's LiveConnect class of this name: the window of the page that holds
 * an applet, which understands one script, "self.close();".
 */
public class JSObject
{
	private Window window;

	private JSObject(Window window)
	{
		this.window = window;
	}

	public static JSObject getWindow(Applet applet)
	{
		return new JSObject(SwingUtilities.getWindowAncestor(applet));
	}

	public Object eval(String script)
	{
		if (!script.trim().equals("self.close();"))
			throw new UnsupportedOperationException("Only self.close(); runs here: " + script);
		window.dispose();
		return null;
	}
}
