/*
 * Holds one planner entry: subject, task, the moment it was created and a due date, all mutable.
 * Due dates are GregorianCalendar objects, and the int-based methods differ in month base: the
 * five-argument constructor and postponeTo take a zero-based month, while setDueDate takes a
 * one-based one.
 */
package elnelin;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PlannerItem
		implements Serializable {
	private GregorianCalendar dateAssigned;
	private GregorianCalendar dateDue;
	private String subject;
	private String task;
	private static final long serialVersionUID = 4176800498077333491L;

	public PlannerItem(int month, int day, int year, String subject, String task) {
		this.dateDue = new GregorianCalendar(year, month, day);
		this.dateAssigned = new GregorianCalendar();
		this.subject = subject;
		this.task = task;
	}

	/**
	 * Defaults the due date to the next weekday after today.
	 */
	public PlannerItem(String subject, String task) {
		this.dateAssigned = new GregorianCalendar();
		this.dateDue = (GregorianCalendar) this.dateAssigned.clone();
		// Adding a day rolls over into the next month or year.
		this.dateDue.add(Calendar.DAY_OF_YEAR, 1);

		// Skip over the weekend
		if (this.dateDue.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			// From a Friday the due date lands on Saturday, moves to Sunday here, and the check
			// below moves it to Monday.
			this.dateDue.add(Calendar.DAY_OF_YEAR, 1);
		}
		if (this.dateDue.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			this.dateDue.add(Calendar.DAY_OF_YEAR, 1);
		}
		this.subject = subject;
		this.task = task;
	}

	public GregorianCalendar getDateAssigned()
	{
		return this.dateAssigned;
	}

	public GregorianCalendar getDateDue()
	{
		// Returns the item's own calendar, so changing it changes the item's due date.
		return this.dateDue;
	}

	public String getSubject()
	{
		return this.subject;
	}

	public String getTask()
	{
		return this.task;
	}

	public void postponeTo(int destinationDayOfWeek)
	{
		// Moves forward one day at a time until the weekday matches; if it already matches, the
		// date stays as it is.
		while (this.dateDue.get(Calendar.DAY_OF_WEEK) != destinationDayOfWeek)
			this.dateDue.add(Calendar.DAY_OF_YEAR, 1);
	}

	public void postponeTo(int destinationDayOfMonth, int destinationMonth)
	{
		// Keeps the current year and sets the zero-based month and the day.
		this.dateDue.set(this.dateDue.get(Calendar.YEAR), destinationMonth, destinationDayOfMonth);
	}

	public void setDueDate(GregorianCalendar dateDue) {
		this.dateDue = dateDue;
	}

	public void setDueDate(int month, int day, int year) {
		this.dateDue = new GregorianCalendar(year, month - 1, day);
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String toString() {
		// The subject is what the list rows show.
		return this.subject;
	}
}
