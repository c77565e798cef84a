package com.genexus.deployment.client.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import browser.Browser;
import com.sun.net.httpserver.HttpServer;
import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.jar.JarOutputStream;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The launcher's jobs, each started as a page starts GXWSLauncher, through the browser stand-in */
public class GXWSLauncherTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private static final File VM_LOG = new File(System.getenv("GXWS_VM_LOG"));

	@After
	public void closePages()
	{
		MainLauncherRuntimeLog.closeAll();
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	@Test
	public void launchesTheClientOverHttpAndFile() throws Exception
	{
		File server = temp.newFolder("my server");
		byte[] client = writeJar(new File(server, "GXWS.jar"), "client");
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(new File(server, exchange.getRequestURI().getPath()).toPath());
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		try
		{
			String serverName = "http://127.0.0.1:" + http.getAddress().getPort();
			File folder = temp.newFolder();
			Applet page = Browser.open("appName=Demo", "serverName=" + serverName, "mainName=hmain", "mainDesc=Main menu", "GXWSLocation=" + folder,
					"VM=sun", "GXWSArgs1=g1", "GXWSArgs2=g2", "applicationArgs1=a1", "applicationArgs2=a2");
			assertArrayEquals(client, Files.readAllBytes(new File(folder, "GXWS.jar").toPath()));
			assertEquals("javaw.exe \"-DGXWSLocation=" + folder + "\" -cp GXWS.jar com.genexus.deployment.client.GXWS \"" + serverName
					+ "\" \"Demo\" \"hmain\" \"Main menu\" \"g1\" \"g2\" \"/A:a1\" \"/A:a2\"", vmLine(folder));
			assertEquals("Launching GeneXus Web Start Client...", label(page));
			assertEquals("Launching GeneXus Web Start Client...", ((Frame) SwingUtilities.getWindowAncestor(page)).getTitle());
		}
		finally
		{
			http.stop(0);
		}

		File folder = temp.newFolder();
		String serverName = "file://" + server.getParent() + "/my%20server";
		Browser.open("appName=Demo", "serverName=" + serverName, "mainName=hmain", "GXWSLocation=" + folder, "VM=MICROSOFT");
		assertArrayEquals(client, Files.readAllBytes(new File(folder, "GXWS.jar").toPath()));
		assertEquals("wjview.exe \"/d:GXWSLocation=" + folder + "\" /cp:p GXWS.jar com.genexus.deployment.client.GXWS \"file://"
				+ server + "\" \"Demo\" \"hmain\" \"\"", vmLine(folder));
	}

	@Test
	public void reportsMissingParametersAndAFailedDownload() throws Exception
	{
		File folder = temp.newFolder();
		Applet page = Browser.open("serverName=file://" + temp.newFolder(), "mainName=hmain", "GXWSLocation=" + folder);
		assertEquals("Cannot launch GeneXus Web Start: Missing parameters", label(page));
		assertFalse(new File(folder, "GXWS.jar").exists());

		page = Browser.open("appName=Demo", "serverName=file://" + temp.newFolder(), "mainName=hmain", "GXWSLocation=" + folder);
		assertTrue(label(page).startsWith("ERROR: java.io.FileNotFoundException"));
		assertFalse(new File(folder, "GXWS.jar").exists());
	}

	@Test
	public void choosesTheClientFolderFromTheRegistryOrForAllUsers() throws Exception
	{
		File registry = temp.newFolder();
		new File(registry, ".systemPrefs").mkdir();
		System.setProperty("java.util.prefs.systemRoot", registry.getPath());
		Preferences entry = Preferences.systemRoot().node("SOFTWARE/ARTech/GeneXus Web Start");
		File folder = temp.newFolder();
		entry.put("GXWSLocation", folder.getPath());
		File server = temp.newFolder();
		writeJar(new File(server, "GXWS.jar"), "client");
		Browser.open("appName=Demo", "serverName=file://" + server, "mainName=hmain", "GXWSLocation=auto");
		assertTrue(new File(folder, "GXWS.jar").isFile());

		entry.removeNode();
		MainLauncher launcher = new MainLauncher();
		assertEquals(launcher.getGXWSLocation(null), launcher.getGXWSLocation("AUTO"));

		Applet page = Browser.open("appName=Demo", "serverName=file://" + server, "mainName=hmain", "installInAllUsers=TRUE");
		assertEquals("Cannot launch GeneXus Web Start from this applet", label(page));
	}

	@Test
	public void replacesAnInstalledClientThatDoesNotFit() throws Exception
	{
		File server = temp.newFolder();
		byte[] client = writeJar(new File(server, "GXWS.jar"), "new client");
		File folder = temp.newFolder();
		File installed = new File(folder, "GXWS.jar");
		File ini = new File(folder, "APPLICATIONS.INI");

		byte[] old = writeJar(installed, "old client");
		write(ini, "IniVersion=1.0.0.2\n");
		Browser.open("appName=Demo", "serverName=file://" + server, "mainName=hmain", "GXWSLocation=" + folder);
		assertArrayEquals(old, Files.readAllBytes(installed.toPath()));

		write(ini, "IniVersion=1.0.0.1\n");
		Browser.open("appName=Demo", "serverName=FILE://" + server, "mainName=hmain", "GXWSLocation=" + folder);
		assertArrayEquals(client, Files.readAllBytes(installed.toPath()));

		writeJar(installed, "old client");
		write(ini, "GXWSCurrentVersion=1.0.0.178\n");
		Browser.open("appName=Demo", "serverName=https://127.0.0.1:" + closedPort(), "mainName=hmain", "GXWSLocation=" + folder);
		assertFalse(installed.exists());

		ini.delete();
		write(installed, "PK\u0003\u0004 not a whole jar");
		Browser.open("appName=Demo", "serverName=file://" + server, "mainName=hmain", "GXWSLocation=" + folder);
		assertArrayEquals(client, Files.readAllBytes(installed.toPath()));
	}

	@Test
	public void checkZipRejectsEmptyAndTruncatedJars() throws Exception
	{
		File jar = temp.newFile();
		byte[] whole = writeJar(jar, "client");
		MainLauncher.checkZip(jar);
		File[] broken = {temp.newFile(), temp.newFile()};
		write(broken[1], new String(whole, 0, whole.length / 2, "ISO-8859-1"));
		for (File file : broken)
		{
			try
			{
				MainLauncher.checkZip(file);
				fail(file.length() + " bytes accepted");
			}
			catch (IOException expected)
			{
			}
		}
	}

	@Test
	public void runtimeLogShowsWhatTheLauncherPrints() throws Exception
	{
		File server = temp.newFolder();
		writeJar(new File(server, "GXWS.jar"), "client");
		PrintStream out = System.out, err = System.err;
		Browser.open("appName=Demo", "serverName=file://" + server, "mainName=hmain", "GXWSLocation=" + temp.newFolder(), "RuntimeLog=TRUE",
				"applicationArgs1=secret");
		assertTrue(tabText("Standard Output").contains("\r\nAppname= Demo\r\n"));
		assertTrue(tabText("Standard Error").contains("\r\nLaunching parameters: "));
		assertFalse(tabText("Standard Error").contains("secret"));
		MainLauncherRuntimeLog.closeAll();

		Browser.open("appName=Demo", "serverName=file://" + server, "mainName=hmain", "GXWSLocation=" + temp.newFolder(), "RuntimeLog=TRUE",
				"RuntimeLogAtEnd=TRUE");
		assertNull(tabText("Standard Output"));
		assertSame(out, System.out);
		assertSame(err, System.err);
	}

	@Test
	public void autoCloseClosesThePage() throws Exception
	{
		File server = temp.newFolder();
		writeJar(new File(server, "GXWS.jar"), "client");
		Applet page = Browser.open("appName=Demo", "serverName=file://" + server, "mainName=hmain", "GXWSLocation=" + temp.newFolder(), "AutoClose=TRUE");
		assertFalse(SwingUtilities.getWindowAncestor(page).isDisplayable());
	}

	private static String label(Applet page)
	{
		return ((Label) page.getComponent(0)).getText();
	}

	/** The line the VM stand-in recorded for a launch into this folder: it runs apart from the launcher, so wait for it */
	private static String vmLine(File folder) throws Exception
	{
		for (int i = 0; i < 100; i++, Thread.sleep(50))
			for (String line : VM_LOG.exists() ? Files.readAllLines(VM_LOG.toPath()) : new ArrayList<String>())
				if (line.contains("GXWSLocation=" + folder + "\""))
					return line;
		return null;
	}

	/** The text of a tab of the open runtime log window, or null when there is none */
	private static String tabText(String title)
	{
		for (Frame frame : Frame.getFrames())
			if (frame.isDisplayable() && frame.getTitle().startsWith("Runtime Log"))
			{
				JTabbedPane tabs = (JTabbedPane) find(frame, JTabbedPane.class);
				return ((JTextArea) find(tabs.getComponentAt(tabs.indexOfTab(title)), JTextArea.class)).getText();
			}
		return null;
	}

	private static Component find(Component component, Class<?> type)
	{
		if (type.isInstance(component))
			return component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
			{
				Component found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static int closedPort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	private static byte[] writeJar(File file, String content) throws IOException
	{
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file)))
		{
			jar.putNextEntry(new ZipEntry("client.txt"));
			jar.write(content.getBytes());
		}
		return Files.readAllBytes(file.toPath());
	}

	private static void write(File file, String content) throws IOException
	{
		try (OutputStream out = new FileOutputStream(file))
		{
			out.write(content.getBytes("ISO-8859-1"));
		}
	}
}
