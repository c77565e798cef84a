package com.genexus.deployment.client;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Utilities
{
    /** Folders whose whole tree findFileInPath searches after the PATH */
    private static Vector recursiveSearchPaths = new Vector();

    public static void addRecursiveSearchPath(String folder)
    {
        if (!recursiveSearchPaths.contains(folder))
            recursiveSearchPaths.addElement(folder);
    }

    /**
     * Returns the full path of the first file with this name in the folders of the PATH, then in
     * the recursive search paths. A name that already is a path to a file is returned as it is.
     */
    public static String findFileInPath(String name) throws IOException
    {
        if (name.indexOf(File.separatorChar) != -1 && new File(name).isFile())
            return name;
        StringTokenizer path = new StringTokenizer(System.getenv("PATH") == null ? "" : System.getenv("PATH"), File.pathSeparator);
        while (path.hasMoreTokens())
        {
            File file = new File(path.nextToken(), name);
            if (file.isFile())
                return file.getAbsolutePath();
        }
        for (int i = 0; i < recursiveSearchPaths.size(); i++)
        {
            File file = findFileInTree(new File((String) recursiveSearchPaths.elementAt(i)), name);
            if (file != null)
                return file.getAbsolutePath();
        }
        throw new IOException(name + " not found in the path");
    }

    private static File findFileInTree(File folder, String name)
    {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            File found = files[i].isDirectory() ? findFileInTree(files[i], name) : (files[i].getName().equals(name) ? files[i] : null);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Returns the name with each character that a file name cannot hold turned into '_'
     */
    public static String setValidFilename(String name)
    {
        StringBuffer valid = new StringBuffer(name);
        for (int i = 0; i < valid.length(); i++)
        {
            char c = valid.charAt(i);
            if (c < ' ' || "/\\:*?\"<>|".indexOf(c) != -1)
                valid.setCharAt(i, '_');
        }
        return valid.toString();
    }
}
