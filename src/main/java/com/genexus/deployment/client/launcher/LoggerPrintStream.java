package com.genexus.deployment.client.launcher;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * PrintStream that also passes each completed line to the launcher runtime log
 * as stdout or stderr output
 */
class LoggerPrintStream extends PrintStream
{
	MainLauncherRuntimeLog LOG = MainLauncherRuntimeLog.log;

	
	LoggerPrintStream(OutputStream os, boolean _isStdOut)
	{
		super(os);
		isStdOut = _isStdOut;
	}
	
	private boolean isStdOut;

	String buffer="";
	
	/**
	 * Only buffered; nothing is logged or written until println.
	 */
	public void print(String s)
	{
		buffer+=s;
	}

	/**
	 * A stack trace prints its lines through this overload: each is logged as println(String) logs it.
	 */
	public void println(Object o)
	{
		println(String.valueOf(o));
	}

	public void println(String s)
	{
	  try
	  {
		buffer += s;
		if (isStdOut)
		  LOG.addStdOut(buffer);
		else
		  LOG.addStdErr(buffer);
		  
		out.write((buffer+"\r\n").getBytes());
		out.flush();
		
		// Cleared only after a successful write. On failure the text stays buffered and repeats
		// with the next line.
		buffer="";
	  }
	  catch(Throwable t)
	  {
		// failures while logging or writing are ignored
	  }
	}
}
