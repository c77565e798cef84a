/*
 * Installs and starts a separately packaged client from inside an applet. When the applet starts,
 * it reads its parameters and picks an install directory. It then deletes an installed GXWS.jar in
 * three cases: the jar does not fit the FILE or HTTPS server protocol, or the jar fails a zip read
 * check. If the jar is missing it downloads it from serverName, then starts it in a new process
 * with the first Java launcher executable that can be found. The static fields installInAllUsers
 * and GXWSLocation are set by launchGXWS and read by getClientDir, so getClientDir reflects the
 * most recent launch's parameters. Status text goes through msgWrite, which needs launchGXWS to
 * have stored the applet first.
 */
package com.genexus.deployment.client.launcher;

import com.ms.lang.RegKey;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.ms.wfc.app.SystemInformation;
import com.ms.win32.Ole32;
import com.ms.win32.User32;

import java.applet.Applet;
import java.awt.Font;
import java.awt.Label;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * start() passes this applet to launchGXWS, but launchGXWS reads parameters from, and shows its
 * label on, whatever applet it is given.
 */
public class MainLauncher extends Applet implements ILauncher {
	
	private static final String CLIENT_ARCHIVE ="GXWS.jar";

	private static final String CLIENT_CLASS = "com.genexus.deployment.client.GXWS";
	
	/**
	 * Read from the install directory; when the IniVersion entry is absent, the FILE check treats
	 * the installation as version 1.0.0.1.
	 */
	private static final String APPLICATIONS_INI = "APPLICATIONS.INI";
	private static final String APPLICATIONS_INI_VERSION_ENTRY = "IniVersion";	
	/**
	 * Located by line prefix in the HTTPS check; only the part after the last dot is compared with
	 * 179.
	 */
	public static final String GXWS_CURRENT_VERSION = "GXWSCurrentVersion";
	/**
	 * A GXWSLocation parameter equal to this, ignoring case and surrounding blanks, makes
	 * getGXWSLocation read the install path from the registry.
	 */
	public static final String GXWS_AUTO_LOCATION = "AUTO";

	public static final String GXWS_REGISTRY_ENTRY = "SOFTWARE\\ARTech\\GeneXus Web Start";
	public static final String GXWS_REGISTRY_LOCATION = "GXWSLocation";
	/**
	 * Buffer size used when copying the downloaded jar to disk.
	 */
	private static final int CHUNK_SIZE = 2048; 
	private Label lblLauncher = new Label();
	private Applet applet;
	private String serverName = "";

	/**
	 * Static and set by launchGXWS before it calls getGXWSLocation, so that getClientDir sees the
	 * current parameter.
	 */
	private static boolean installInAllUsers = false;
	
	/**
	 * Static; getClientDir may overwrite it with the all-users path, and launchGXWS then replaces
	 * it with the result of getGXWSLocation.
	 */
	private static String GXWSLocation = null;

	/**
	 * Folder id passed to SHGetSpecialFolderLocation when installing for all users.
	 */
	public static final int COMMON_APPDATA = 35;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * Builds the default install directory under a base folder. With installInAllUsers the base
	 * comes from the shell's COMMON_APPDATA folder; an empty result falls back to
	 * getSpecialFolderPath(1). Any base whose second character is not ':' is replaced by "C:". For
	 * example, a base of "\\host\share" yields "C:" plus the separator and the fixed subfolder
	 * name.
	 */
	protected final static String getClientDir()
	{
		String baseDir;
		if (installInAllUsers){
			int hwnd = User32.GetDesktopWindow();			
			// One-element array that the native call fills with the item id list pointer.
			int[] pidl = new int[1];
			pidl[0] = -1;
			
			SHGetSpecialFolderLocation(hwnd, COMMON_APPDATA, pidl);
			
			StringBuffer path = new StringBuffer(1024);
			SHGetPathFromIDList(pidl[0], path);
			baseDir = path.toString();
			// Freed only after SHGetPathFromIDList has copied the path out of the list.
			Ole32.CoTaskMemFree(pidl[0]);
			if (baseDir == null || baseDir.trim().equals("")){
				baseDir = SystemInformation.getSpecialFolderPath(1).trim();
			}else{
				GXWSLocation = baseDir  + File.separator + "GeneXus Web Start";
			}
		}else{
			baseDir = SystemInformation.getSpecialFolderPath(1).trim();
		}
		
		// The length test comes before charAt(1), so a one-character base cannot throw.
		if (baseDir.equals("") || baseDir.length() < 2 || baseDir.charAt(1) != ':'){
			baseDir = "C:";
		}
		
		return baseDir + File.separator + 	"GeneXus Web Start";
	}

