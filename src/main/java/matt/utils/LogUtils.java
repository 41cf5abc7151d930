/*
 * Static logging helpers that share one replaceable Logger, initially the "global" one, which
 * setLogger, setSLogger and resetLogger swap.
 */
package matt.utils;

import java.util.logging.Logger;

public class LogUtils
{

	private static Logger log = Logger.getLogger("global");
	
	public static void info(String s)
	{
		if(log!=null)
			log.info(s);
	}
	
	/**
	 * Prints to standard output rather than through the logger, yet stays silent once
	 * setLogger(null) clears it; definitelyLog prints regardless.
	 */
	public static void infoe(String s)
	{
		if(log!=null)
			System.out.println(s);
	}
	
	public static void log(String str)
	{
		infoe(str);
	}
	
	public static void resetLogger()
	{
		log = Logger.getLogger("global");
	}
	
	public static void setLogger(Logger l)
	{
		log = l;
	}
	
	public static void setSLogger(String str)
	{
		log = Logger.getLogger(str);
	}
	
	public static void definitelyLog(String s)
	{
		System.out.println(s);
	}
	
}
