/*
 * Checks PlannerItem's date rules: the default due date is the next weekday after today,
 * postponing moves forward to a weekday or to a day and month, and setDueDate takes a one-based
 * month where the constructor takes a zero-based one.
 */
package elnelin;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PlannerItemTest
{
	@Test
	public void theDefaultDueDateIsTheNextWeekday()
	{
		GregorianCalendar due = new PlannerItem("s", "t").getDateDue();
		GregorianCalendar day = new GregorianCalendar();
		// A GregorianCalendar is lenient by default, so day + 1 rolls over the end of a month or
		// year.
		day = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) + 1);
		while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			day.add(Calendar.DAY_OF_YEAR, 1);
		// Only the year and day of year are compared, so the time of day in the due date does not
		// matter.
		assertEquals(day.get(Calendar.YEAR), due.get(Calendar.YEAR));
		assertEquals(day.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void postponeToADayOfWeekMovesForwardAndKeepsAMatchingDay()
	{
		// 10 March 2027 is a Wednesday
		PlannerItem item = new PlannerItem(2, 10, 2027, "s", "t");
		// The date is already a Wednesday, so it stays on the 10th.
		item.postponeTo(Calendar.WEDNESDAY);
		assertEquals(10, item.getDateDue().get(Calendar.DAY_OF_MONTH));
		// The next Monday after Wednesday the 10th is the 15th, still in March.
		item.postponeTo(Calendar.MONDAY);
		assertEquals(15, item.getDateDue().get(Calendar.DAY_OF_MONTH));
		assertEquals(2, item.getDateDue().get(Calendar.MONTH));
	}

	@Test
	public void postponeToADayAndMonthKeepsTheYear()
	{
		PlannerItem item = new PlannerItem(2, 10, 2027, "s", "t");
		// Day 4 and month 0 give Jan 4 in the same year, even though that is earlier than the old
		// date.
		item.postponeTo(4, 0);
		assertEquals(new GregorianCalendar(2027, 0, 4), item.getDateDue());
	}

	@Test
	public void setDueDateTakesAOneBasedMonthWhereTheConstructorTakesZeroBased()
	{
		PlannerItem item = new PlannerItem("s", "t");
		// Month 3 here equals month index 2 in the constructor.
		item.setDueDate(3, 10, 2027);
		assertEquals(new PlannerItem(2, 10, 2027, "s", "t").getDateDue(), item.getDateDue());
		GregorianCalendar other = new GregorianCalendar(2028, 5, 1);
		item.setDueDate(other);
		assertEquals(other, item.getDateDue());
	}
}
