package elnelin;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Editable view of one planner item. ElneLin reads and writes these public fields directly, so
 * the month and day boxes' index order is part of the date format.
 */
public class DetailsFrame
{
	private boolean enabled = true;
	public JPanel detailsFrame;
	public JTextField subjectArea = new JTextField(30);
	public JTextArea task = new JTextArea(20, 30);
	public JPanel subjectPanel = new JPanel();
	public JPanel taskPanel = new JPanel();
	public JPanel duePanel = new JPanel();
	public JComboBox monthBox = new JComboBox<String>();
	public JComboBox dayBox = new JComboBox<String>();
	public JComboBox yearBox = new JComboBox<String>();

	public DetailsFrame()
	{
		detailsFrame = new JPanel();
		loadBoxes();
		subjectPanel.add(new JLabel("Subject"));
		subjectPanel.add(this.subjectArea);
		this.taskPanel.add(new JLabel("Task"));
		this.taskPanel.add(this.task);
		this.task.setLineWrap(true);
		this.duePanel.add(new JLabel("Due Date"));
		this.duePanel.add(this.monthBox);
		this.duePanel.add(this.dayBox);
		this.duePanel.add(this.yearBox);
		this.detailsFrame.setLayout(new BorderLayout());
		this.detailsFrame.add(this.subjectPanel, "North");
		this.detailsFrame.add(this.taskPanel, "Center");
		this.detailsFrame.add(this.duePanel, "South");
	}

	private void loadBoxes()
	{
		this.monthBox.addItem("Jan");
		this.monthBox.addItem("Feb");
		this.monthBox.addItem("Mar");
		this.monthBox.addItem("Apr");
		this.monthBox.addItem("May");
		this.monthBox.addItem("Jun");
		this.monthBox.addItem("Jul");
		this.monthBox.addItem("Aug");
		this.monthBox.addItem("Sep");
		this.monthBox.addItem("Oct");
		this.monthBox.addItem("Nov");
		this.monthBox.addItem("Dec");

		// Index is day minus 1, so index 0 holds "1" and index 30 holds "31".
		for (int i = 1; i <= 31; i++) {
			this.dayBox.addItem(Integer.toString(i));
		}

		// The year box offers the current year and the four following years
		int currentYear = new GregorianCalendar().get(Calendar.YEAR);
		for (int i = currentYear; i < currentYear + 5; i++)
			this.yearBox.addItem(Integer.toString(i));
	}

	public void setPlannerItem(PlannerItem pi)
	{
		this.subjectArea.setText(pi.getSubject());
		this.task.setLineWrap(false);
		this.task.setText(pi.getTask());
		this.task.setLineWrap(true);
		GregorianCalendar dateDue = pi.getDateDue();
		// Calendar.MONTH is zero-based, which matches the box order (Jan is index 0).
		this.monthBox.setSelectedIndex(dateDue.get(Calendar.MONTH));
		// The 15th selects index 14.
		this.dayBox.setSelectedIndex(dateDue.get(Calendar.DAY_OF_MONTH) - 1);
		// The year is selected by its text. A due year that the box does not hold, such as an
		// overdue item's, is added at the end, so index 0 stays the current year.
		String dueYear = Integer.toString(dateDue.get(Calendar.YEAR));
		if (((DefaultComboBoxModel) this.yearBox.getModel()).getIndexOf(dueYear) == -1) {
			this.yearBox.addItem(dueYear);
		}
		this.yearBox.setSelectedItem(dueYear);
	}

	/**
	 * Disabling also clears the subject and task text, but the date boxes keep their selection.
	 * The flag is stored separately so that isEnabled reports what was last set here.
	 */
	public void setEnabled(boolean enabled)
	{
		this.subjectArea.setEnabled(enabled);
		this.task.setEnabled(enabled);
		this.monthBox.setEnabled(enabled);
		this.dayBox.setEnabled(enabled);
		this.yearBox.setEnabled(enabled);

		this.enabled = enabled;

		if (!enabled) {
			this.subjectArea.setText(null);
			this.task.setText(null);
		}
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}
}
