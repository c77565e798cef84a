package com.genexus.deployment.client;

public class Log
{
    /**
     * Writes one entry to standard error: the application, the message, the throwable, then the
     * title followed by the files
     */
    public static void addLog(String app, String message, Throwable t, String title, String[] files)
    {
        StringBuffer entry = new StringBuffer(app + ": " + message + "\n" + t + "\n" + title);
        for (int i = 0; files != null && i < files.length; i++)
            entry.append(" " + files[i]);
        System.err.println(entry);
    }
}
