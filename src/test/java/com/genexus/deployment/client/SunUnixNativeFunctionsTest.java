package com.genexus.deployment.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.genexus.deployment.client.HTTPJar.ParseINI;
import com.genexus.deployment.client.HTTPJar.Version;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The client's native functions for Unix, called as the client calls them */
public class SunUnixNativeFunctionsTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private INativeFunctions functions = new SunUnixNativeFunctions();

	@Test
	public void execRunsInTheFolderWithQuotedArguments() throws Exception
	{
		File folder = temp.newFolder();
		// Compared with the canonical path because pwd reports the folder with links resolved.
		assertEquals(folder.getCanonicalPath() + "\n", output(functions.exec("pwd", folder.getPath())));
		// The quoted pair reaches printf as one argument, so the format %s| prints a b| once;
		// split in two it would print a|b|.
		assertEquals("a b|", output(functions.exec("printf %s| \"a b\"")));
	}

	@Test
	public void onlyAVersionBelow13IsJRE12()
	{
		// The first argument is the lowest accepted version: 1.2 fails, an equal version passes,
		// and 17 passes because its first part, 17, already beats 1.
		assertFalse(Version.isGreaterThan("1.3", "1.2"));
		assertTrue(Version.isGreaterThan("1.3", "1.3"));
		assertTrue(Version.isGreaterThan("1.3", "1.8"));
		assertTrue(Version.isGreaterThan("1.3", "17"));
	}

	@Test
	public void createShortcutsWritesOneScriptForEachJnlpFile() throws Exception
	{
		File folder = new File(temp.getRoot(), "shortcuts");
		// ShortcutsFolder is a general key; each jnlp file in section Sales gets a MainDesc, and
		// stock.jnlp also gets a UserMainDesc.
		createShortcuts("ShortcutsFolder=menu\n[Sales]\norders.jnlpMainDesc=Order entry\nstock.jnlpMainDesc=Stock\nstock.jnlpUserMainDesc=Stock: daily\n", folder);

		// Each script runs the client jar from getClientDir with the java that
		// Utilities.findFileInPath finds on the PATH.
		String jar = "\"" + functions.getClientDir() + "/GXWS.jar\" com.genexus.deployment.client.GXWS";
		String java = Utilities.findFileInPath("java") + " -cp ";
		assertEquals(Arrays.asList("#", "# GeneXus Web Start", "#", java + jar), lines(new File(folder, "GXWS")));
		assertEquals(Arrays.asList("#", "# GeneXus Web Start - Sales - Order entry", "#",
				java + jar + " 'file:///srv/it'\\''s' 'Sales' 'orders.jnlp' '/C:ShowWarningOnce=Warning: Using FILE:// protocol'"),
				lines(new File(folder, "Sales/Order entry")));
		// UserMainDesc replaces MainDesc in the title, and setValidFilename turns its colon into
		// '_' in the file name.
		assertEquals("# GeneXus Web Start - Sales - Stock: daily", lines(new File(folder, "Sales/Stock_ daily")).get(1));
		for (File script : new File[] {new File(folder, "GXWS"), new File(folder, "Sales/Order entry"), new File(folder, "Sales/Stock_ daily")})
		{
			// Polls up to 100 times at 50 ms, about five seconds, so the executable bit may appear
			// a little after createShortcuts returns.
			for (int i = 0; i < 100 && !script.canExecute(); i++)
				Thread.sleep(50);
			assertTrue(script + " is not executable", script.canExecute());
			assertFalse(script + " is writable by others", Files.getPosixFilePermissions(script.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		}
	}

	@Test
	public void createShortcutsWritesNothingWhenNotAskedOrWithoutAVM() throws Exception
	{
		File folder = new File(temp.getRoot(), "shortcuts");
		// Neither an INI with CreateShortcuts=FALSE nor one without ShortcutsFolder may create the
		// folder.
		createShortcuts("CreateShortcuts=FALSE\nShortcutsFolder=menu\n", folder);
		createShortcuts("[Sales]\nLauncher=java -cp\n", folder);
		assertFalse(folder.exists());

		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The warning goes through Log.addLog, which prints the application name, a colon and the
		// message to standard error.
		System.setErr(new PrintStream(log, true));
		try
		{
			createShortcuts("ShortcutsFolder=menu\n[Sales]\nTARGET_VM=MICROSOFT\n", folder);
		}
		finally
		{
			// Restored in finally so later tests write to the real stream even if the call throws.
			System.setErr(err);
		}
		assertTrue(log.toString(), log.toString().startsWith("Sales: Warning: The shortcuts could not be created: no Java VM was found to run GXWS\n"));
		// The folder must exist, since list() on a missing folder returns null, yet it must hold
		// no script.
		assertEquals(0, folder.list().length);
	}

	@Test
	public void thePlatformHasNoRegistry() throws Exception
	{
		// On this platform a registry write returns false and a read throws.
		assertFalse(functions.setRegistryValue(2, "SOFTWARE", "key", "value"));
		try
		{
			functions.getRegistryValue(2, "SOFTWARE", "key");
			fail("a registry was read");
		}
		catch (Exception expected)
		{
		}
		assertFalse(functions.hasCustomGXWSLocation());
		// Setting the GXWSLocation system property alone makes the location custom; it is cleared
		// in finally so other tests see the default.
		System.setProperty("GXWSLocation", temp.getRoot().getPath());
		try
		{
			assertTrue(functions.hasCustomGXWSLocation());
		}
		finally
		{
			System.clearProperty("GXWSLocation");
		}
	}

	private void createShortcuts(String ini, File folder) throws IOException
	{
		File file = temp.newFile();
		try (FileWriter writer = new FileWriter(file))
		{
			writer.write(ini);
		}
		functions.createShortcuts(new ParseINI(file.getPath()), new String[] {file.getPath()}, folder.getPath(), null, "Sales",
				"file:///srv/it's", new Vector<>(Arrays.asList("orders.jnlp", "stock.jnlp")));
	}

	private static List<String> lines(File file) throws IOException
	{
		return Files.readAllLines(file.toPath());
	}

	private static String output(Process process) throws Exception
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		// Reads to end of stream before waitFor so that a full output pipe cannot stall the
		// process.
		for (int b; (b = in.read()) != -1; )
			output.write(b);
		process.waitFor();
		return output.toString();
	}
}