	/**
	 * Reads one string value from the given key path and throws instead of returning null. Callers
	 * therefore either get a value or an exception. For HKEY_LOCAL_MACHINE, 0x80000002 & 0xFF
	 * gives 2.
	 */
	public String getRegistryValue(int key, String entry, String subValue)	throws Exception {
		String retValue = null; 
		//only the low 8 bits of the key are passed to RegKey
		RegKey regkey = new RegKey(key & 0xFF, entry, 1);
		if (regkey != null){
			retValue = regkey.getStringValue(subValue);
			regkey.close();	            	
		}
		if (retValue == null){			
			throw new Exception("Entry " + entry + "[" + subValue + "] not found!");
		}		
		return retValue;
	}    	    	
	

	private static native boolean SHGetPathFromIDList(int pidl,  StringBuffer path); 


	/**
	 * Returns the installation directory
	 */
	public String getGXWSLocation(String GXWSLocation){	
		// A missing parameter means the default directory; AUTO means the registry; any other
		// value is used, trimmed, as the directory.
		if (GXWSLocation == null){
			return getClientDir();
		}else{
			GXWSLocation = GXWSLocation.trim();
			if (GXWSLocation.equalsIgnoreCase(GXWS_AUTO_LOCATION)){
				try{
					String gxwsLoc =  getRegistryValue(HKEY_LOCAL_MACHINE, GXWS_REGISTRY_ENTRY, GXWS_REGISTRY_LOCATION);
					if (gxwsLoc != null){
						return gxwsLoc;
					}else{
						return getClientDir();
					}	
				}catch(Throwable e){
					e.printStackTrace();
					return getClientDir(); //registry not readable: fall back to the default location
				}	
			}else{
				System.err.println("GXWS Auto location: \""+ GXWSLocation + "\"");
				return GXWSLocation;
			}			
		}
	}
	
