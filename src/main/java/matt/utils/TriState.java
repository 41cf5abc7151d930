/*
 * Wraps a mutable int state, with shared OFF, ON and THIRD_STATE instances holding 0, 1 and 2.
 */
package matt.utils;

public class TriState
{

	private int state;
	/**
	 * setState can change these shared constants for every user.
	 */
	public static final TriState OFF = new TriState(0); 
	public static final TriState ON = new TriState(1);
	public static final TriState THIRD_STATE = new TriState(2);
	
	public void setState(int i)
	{
		state = i;
	}
	
	public int getState()
	{
		return state;
	}
	
	public TriState(int i)
	{
		state = i;
	}
	
}
