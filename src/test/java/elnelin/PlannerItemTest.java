package elnelin;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class PlannerItemTest
{
	@Test
	public void theDefaultDueDateIsTheNextWeekday()
	{
		GregorianCalendar due = new PlannerItem("s", "t").getDateDue();
		GregorianCalendar day = new GregorianCalendar();
		day = new GregorianCalendar(day.get(1), day.get(2), day.get(5) + 1);
		// 7 is Saturday and 1 is Sunday
		while (day.get(7) == 7 || day.get(7) == 1)
			day.add(6, 1);
		assertEquals(day.get(1), due.get(1));
		assertEquals(day.get(6), due.get(6));
	}

	@Test
	public void postponeToADayOfWeekMovesForwardAndKeepsAMatchingDay()
	{
		// 10 March 2027 is a Wednesday (4)
		PlannerItem item = new PlannerItem(2, 10, 2027, "s", "t");
		item.postponeTo(4);
		assertEquals(10, item.getDateDue().get(5));
		item.postponeTo(2);
		assertEquals(15, item.getDateDue().get(5));
		assertEquals(2, item.getDateDue().get(2));
	}

	@Test
	public void postponeToADayAndMonthKeepsTheYear()
	{
		PlannerItem item = new PlannerItem(2, 10, 2027, "s", "t");
		item.postponeTo(4, 0);
		assertEquals(new GregorianCalendar(2027, 0, 4), item.getDateDue());
	}

	@Test
	public void setDueDateTakesAOneBasedMonthWhereTheConstructorTakesZeroBased()
	{
		PlannerItem item = new PlannerItem("s", "t");
		item.setDueDate(3, 10, 2027);
		assertEquals(new PlannerItem(2, 10, 2027, "s", "t").getDateDue(), item.getDateDue());
		GregorianCalendar other = new GregorianCalendar(2028, 5, 1);
		item.setDueDate(other);
		assertEquals(other, item.getDateDue());
	}
}