	/**
	 * Runs the whole install-and-launch sequence in a fixed order: read parameters, decode
	 * serverName, apply the protocol checks, verify the zip, download, build the command line,
	 * then start the process. Each failure shown to the user with msgWrite returns early.
	 */
	public void launchGXWS(Applet applet)
	{
		this.applet = applet;
		
		try{
			// The native and platform-specific calls inside this try throw UnsatisfiedLinkError on
			// other VMs, which the catch at the end reports.
			PolicyEngine.assertPermission(PermissionID.SYSTEM);			
		
		
	   	lblLauncher.setFont(new Font("Verdana", Font.BOLD, 16));
			// The label must be added before the first msgWrite so that the message is visible in
			// the applet.
			applet.add(lblLauncher);
	
	   	msgWrite("Loading MainLauncher");
		
		
		boolean updated = false;	      
	      
		
		String appName = applet.getParameter("appName");
		serverName = applet.getParameter("serverName");
		String MS_Prepend;
		String SUN_Prepend;
		
		String mainName = applet.getParameter("mainName");
		String mainDesc = applet.getParameter("mainDesc");
		Vector GXWSArgs = new Vector();
		Vector applicationArgs = new Vector();
		String UNHIDE = applet.getParameter("UNHIDE");
		String doRuntimeLog = applet.getParameter("RuntimeLog");
		installInAllUsers = (applet.getParameter("installInAllUsers") != null && applet.getParameter("installInAllUsers").equalsIgnoreCase("TRUE"));
		GXWSLocation = getGXWSLocation(applet.getParameter("GXWSLocation"));
		String clientDir = GXWSLocation;
		// The runtime log opens early only when RuntimeLog is TRUE and the jar is not yet
		// installed.
		if (!(new File(clientDir + File.separator + CLIENT_ARCHIVE).isFile()) 
				&& doRuntimeLog != null && doRuntimeLog.equalsIgnoreCase("TRUE"))
			MainLauncherRuntimeLog.runtimeLogger();
		
		String VM;
		String temp;
		
	   temp = applet.getParameter("VM") == null ? "ANY" : applet.getParameter("VM").toUpperCase().trim();
	   // Any value other than MICROSOFT or SUN, including a missing one, becomes ANY.
	   VM = temp.equals("MICROSOFT") || temp.equals("SUN") ? temp : "ANY";
		
		System.out.println("Appname= " + appName);
		System.out.println("ServerName= " + serverName);
		System.out.println("MainName=" + mainName);		
		System.out.println("VM= " + VM);
		if ( GXWSLocation != null)
			System.out.println("customGXWSLocation = " + clientDir);		
		
		// Unnumbered GXWSArgs or applicationArgs parameters are not passed on; they only produce a
		// warning.
		if (applet.getParameter("GXWSArgs") != null || applet.getParameter("applicationArgs") != null)
		{
			System.out.println();
			System.out.println("See documentation on how to pass arguments to GXWS: GXWSArgsXX & ApplicationArgsXX");
			beep();	
		}
			
		// Reads GXWSArgs1, GXWSArgs2 and so on, stopping at the first missing index; with only 1
		// and 3 present, 3 is dropped.
		for (int GXWSArgsCant=1; (temp = applet.getParameter("GXWSArgs" + GXWSArgsCant)) != null; GXWSArgsCant++)
		{
			GXWSArgs.addElement(temp);
			System.out.println("GXWS Arg " + GXWSArgsCant + ": " + temp );
		}
		
		for (int applicationArgsCant=1; (temp = applet.getParameter("applicationArgs" + applicationArgsCant)) != null; applicationArgsCant++)
		{
			applicationArgs.addElement(temp);
			// Values are logged only when UNHIDE is TRUE.
			System.out.println("ApplicationArgs " + applicationArgsCant + ": " +  (UNHIDE != null && UNHIDE.equalsIgnoreCase("TRUE") ? temp : "## Hidden ##"));
		}
		
		
		// mainDesc is optional; the other three are required and are checked only after the
		// arguments have been logged.
		if ((appName == null) || (serverName == null) || (mainName == null))
		{
			msgWrite("Cannot launch GeneXus Web Start: Missing parameters");
			beep();
			return;
		}
		
		File GXWSFile = new File(clientDir + File.separator + CLIENT_ARCHIVE);
		
		
		/**
		* Deletes an installed GXWS with INI version 1.0.0.1, which is incompatible with the FILE protocol
		*/
		if (serverName.toUpperCase().startsWith("FILE"))
		{
			
			String fileServerName = "";
			int offset = 0;
			int index = 0;
			while ((index = serverName.indexOf("%20", index)) != -1)
			{
				fileServerName += serverName.substring(offset, index) + " ";
				offset = index + 3;
				index++;
			}
			
			fileServerName += serverName.substring(offset);
			serverName = fileServerName;		
						
			int checkDirIndex = serverName.indexOf(':', 7);
			if (checkDirIndex == -1)
			{				
				boolean endSearch = false;
				for (int i = 7; i < serverName.length() && ! endSearch; i++)
				{
					if (Character.isLetterOrDigit(serverName.charAt(i)))
					{
						String checkIsShared = "\\\\" + serverName.substring(i);						
						endSearch = true;
						
						if (new File(checkIsShared).isDirectory())
						{
							serverName = "file://" + checkIsShared;
							System.out.println("GXWS has detected that the serverName corresponds to a Shared Network Driver");
							System.out.println("GXWS will use '" + serverName + "' as the serverName");
						}
					}
				}
			}				
						
			try
			{
				
				Properties generalProperties = new Properties();				
				// A missing INI file throws IOException, which the empty catch swallows, so the
				// version check is then skipped.
				FileInputStream appsIniInputStream = new FileInputStream(clientDir + File.separator + APPLICATIONS_INI);
				generalProperties.load(appsIniInputStream);
				appsIniInputStream.close();
				
				String currentIniVersion = generalProperties.getProperty(APPLICATIONS_INI_VERSION_ENTRY, "1.0.0.1");	
				if (currentIniVersion.equalsIgnoreCase("1.0.0.1"))
				{
					System.out.println();
					System.out.print("GXWS Launcher has detected that the currently installed version of GXWS is incompatible with the protocol used (FILE)");
					System.out.println(" therefore it will preemptively delete the currently installed version of GXWS.");
					GXWSFile.delete(); 					
					if (GXWSFile.isFile())
					{
						System.out.println("GXWS Launcher could not delete the previous version!");
					}
					beep();
					// Returns only if the jar still exists after the delete; otherwise the launch
					// continues and the jar is downloaded again below.
					if (GXWSFile.isFile())
					{
						System.out.println("GXWS Launcher could not delete the previous version!");
						System.out.println("File might be in use. Please restart your PC and try again");
						msgWrite("Please restart your PC and try again");
						return;
					}
				} 
				beep();
			}
			catch (IOException e)
			{ }
		}
		
		/**
		* Deletes an installed GXWS whose build number is below 179, which is incompatible with the HTTPS protocol
		*/
		
		if (serverName.toUpperCase().startsWith("HTTPS"))
		{
			try
			{
				LineNumberReader appsIniReader = new LineNumberReader(new FileReader(clientDir + File.separator + APPLICATIONS_INI));
				String line = appsIniReader.readLine();
				String value = "";
				while (line != null)
				{
					if (line.trim().startsWith(GXWS_CURRENT_VERSION))
					{
						value = line.substring(line.indexOf('=')).trim();
						break;
					}
					line = appsIniReader.readLine();
				}
				appsIniReader.close();
				if (!value.equals("") && (new Integer(value.substring(value.lastIndexOf('.') + 1))).intValue() < 179)
				{
					System.out.println();
					System.out.print("GXWS Launcher has detected that the currently installed version of GXWS is incompatible with the protocol used (HTTPS)");
					System.out.println(" therefore it will preemptively delete the currently installed version of GXWS.");
					GXWSFile.delete(); 					
					if (GXWSFile.isFile())
					{
						System.out.println("GXWS Launcher could not delete the previous version!");
						System.out.println("File might be in use. Please restart your PC and try again");
						msgWrite("Please restart your PC and try again");
						return;
					}
				}
			}
			catch (Exception e)
			{ }
		}
		
		if (GXWSFile.isFile())
		{
			try
			{
				// On an unreadable archive, checkZip may already have truncated and deleted the
				// jar before it rethrows; the delete here covers failures from its first pass.
				checkZip(GXWSFile);
			}
			catch (IOException errorInZipFile)
			{
				errorInZipFile.printStackTrace();
				System.out.println();
				System.out.print("GXWS Launcher has detected that the currently installed version of GXWS is corrupted");
				System.out.println(" therefore it will preemptively delete the file '" + clientDir + File.separator + CLIENT_ARCHIVE + "'");
				GXWSFile.delete(); 					
				beep();
				if (GXWSFile.isFile())
				{
					System.out.println("GXWS Launcher could not delete the previous version!");
					System.out.println("File might be in use. Please restart your PC and try again");
					msgWrite("Please restart your PC and try again");
					return;
				}
			}
		}
		// Reached when the jar was never installed or was deleted by one of the checks above.
		if (!(new File(clientDir + File.separator + CLIENT_ARCHIVE).isFile()))
		{
			// A failed mkdirs is only logged; the FileOutputStream below then fails and the outer
			// catch reports the error.
			new File(clientDir).mkdirs();
			if (!(new File(clientDir).isDirectory())) {
				System.err.println("ERROR: Couldn't create directory:'" + clientDir + "'");
				if ((new File(clientDir).isFile())) {
					System.err.println("The path corresponds to a file!!!");
				}
			}
			
			//Downloading & Installing client
			msgWrite("Retrieving GeneXus Web Start Client...");
			
			 try{
		            //---------  open http stream...
		            URL url = new URL(serverName + "/" + CLIENT_ARCHIVE);
		            BufferedInputStream in = new BufferedInputStream( url.openStream());
		    
		            //--------  save to file
		            FileOutputStream out;
		            try{
		            	// If the target cannot be opened, the input is closed before the exception
		            	// reaches the outer catch.
		            	out = new FileOutputStream(clientDir + File.separator + CLIENT_ARCHIVE);
		            }catch(IOException e){
		            	in.close();
		            	throw e;
		            }
		            byte[] b = new byte[CHUNK_SIZE];
		            int size;
		            
		            try{
		            	while ((size = in.read(b)) != -1){
		            		out.write(b,0,size);
		            	}
		            	in.close(); 
		                out.close();
		                updated = true;
		            }catch(IOException e){
		                msgWrite("ERROR: " + e);
		                System.err.println("An ERROR occurred when copying  GXWS.JAR to '" 
		                		+ clientDir + 
		                		File.separator + 
		                		CLIENT_ARCHIVE + "'");
		                System.err.println(getStackTraceAsString(e));
			   	        beep();
			   	        // The partial jar is closed and then deleted, so a later run does not find
			   	        // a truncated archive.
			   	        out.close();
		                (new File(clientDir + File.separator + CLIENT_ARCHIVE)).delete();
			   	        in.close();
			   	        return;
		            }		            
		            
			 }catch (Exception e){
				  System.err.println("An ERROR occurred when copying  GXWS.JAR to '" 
		                		+ clientDir + 
		                		File.separator + 
		                		CLIENT_ARCHIVE + "'");
		                	msgWrite("ERROR: " + e);
				  System.err.println(getStackTraceAsString(e));
			   	  beep();
			   	  return;
	        }
						
		}
		
		
		MS_Prepend = "";
		SUN_Prepend = "";
		
		if ( GXWSLocation != null){
			// The location is passed to the child as a system property, in the syntax of each
			// family of launchers.
			MS_Prepend = quoteArg("/d:GXWSLocation=" + GXWSLocation) + " ";
			SUN_Prepend = quoteArg("-DGXWSLocation=" + GXWSLocation) + " ";
		}			
		
	   MS_Prepend += "/cp:p ";
	   SUN_Prepend += "-cp ";
		
		
		// Positional client arguments: the jar (relative, resolved against the current directory
		// set below), the main class, then serverName, appName, mainName and mainDesc, with
		// mainDesc given as an empty string when absent.
		String execArgs = CLIENT_ARCHIVE + " " + CLIENT_CLASS + " " +
						 	   quoteArg(serverName) + " " +
							   quoteArg(appName) + " " +
							   quoteArg(mainName) + " " +
						      quoteArg(mainDesc == null ? "" : mainDesc);
		
		Enumeration enumArgs = GXWSArgs.elements();
		while (enumArgs.hasMoreElements()) {
			execArgs += " " + quoteArg((String)enumArgs.nextElement());
		}

		
		// Copied before the application arguments are appended, so that those arguments can be
		// masked in the log.
		String loggedArgs = execArgs;
		enumArgs = applicationArgs.elements();
		while (enumArgs.hasMoreElements()) {
			// Each application argument is prefixed with /A: inside the quotes.
			String arg = quoteArg("/A:" + enumArgs.nextElement());
			execArgs += " " + arg;
			loggedArgs += " " + (UNHIDE != null && UNHIDE.equalsIgnoreCase("TRUE") ? arg : "## Hidden ##");
		}
		// A Japanese status message is shown only when user.language is ja.
		if (!"ja".equalsIgnoreCase(System.getProperty("user.language", "en"))) {
			
			msgWrite("Launching GeneXus Web Start Client...");
		}
		else {
			
			msgWrite("クライアントGenexus Web Start着手中");
		}
		System.out.println("GXWS Location: " + clientDir);
		System.err.println("Launching parameters: " + MS_Prepend +loggedArgs + "'");
		
		//Set the client directory as the current working directory so that the launched client inherits it
		com.ms.wfc.io.File.setCurrentDirectory(clientDir);
		
		// exec throws IOException when an executable cannot be started, which moves on to the next
		// candidate. ANY tries all four launchers; the VM value selects exactly one of the three
		// blocks.
		if (VM.equals("ANY")){
				try{
					Runtime.getRuntime().exec("wjview.exe " + MS_Prepend +execArgs);
				}catch(IOException e){
					try{
						Runtime.getRuntime().exec("jview.exe " + MS_Prepend +execArgs);
					}catch(IOException e1){
						try{
							Runtime.getRuntime().exec("javaw.exe " + SUN_Prepend +execArgs);
						}catch(IOException e2){
							try{
								Runtime.getRuntime().exec("java.exe " + SUN_Prepend +execArgs);
							}catch(IOException e3){												
								MainLauncherRuntimeLog.runtimeLogger();	
								msgWrite("Cannot find VM to start GeneXus Web Start");
								beep();
								return;
							}
						}
					}
				}
		}
				
				if (VM.equals("MICROSOFT")){
					try{
						Runtime.getRuntime().exec("wjview.exe " + MS_Prepend +execArgs);
					}catch(IOException e){
						try{
							Runtime.getRuntime().exec("jview.exe " + MS_Prepend +execArgs);
						}catch(IOException e1){			
							msgWrite("Cannot find VM to start GeneXus Web Start");
							beep();
							return;
						}
					}
				}
				
				if (VM.equals("SUN")){
					try{
						Runtime.getRuntime().exec("javaw.exe " + SUN_Prepend + execArgs);
					}catch(IOException e){
						try{
							Runtime.getRuntime().exec("java.exe " + SUN_Prepend + execArgs);
						}catch(IOException e2){
							msgWrite("Cannot find VM to start GeneXus Web Start");
							beep();
							return;
						}
					}
				}
		
		}catch(UnsatisfiedLinkError notMSVM){		
			MainLauncherRuntimeLog.runtimeLogger();		
			msgWrite("Cannot launch GeneXus Web Start from this applet");
			System.err.println(getStackTraceAsString(notMSVM));
		   beep();
		   return;
		}
		
		 
		// Reached only after the launch attempt, since every failure reported with msgWrite
		// returns earlier.
		if (applet.getParameter("RuntimeLogAtEnd") != null && applet.getParameter("RuntimeLogAtEnd").equalsIgnoreCase("TRUE"))		
			MainLauncherRuntimeLog.closeAll(); 	 
		
		if (applet.getParameter("AutoClose") != null && applet.getParameter("AutoClose").equalsIgnoreCase("TRUE")){
			try	
			{
				System.err.println("Closing browser window...");
				// Uses reflection, so JSObject is needed only when AutoClose is TRUE. A failure
				// inside the script call arrives wrapped in InvocationTargetException; a missing
				// class is caught as Throwable.
				Object jsObject = Class.forName("netscape.javascript.JSObject").getDeclaredMethod("getWindow",new Class[] {Applet.class}).invoke(null, new Object[] {applet});
				Class.forName("netscape.javascript.JSObject").getMethod("eval", new Class[] {String.class}).invoke(jsObject, new Object[] {"self.close();"});				
			}
			catch(InvocationTargetException e)
			{
				System.err.println("Attempt to close explorer window failed: ");
				e.getTargetException().printStackTrace();				
			}
			catch(Throwable e)
			{
				e.printStackTrace();				
			}
		}
	
	}

