/*
 * Shows one planner item read-only for the sign window, with the subject and due date as label
 * text and the task in a disabled text area. setPlannerItem fills them from a PlannerItem, turning
 * the due date's day-of-week and zero-based month numbers into names through the two lookup
 * methods.
 */
package elnelin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class LockedDetailsFrame
{
	public JPanel detailsFrame;
	public JLabel subjectArea = new JLabel();
	public JTextArea task = new JTextArea(10, 20);
	public JPanel subjectPanel = new JPanel();
	public JPanel taskPanel = new JPanel();
	public JPanel duePanel = new JPanel();
	public JLabel dowBox = new JLabel();
	public JLabel monthBox = new JLabel();
	public JLabel dayBox = new JLabel();
	public JLabel yearBox = new JLabel();

	public LockedDetailsFrame()
	{
		this.detailsFrame = new JPanel();
		this.subjectPanel.add(new JLabel("Subject:"));
		this.subjectPanel.add(this.subjectArea);
		this.taskPanel.add(new JLabel("Task:"));
		this.taskPanel.add(this.task);
		this.duePanel.add(new JLabel("Due Date:"));
		this.duePanel.add(this.dowBox);
		this.duePanel.add(this.monthBox);
		this.duePanel.add(this.dayBox);
		this.duePanel.add(this.yearBox);
		this.detailsFrame.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		this.detailsFrame.setLayout(new BorderLayout());
		this.detailsFrame.add(this.subjectPanel, "North");
		this.detailsFrame.add(this.taskPanel, "Center");
		this.detailsFrame.add(this.duePanel, "South");

		// Read-only task area that still shows its text in black
		this.task.setEnabled(false);
		this.task.setDisabledTextColor(Color.BLACK);
		// Matching the panel background makes the disabled task area read like a label.
		this.task.setBackground(this.subjectPanel.getBackground());
	}

	public void setPlannerItem(PlannerItem pi)
	{
		this.subjectArea.setText(pi.getSubject());
		this.task.setText(pi.getTask());
		GregorianCalendar dateDue = pi.getDateDue();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
		this.dowBox.setText(findDOWName(dateDue.get(Calendar.DAY_OF_WEEK)));
		// Calendar.MONTH is zero-based, so 2 gives "Mar".
		this.monthBox.setText(findMonthAbbr(dateDue.get(Calendar.MONTH)));
		// With the comma after the weekday name, a due date reads as "Wednesday, Mar 10, 2027".
		this.dayBox.setText(String.valueOf(dateDue.get(Calendar.DAY_OF_MONTH)) + ",");
		this.yearBox.setText(String.valueOf(dateDue.get(Calendar.YEAR)));
	}

	/**
	 * Returns the weekday name with its trailing comma; any value outside 1 to 7 gives an empty
	 * string.
	 */
	private String findDOWName(int dowIndex)
	{
		switch (dowIndex) {
		case 1:
			return "Sunday,";
		case 2:
			return "Monday,";
		case 3:
			return "Tuesday,";
		case 4:
			return "Wednesday,";
		case 5:
			return "Thursday,";
		case 6:
			return "Friday,";
		case 7:
			return "Saturday,";
		}
		return "";
	}

	/**
	 * Maps 0 to 11 onto the same abbreviations as the DetailsFrame month box; other values give an
	 * empty string.
	 */
	private String findMonthAbbr(int monthIndex)
	{
		switch (monthIndex) {
		case 0:
			return "Jan";
		case 1:
			return "Feb";
		case 2:
			return "Mar";
		case 3:
			return "Apr";
		case 4:
			return "May";
		case 5:
			return "Jun";
		case 6:
			return "Jul";
		case 7:
			return "Aug";
		case 8:
			return "Sep";
		case 9:
			return "Oct";
		case 10:
			return "Nov";
		case 11:
			return "Dec";
		}
		return "";
	}
}
