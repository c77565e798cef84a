/*
 * Unix implementation of INativeFunctions that launches processes through Runtime.exec, writes
 * executable shell scripts as shortcuts, and reports directories and proxy settings from system
 * properties. The constructor adds java.home to the recursive search path used by
 * Utilities.findFileInPath, which both forker and createShortcuts use to resolve executables.
 * createShortcuts first writes a generic GXWS launcher script, then one script per JNLP file, and
 * makes each executable with chmod. Registry calls have no backing store here.
 */
package com.genexus.deployment.client;

import com.genexus.deployment.client.HTTPJar.LocaleMgr;
import com.genexus.deployment.client.HTTPJar.ParseINI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

public class SunUnixNativeFunctions implements INativeFunctions
{
    public SunUnixNativeFunctions()
    {
        Utilities.addRecursiveSearchPath(System.getProperty("java.home",File.separator));
    }

    /**
     * Computed once per instance from java.vm.specification.version; when true, forker cannot
     * start a process in any working directory other than the current one.
     */
    private boolean isJRE12=!com.genexus.deployment.client.HTTPJar.Version.isGreaterThan("1.3", System.getProperty("java.vm.specification.version"));

    public int getPlatform() { return 1; }

    /**
     * Ignores the argument and returns the same user.home/GXWS folder for every requested
     * directory.
     */
    public String getSpecialDirectory(int directory) throws IOException { return System.getProperty("user.home")+File.separator+"GXWS"; }

    public Process exec(String execString) throws IOException{ return forker(execString, new String[0],null); }

    public Process exec(String execString, String path) throws IOException { return forker(execString, new String[0], path); }

    public Process forker(String app, String[] args, String path) throws IOException
    {
        // The command string is split on spaces and the extra args are appended, e.g. app "ls -l"
        // with args {"x"} gives {"ls","-l","x"}.
        Vector cmdlinepieces=ParseINI.parseLine(app," ");
        String[] cmdline=new String[cmdlinepieces.size()+args.length];

        int i;
        
        for (i = 0; i < cmdlinepieces.size(); i++)
        	cmdline[i]=(String)cmdlinepieces.elementAt(i);
          
        for (i = 0; i < args.length; i++)
            cmdline[i+cmdlinepieces.size()]=args[i];

        // Only the first token is resolved against the search path; if it is not found, the name
        // is passed to exec unchanged.
        try { cmdline[0]=Utilities.findFileInPath(cmdline[0]); } catch(IOException e) {}
        if (isJRE12)
        {
        	// A path whose absolute form equals the current directory, ignoring case, is treated
        	// like no path, so the call still succeeds.
        	if (path==null || new File("").getAbsolutePath().equalsIgnoreCase(new File(path).getAbsolutePath())) 
        		return Runtime.getRuntime().exec(cmdline);
        	else throw new IOException("Cannot Fork in JRE 1.2");
        }
        else
        	return (path==null)?Runtime.getRuntime().exec(cmdline):Runtime.getRuntime().exec(cmdline, null, new File(path) );
    }

    /**
     * Does nothing on this platform; no uninstaller is written.
     */
    public void createUninstall(ParseINI iFile,String iDir) {}

