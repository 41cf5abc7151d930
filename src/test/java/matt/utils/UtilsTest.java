/*
 * Changes static settings of SafetyCounter and LogUtils, then restores them in finally blocks so
 * other tests see the defaults.
 */
package matt.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UtilsTest
{
	@Test
	public void safetyCounterEndsALoopAfterItsBound()
	{
		SafetyCounter.setMAX_TIMES_THROUGH(3);
		try {
			SafetyCounter counter = new SafetyCounter();
			int times = 0;
			do {
				times++;
				counter.increment();
			} while (counter.validate());
			// With a bound of 3, validate stays true through three increments and turns false
			// after the fourth, so the body runs four times.
			assertEquals(4, times);
		}
		finally {
			SafetyCounter.resetMAX_TIMES_THROUGH();
		}
	}

	@Test
	public void aNullLoggerSilencesLogButNotDefinitelyLog()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes everything printed reach the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			LogUtils.setLogger(null);
			LogUtils.log("quiet");
			LogUtils.definitelyLog("loud");
		}
		finally {
			System.setOut(out);
			LogUtils.resetLogger();
		}
		// Only definitelyLog's line is printed, ending with the platform line separator.
		assertEquals("loud" + System.lineSeparator(), printed.toString());
	}
}
