package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Stands in for the web browser: plays the page that holds one applet. Takes the applet's class
 * (GXWSLauncher unless the first argument names another) and the page's parameters as
 * name=value arguments, shows the applet in a window whose title is the status bar, and calls
 * init() and start() on the calling thread.
 */
public class Browser implements AppletStub, AppletContext
{
	private Hashtable parameters = new Hashtable();
	private Applet applet;
	private Frame window = new Frame("GXWS launcher page");

	public static void main(String[] args) throws Exception
	{
		open(args);
	}

	public static Applet open(String... args) throws Exception
	{
		Browser browser = new Browser();
		String appletClass = "com.genexus.deployment.client.launcher.GXWSLauncher";
		for (int i = 0; i < args.length; i++)
		{
			int equals = args[i].indexOf('=');
			if (equals == -1)
				appletClass = args[i];
			else
				browser.parameters.put(args[i].substring(0, equals).toLowerCase(), args[i].substring(equals + 1));
		}
		browser.applet = (Applet) Class.forName(appletClass).newInstance();
		browser.applet.setStub(browser);
		browser.window.add(browser.applet);
		browser.window.setSize(640, 200);
		browser.window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				e.getWindow().dispose();
			}
		});
		browser.window.setVisible(true);
		browser.applet.init();
		browser.applet.start();
		browser.window.validate();
		return browser.applet;
	}

	// The page: parameter names match without regard to case, as in HTML
	public String getParameter(String name)
	{
		return (String) parameters.get(name.toLowerCase());
	}

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		try
		{
			return new File("").getAbsoluteFile().toURI().toURL();
		}
		catch (MalformedURLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public URL getCodeBase()
	{
		return getDocumentBase();
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int width, int height)
	{
		applet.setSize(width, height);
	}

	// The browser: its status bar is the window's title
	public void showStatus(String status)
	{
		window.setTitle(status);
	}

	public Applet getApplet(String name)
	{
		return null;
	}

	public Enumeration getApplets()
	{
		return null;
	}

	public AudioClip getAudioClip(URL url)
	{
		return null;
	}

	public Image getImage(URL url)
	{
		return null;
	}

	public void showDocument(URL url)
	{
	}

	public void showDocument(URL url, String target)
	{
	}

	public void setStream(String key, InputStream stream)
	{
	}

	public InputStream getStream(String key)
	{
		return null;
	}

	public Iterator getStreamKeys()
	{
		return null;
	}
}