    public void createShortcuts(ParseINI iFile,String[] iFiles,String iDir,String defMainDesc,String javAppName,String codebase,Vector jnlpfiles)
    {
        // Scripts are written only when CreateShortcuts is "true" in any case and ShortcutsFolder
        // is non-empty, yet they go into iDir, not into that folder.
        if ((iFile.getGeneralProperty("CreateShortcuts","true").toLowerCase().equals("true")) && (!iFile.getGeneralProperty("ShortcutsFolder","").equals("")))
        {
            (new File(iDir)).mkdirs();
            try
            {
                // Launcher is looked up per application, then globally, then defaults by
                // TARGET_VM.
                String launcher=iFile.getProperty(javAppName,"Launcher",
                                     iFile.getGeneralProperty("Launcher",
                                         (iFile.getProperty(javAppName,"TARGET_VM","ANY").equalsIgnoreCase("MICROSOFT")?"WJVIEW /cp:p":"javaw -cp")));

                // The first word of the launcher is the executable. For "javaw -cp", javaw is
                // "javaw" and javawLength is 5.
                String javaw=(launcher+" ").substring(0,(launcher+" ").indexOf(' '));  int javawLength=javaw.length();
                // If the configured executable is not on the path, the plain console launcher is
                // tried; if that also fails, the IOException reaches the outer catch and no
                // scripts are written.
                try { javaw=Utilities.findFileInPath(javaw); }
                catch (IOException e)
                {
                    launcher=iFile.getProperty(javAppName,"TARGET_VM","ANY").equalsIgnoreCase("MICROSOFT")?"JVIEW /cp:p":"java -cp";
                    javaw=(launcher+" ").substring(0,(launcher+" ").indexOf(' ')); javawLength=javaw.length();
                    javaw=Utilities.findFileInPath(javaw);
                }
                // Keeps what follows the executable with a trailing space, so "javaw -cp" leaves "
                // -cp " and the script line reads "<path>/javaw -cp "<clientdir>/GXWS.jar"
                // com.genexus.deployment.client.GXWS".
                launcher=(launcher+" ").substring(javawLength);
                PrintStream pw = new PrintStream( new FileOutputStream(iDir+File.separator+"GXWS") );
                pw.println("#");
                pw.println("# GeneXus Web Start");
                pw.println("#");
                pw.println(javaw + launcher + '"' + getClientDir()+File.separator+"GXWS.jar" + "\" " + "com.genexus.deployment.client.GXWS");
                pw.close();

                chmod(iDir+File.separator+"GXWS");
                String shortcutsDir=iDir+File.separator+Utilities.setValidFilename(javAppName);
                (new File(shortcutsDir)).mkdirs();  /* Create the directory where the shorcuts will be placed */

                Enumeration e=jnlpfiles.elements();
                
                // The separator is empty here, so the arguments depend only on shellQuote for
                // protection from the shell.
                String escapeSpecialParams=getExecArgsSeparator();

                while (e.hasMoreElements())
                {
                    String jnlpFile=(String)e.nextElement();
                    String argsList=escapeSpecialParams+shellQuote(codebase)+escapeSpecialParams+" "+
                                    escapeSpecialParams+shellQuote(javAppName)+escapeSpecialParams+" "+
                                    escapeSpecialParams+shellQuote(jnlpFile)+escapeSpecialParams;
                    
                    if (codebase.toUpperCase().startsWith("FILE://"))
                    {
                       argsList+=" "+escapeSpecialParams+shellQuote("/C:"+"ShowWarningOnce"+"=Warning: Using FILE:// protocol")+escapeSpecialParams;
                    }

                    // Description falls back from UserMainDesc to MainDesc to defMainDesc, and
                    // finally to the JNLP name.
                    String userMainDesc=iFile.getProperty(javAppName,jnlpFile+"UserMainDesc",
                                                iFile.getProperty(javAppName,jnlpFile+"MainDesc",
                                                    (defMainDesc==null?jnlpFile:defMainDesc)));

                    // The script is named after the description, so two JNLP files with the same
                    // description write to the same file and the later one replaces the earlier.
                    String linkFile=shortcutsDir+File.separator+Utilities.setValidFilename(userMainDesc);
                    pw = new PrintStream( new FileOutputStream( linkFile ));

                    pw.println("#");
                    // Names pass through singleLine so a newline in them cannot start a new script
                    // command after the comment marker.
                    pw.println("# GeneXus Web Start - " + singleLine(javAppName) + " - " + singleLine(userMainDesc));
                    pw.println("#");
                    pw.println(javaw + launcher + '"' + getClientDir()+File.separator+"GXWS.jar" + "\" " + "com.genexus.deployment.client.GXWS" + " " + argsList );
                    pw.close();

                    // Make the shortcut script executable
                    chmod(linkFile);
                }
            } catch (IOException ioe)
            {
                Log.addLog(javAppName,"Warning: " + LocaleMgr.getMessage("client.invalidShortcut"),ioe,"Information:",iFiles);
            }
        }
    }

    /**
     * Wraps the text in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), e.g. it's becomes 'it'\''s'.
     */
    private static String shellQuote(String s)
    {
        StringBuffer sb = new StringBuffer("'");
        for (int k = 0; k < s.length(); k++)
        {
            char c = s.charAt(k);
            if (c == '\'') sb.append("'\\''");
            else sb.append(c);
        }
        return sb.append('\'').toString();
    }

    private static String singleLine(String s)
    {
        return s.replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * Grants read and execute to everyone and removes write from group and others; the started
     * process is not waited on.
     */
    private void chmod(String file) throws IOException
    {
        // Make the file executable
        Runtime.getRuntime().exec(new String[] {"chmod","a+x,a+r,go-w",file});
    }
    
    public String getClientDir()
    {
        return System.getProperty("user.home")+File.separator+"GXWS"+File.separator+"GeneXus Web Start";
    }

    /**
     * True only when the GXWSLocation system property is set.
     */
    public boolean hasCustomGXWSLocation() 
    { 
       return (System.getProperty("GXWSLocation",null)!=null); 
    }
    
    public String getExecArgsSeparator()
    {
    	return "";
    }

    /**
     * Reading always throws and writing prints the key and value to stderr and returns false,
     * since there is no registry on this platform.
     */
    public String getRegistryValue(int hKey,String subKey,String key) throws Exception { throw new Exception("This platform doesn't have Registry"); }
    public boolean setRegistryValue(int hKey,String subKey,String key,String value) throws Exception
    {
        System.err.println("Failed: setRegistryValue:" + key + ", " + value);
        return false;
    }

    /**
     * Both proxy getters return an empty string when the property is unset.
     */
    public String getProxyHost() { return System.getProperty("http.proxyHost","");  }

    public String getProxyPort() { return System.getProperty("http.proxyPort",""); }

}