	/**
	 * Uses the applet stored by launchGXWS; calling this before that assignment would fail on a
	 * null applet.
	 */
	private void msgWrite(String msg)
	{
		lblLauncher.setText(msg);
		applet.showStatus(msg);
		System.out.println(msg);
	}
	
	private void beep()
	{
		Toolkit.getDefaultToolkit().beep();
		Toolkit.getDefaultToolkit().beep();
		Toolkit.getDefaultToolkit().beep();
	}
	
	
	/**
	 * Reads the archive twice and throws IOException if either pass fails. A zero-length file is
	 * rejected first. The streaming pass fully reads each entry whose size is known from its local
	 * header. The ZipFile pass reads every entry listed in the central directory. Only a failure
	 * in the second pass truncates and deletes the file before rethrowing.
	 */
	public static void checkZip(File fileName) throws IOException
	{
				
					
		if (fileName.length() == 0)
		{
			throw new IOException(fileName.getName() + " is not a valid JAR file");			
		}
		
		FileInputStream theFileStream = new FileInputStream(fileName);
		
		try
		{
			ZipInputStream file = new ZipInputStream(theFileStream);
			DataInputStream in = new DataInputStream(new BufferedInputStream(file));
			
			ZipEntry theEntry;
			while ((theEntry = file.getNextEntry()) != null)       
			{ 
				// In streaming mode the size is -1 when the local header does not record it, so
				// that entry is skipped.
				if (theEntry.getSize() < 0)
				{
					file.closeEntry();
					continue;
				}
								
				byte[] zipChecker = new byte[((int)theEntry.getSize())];
				
				in.readFully(zipChecker);				
				file.closeEntry();
			} 
			file.close(); 
			in.close();
		}
		finally
		{
			theFileStream.close();
		}
		
		ZipFile file = null;
		try
		{
				
			file = new ZipFile(fileName);				
			Enumeration entries = file.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry theEntry = (ZipEntry)entries.nextElement();
				byte[] zipChecker = new byte[((int)theEntry.getSize())];
				DataInputStream in = new DataInputStream(new BufferedInputStream(file.getInputStream(theEntry)));
				in.readFully(zipChecker);
				in.close();
			}	
			file.close();
		}
		catch (IOException e)
		{
			if (file != null)
				file.close();
			
			// Truncates the file to zero bytes before deleting it, so if the delete fails, the
			// next check rejects the file at the length test.
			FileOutputStream zeroMarker = new FileOutputStream(fileName);
			zeroMarker.write(new String().getBytes());
			zeroMarker.close();
			fileName.delete();
			throw e;
		}
		
	}

	/** 
	 * Start the applet. 
	 */
	public void start()
	{
		launchGXWS(this);
	}
	
	/**
	 * Quotes one argument using the rules the Windows C runtime applies when splitting a command
	 * line. Backslashes are doubled only before a quote or at the end, and each quote is escaped.
	 * For example, a"b\ becomes "a\"b\\", and C:\dir\ becomes "C:\dir\\".
	 */
	private static String quoteArg(String s) {
	    StringBuffer sb = new StringBuffer("\"");
	    int backslashes = 0;
	    for (int i = 0; i < s.length(); i++) {
	        char c = s.charAt(i);
	        if (c == '\\') {
	            backslashes++;
	            continue;
	        }
	        int count = (c == '"') ? backslashes * 2 + 1 : backslashes;
	        for (int j = 0; j < count; j++) {
	            sb.append('\\');
	        }
	        backslashes = 0;
	        sb.append(c);
	    }
	    for (int j = 0; j < backslashes * 2; j++) {
	        sb.append('\\');
	    }
	    sb.append('"');
	    return sb.toString();
	}
	
	/**
	 * Prints the trace into a byte buffer and returns it decoded with the platform default
	 * charset.
	 */
	public static String getStackTraceAsString(Throwable e) {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    PrintWriter writer = new PrintWriter(bytes, true);
	    e.printStackTrace(writer);
	    return bytes.toString();
	}
	
	
	private static native boolean SHGetSpecialFolderLocation(int hwnd, int folder, int[] pidl); 
}
