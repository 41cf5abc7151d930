/*
 * Counts increments per instance and checks them against a static limit shared by every counter,
 * 30 unless set.
 */
package matt.utils;

public class SafetyCounter
{

	private int times = 0;
	private static int MAX_TIMES_THROUGH = 30; //by default the max allowed times through 
	
	public static void resetMAX_TIMES_THROUGH()
	{
		MAX_TIMES_THROUGH = 30; 
	}
	
	public static void setMAX_TIMES_THROUGH(int i)
	{
		MAX_TIMES_THROUGH = i;
	}
	
	public SafetyCounter()
	{
	
	}
	
	public int check()
	{
		return times;
	}
	
	public void increment()
	{
		times++;
	}
	
	public boolean validate()
	{
		// Inclusive: with a limit of 30, validate holds through 30 increments and fails at 31.
		if(times<=MAX_TIMES_THROUGH)
			return true;
		
		return false;
	}
	
}
