package com.genexus.deployment.client;

import com.genexus.deployment.client.HTTPJar.ParseINI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Example of the GXWS client's native functions for Unix. Arguments: the application's INI file,
 * the folder for the scripts, the codebase, the application's name, a command to run in that
 * folder, and the application's jnlp files.
 */
public class NativeFunctionsExample
{
    public static void main(String[] args) throws Exception
    {
        INativeFunctions nativeFunctions = new SunUnixNativeFunctions();
        Vector jnlpFiles = new Vector();
        for (int i = 5; i < args.length; i++)
            jnlpFiles.addElement(args[i]);
        nativeFunctions.createShortcuts(new ParseINI(args[0]), new String[] {args[0]}, args[1], null, args[3], args[2], jnlpFiles);

        File[] scripts = {new File(args[1], "GXWS"), new File(args[1], Utilities.setValidFilename(args[3]))};
        for (int i = 0; i < scripts.length; i++)
        {
            File[] files = scripts[i].isDirectory() ? scripts[i].listFiles() : new File[] {scripts[i]};
            for (int j = 0; files != null && j < files.length; j++)
                if (files[j].isFile())
                    print("== " + files[j], new BufferedReader(new FileReader(files[j])));
        }

        Process process = nativeFunctions.exec(args[4], args[1]);
        print("== " + args[4], new BufferedReader(new InputStreamReader(process.getInputStream())));
        process.waitFor();
    }

    private static void print(String title, BufferedReader reader) throws Exception
    {
        System.out.println(title);
        for (String line; (line = reader.readLine()) != null; )
            System.out.println(line);
        reader.close();
    }
}
