/*
 * Runs a desktop planner with a list of items on the right, an editable details panel and buttons
 * on the left, and the list kept in the user's Preferences between runs. main queues MainThread,
 * which builds the window through setUpGUI and then loads saved items with restorePlanner.
 * itemList, itemTitleList and the JList rows stay parallel, and edits in the details panel flow
 * back into the selected item through saveCurrentItem, called by the key, focus and date-box
 * listeners. The static saveWhenDateSelected flag is cleared while code fills the date boxes.
 * Closing the window saves everything with savePlanner.
 */
package elnelin;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import matt.utils.LogUtils;
import matt.utils.SafetyCounter;

public class ElneLin
{
	private JFrame frame;
	private JSplitPane mainPane;
	private JSplitPane leftPane;
	private JPanel buttonsFrame;
	private DetailsFrame deFrame;
	private JPanel listFrame;
	private JButton addButton;
	private JButton removeButton;
	private JList list;
	/**
	 * Items in display order; index i here, in itemTitleList and in the JList rows refers to the
	 * same item, so every insert or removal has to touch all three.
	 */
	private ArrayList<PlannerItem> itemList;
	private ArrayList<String> itemTitleList;
	private JButton signButton;
	private JButton closeButton;
	private JTextField signBox;
	private JFrame signFrame;
	/**
	 * While false, changing a date box does not write back to the selected item. It is false while
	 * an item or the default date is loaded into the boxes, so loading saves nothing.
	 */
	public static boolean saveWhenDateSelected;
	/**
	 * Read once in MainThread before the planner is built; while it is true the logger is set to
	 * null.
	 */
	private static boolean dontLog = true;

	public static void main(String[] args)
	{
		// Building and showing the Swing window happens on the event dispatch thread rather than
		// the main thread.
		EventQueue.invokeLater(new MainThread());
	}

	public void restorePlanner()
	{
		try
		{
			// The keys read here are the ones savePlanner writes: nonEmpty, numberOfItems,
			// subjects, months, days, years and one task key per index.
			Preferences node = Preferences.userNodeForPackage(getClass());
			boolean nonEmpty = node.getBoolean("nonEmpty", false);
			if (nonEmpty) {
				int numItems = node.getInt("numberOfItems", -1);
				LogUtils.infoe(String.valueOf(numItems));
				String subjectList = node.get("subjects", null);
				LogUtils.infoe(subjectList);
				String monthList = node.get("months", null);
				LogUtils.infoe(monthList);
				String dayList = node.get("days", null);
				LogUtils.infoe(dayList);
				String yearList = node.get("years", null);
				LogUtils.infoe(yearList);
				// Subjects are split on newlines and the date fields on spaces, one string per
				// item; with two items, months "2 0 " gives "2" and "0".
				ArrayList<String> subjects = readStringFromBuffer(subjectList, '\n', numItems);
				ArrayList<String> months = readStringFromBuffer(monthList, ' ', numItems);
				ArrayList<String> days = readStringFromBuffer(dayList, ' ', numItems);
				ArrayList<String> years = readStringFromBuffer(yearList, ' ', numItems);
				// Items are added at the front, so walk backwards to keep the saved order
				for (int i = numItems - 1; i >= 0; i--) {
					String month = months.get(i);
					LogUtils.infoe(month);
					String day = days.get(i);
					LogUtils.infoe(day);
					String year = years.get(i);
					LogUtils.infoe(year);
					String subject = subjects.get(i);
					LogUtils.infoe(subject);
					String task = node.get("task" + i, null);
					LogUtils.infoe(task);
					// The month string is Calendar.MONTH as saved, which is zero-based, and this
					// constructor passes it to GregorianCalendar unchanged, so "2" restores March.
					// Each addPlannerItem call selects row 0, which loads the item into the
					// details panel through ListListener.
					PlannerItem newItem = new PlannerItem(Integer.parseInt(month), Integer.parseInt(day), Integer.parseInt(year), subject, task);

					addPlannerItem(newItem);
				}
			}
		}
		catch (Exception e) {
			JDialog dialog = new JDialog(this.frame, "Failure to restore planner");
			dialog.setVisible(true);
			dialog.setSize(50, 50);
			dialog.add(new JLabel("Failed to restore planner"));
			e.printStackTrace();
		}
	}

	/**
	 * Copies the details panel into the selected item and refreshes its title. With no row
	 * selected it saves nothing.
	 */
	public void saveCurrentItem()
	{
		int selectedIndex = this.list.getSelectedIndex();
		if (selectedIndex == -1) {
			return;
		}
		PlannerItem item = this.itemList.get(selectedIndex);

		// The title is removed and re-inserted at the same index so the row shows the new subject.
		// setListData replaces the model and clears the selection, so the row is selected again
		// below, which fires ListListener and reloads the panel from the item just saved.
		this.itemTitleList.remove(selectedIndex);
		item.setSubject(this.deFrame.subjectArea.getText());
		item.setTask(this.deFrame.task.getText());
		// Month and day box indexes are converted back to a date, and the year is the year box's
		// text. With month index 2, day index 9 and "2027", the date is the 10th of March 2027,
		// because setDueDate subtracts 1 from the month.
		item.setDueDate(this.deFrame.monthBox.getSelectedIndex() + 1, this.deFrame.dayBox.getSelectedIndex() + 1, Integer.parseInt((String) this.deFrame.yearBox.getSelectedItem()));

		this.itemTitleList.add(selectedIndex, item.getSubject());
		this.list.setListData(this.itemTitleList.toArray());
		this.list.setSelectedIndex(selectedIndex);
	}

	/**
	 * Flattens itemList into the package's user Preferences node: subjects joined with newlines,
	 * due month, day and year each joined with spaces, and each task under "task" plus its index.
	 * sync then writes to the backing store, and a failure there shows a dialog.
	 */
	public void savePlanner() {
		Preferences node = Preferences.userNodeForPackage(getClass());
		StringBuilder subjectBuilder = new StringBuilder();
		StringBuilder taskBuilder = new StringBuilder();
		StringBuilder monthBuilder = new StringBuilder();
		StringBuilder dayBuilder = new StringBuilder();
		StringBuilder yearBuilder = new StringBuilder();
		for (PlannerItem pi : this.itemList) {
			subjectBuilder.append(pi.getSubject());
			subjectBuilder.append("\n");
			taskBuilder.append(pi.getTask());
			taskBuilder.append(" -5630- ");

			// The key index is the item's position in itemList, so restorePlanner can read task0
			// upward alongside the split lists.
			node.put("task" + this.itemList.indexOf(pi), pi.getTask());
			LogUtils.infoe(String.valueOf(this.itemList.indexOf(pi)));

			// Month is stored zero-based; an item due 10 March 2027 adds "2 " to months, "10 " to
			// days and "2027 " to years.
			monthBuilder.append(pi.getDateDue().get(Calendar.MONTH));
			monthBuilder.append(" ");
			dayBuilder.append(pi.getDateDue().get(Calendar.DAY_OF_MONTH));
			dayBuilder.append(" ");
			yearBuilder.append(pi.getDateDue().get(Calendar.YEAR));
			yearBuilder.append(" ");
		}

		LogUtils.infoe(subjectBuilder.toString());
		LogUtils.infoe(taskBuilder.toString());
		LogUtils.infoe(monthBuilder.toString());
		LogUtils.infoe(dayBuilder.toString());
		LogUtils.infoe(yearBuilder.toString());

		node.putInt("numberOfItems", this.itemList.size());
		LogUtils.log(String.valueOf(this.itemList.size()));
		// With nonEmpty false, restorePlanner reads nothing else.
		node.putBoolean("nonEmpty", !this.itemList.isEmpty());

		node.put("subjects", subjectBuilder.toString());
		node.put("tasks", taskBuilder.toString());
		node.put("months", monthBuilder.toString());
		node.put("days", dayBuilder.toString());
		node.put("years", yearBuilder.toString());
		try
		{
			node.sync();
		}
		catch (BackingStoreException ex) {
			JDialog dialog = new JDialog(this.frame, "Failure to save planner");
			dialog.setVisible(true);
			dialog.setSize(50, 50);
			dialog.add(new JLabel("Failed to save planner"));
			ex.printStackTrace();
		}
	}

	/**
	 * initGUI has to run first because the listeners and layout below use the components it
	 * creates. Listeners are attached before restorePlanner, so selecting each restored item loads
	 * it into the details panel.
	 */
	public void setUpGUI()
	{
		initGUI();
		this.addButton.addActionListener(new AddListener());
		this.removeButton.addActionListener(new RemoveListener());
		this.closeButton.addActionListener(new CloseListener());
		this.signButton.addActionListener(new SignListener());
		this.list.addListSelectionListener(new ListListener());
		this.deFrame.monthBox.addActionListener(new MonthListener());
		this.deFrame.dayBox.addActionListener(new DayListener());
		this.deFrame.yearBox.addActionListener(new YearListener());
		this.deFrame.subjectArea.addKeyListener(new SubjectListener());
		this.deFrame.task.addFocusListener(new TaskListener());

		this.buttonsFrame.add(this.closeButton);
		this.buttonsFrame.add(this.addButton);
		this.buttonsFrame.add(this.removeButton);
		this.buttonsFrame.add(this.signButton);
		JPanel detailsMetaFrame = new JPanel();
		detailsMetaFrame.setLayout(new BorderLayout());
		detailsMetaFrame.add(this.deFrame.detailsFrame, "North");
		this.listFrame.add(this.list, "Center");
		this.leftPane.add(this.buttonsFrame);
		this.leftPane.add(detailsMetaFrame);
		this.mainPane.add(this.leftPane);
		this.mainPane.add(this.listFrame);

		// Window listeners still run first, so MainFrameListener saves before exit. The Close button
		// exits without saving.
		this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.frame.setVisible(true);
		this.frame.add(this.mainPane);
		this.frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		this.frame.addWindowListener(new MainFrameListener());

		restorePlanner();

		// With nothing restored the panel is disabled, which also clears its text, until
		// AddListener enables it again.
		if (this.itemList.isEmpty()) {
			this.deFrame.setEnabled(false);
		}
	}

	/**
	 * Opens a read-only window with one LockedDetailsFrame per item, in list order. Pressing Enter
	 * in the text box closes it.
	 */
	private void activateSignMode() {

		// indexOf below finds each panel by identity, since LockedDetailsFrame does not override
		// equals, so panel i shows item i.
		ArrayList<LockedDetailsFrame> deFrameList = new ArrayList<LockedDetailsFrame>(this.itemList.size());
		for (int i = 0; i < this.itemList.size(); i++) {
			deFrameList.add(new LockedDetailsFrame());
		}

		this.signFrame = new JFrame("Sign ElneLin");
		// Closing the sign window disposes only this frame and leaves the planner running.
		this.signFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JPanel middlePanel = new JPanel();
		JPanel bottomPanel = new JPanel();
		for (LockedDetailsFrame ldf : deFrameList) {
			ldf.setPlannerItem(this.itemList.get(deFrameList.indexOf(ldf)));
			middlePanel.add(ldf.detailsFrame);
		}
		this.signBox = new JTextField(50);
		this.signBox.addActionListener(new SignBoxListener());
		bottomPanel.add(this.signBox, "Center");
		this.signFrame.add(middlePanel, "Center");
		this.signFrame.add(bottomPanel, "South");
		this.signFrame.setVisible(true);
		this.signFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
	}

	/**
	 * Inserts a fresh item at the top and selects it, which loads its default due date into the
	 * boxes through ListListener. selectItems then sets the boxes to today with saving off, and
	 * saveCurrentItem writes the boxes back, so the item is stored with today's month and day and
	 * the year box's first entry. Focus moves to the subject with its text selected, so typing
	 * replaces "new item".
	 */
	private void addItem()
	{
		PlannerItem theItem = new PlannerItem("new item", "");
		addPlannerItem(theItem);
		selectItems();
		saveCurrentItem();

		this.deFrame.subjectArea.requestFocusInWindow();
		this.deFrame.subjectArea.selectAll();
	}

	private void addPlannerItem(PlannerItem theItem) {
		// Inserting at index 0 of both lists and selecting row 0 keeps the newest item at the top
		// and shown in the details panel.
		this.itemList.add(0, theItem);
		this.itemTitleList.add(0, theItem.toString());

		this.list.setListData(this.itemTitleList.toArray());
		this.list.setSelectedIndex(0);
	}

	/**
	 * Creates components and empty lists only; listeners and layout come from setUpGUI.
	 */
	private void initGUI()
	{
		this.frame = new JFrame("ElneLin");
		this.mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		this.leftPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		this.list = new JList();
		this.buttonsFrame = new JPanel();
		this.deFrame = new DetailsFrame();
		this.listFrame = new JPanel();
		this.addButton = new JButton("+");
		this.removeButton = new JButton("-");
		this.itemList = new ArrayList<PlannerItem>();
		this.itemTitleList = new ArrayList<String>();
		this.signButton = new JButton("√");
		this.closeButton = new JButton("Close and Don't Save");
	}

	// Splits the input into the given number of pieces, each ending at finalChar
	private ArrayList<String> readStringFromBuffer(String inputList, char finalChar, int number) throws IOException
	{
		ArrayList<String> resultList = new ArrayList<String>();
		StringReader reader = new StringReader(inputList);
		// No piece is longer than the whole input, so a long subject is not cut.
		SafetyCounter.setMAX_TIMES_THROUGH(inputList.length());
		for (int i = 0; i < number; i++) {
			StringBuffer buffer = new StringBuffer();
			char nextChar = (char) reader.read();
			SafetyCounter counter = new SafetyCounter();
			while ((nextChar != finalChar) && counter.validate()) {
				buffer.append(nextChar);
				LogUtils.log(String.valueOf(nextChar));
				nextChar = (char) reader.read();
				counter.increment();
			}
			LogUtils.log(buffer.toString());
			// The finalChar is consumed and not kept: "Math\nArt\n" with '\n' and 2 gives "Math"
			// and "Art".
			resultList.add(buffer.toString());
		}
		return resultList;
	}

	/**
	 * Sets the date boxes to today's month and day and to the year box's first entry, with
	 * saveWhenDateSelected cleared around the changes so the box listeners do not save. On the
	 * 15th of March it selects month index 2 and day index 14.
	 */
	private void selectItems()
	{
		saveWhenDateSelected = false;
		GregorianCalendar now = new GregorianCalendar();
		int currentMonth = now.get(Calendar.MONTH);
		int currentDay = now.get(Calendar.DAY_OF_MONTH);
		this.deFrame.monthBox.setSelectedIndex(currentMonth);
		this.deFrame.dayBox.setSelectedIndex(currentDay - 1);
		this.deFrame.yearBox.setSelectedIndex(0);
		saveWhenDateSelected = true;
	}

	private final class SignBoxListener
			implements ActionListener
	{
		private SignBoxListener()
		{
		}

		public void actionPerformed(ActionEvent e)
		{
			ElneLin.this.signFrame.dispose();
		}
	}

	private final class SignListener implements ActionListener
	{
		private SignListener()
		{
		}

		public void actionPerformed(ActionEvent e)
		{
			ElneLin.this.activateSignMode();
		}
	}

	private final class CloseListener implements ActionListener
	{
		private CloseListener()
		{
		}

		public void actionPerformed(ActionEvent e)
		{
			System.exit(0);
		}
	}

	private static final class MainThread
			implements Runnable
	{
		public void run()
		{
			if (ElneLin.dontLog) {
				LogUtils.setLogger(null);
			}
			ElneLin thePlanner = new ElneLin();
			thePlanner.setUpGUI();
		}
	}

	private final class ListListener implements ListSelectionListener
	{
		private ListListener() {}

		/**
		 * Loads the newly selected item into the details panel. The flag is cleared first because
		 * setPlannerItem changes the date boxes, whose listeners would otherwise save half-loaded
		 * boxes into the item. Events with no selection, such as from setListData, are ignored.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (ElneLin.this.list.getSelectedIndex() != -1) {
				int selectedIndex = ElneLin.this.list.getSelectedIndex();
				PlannerItem item = ElneLin.this.itemList.get(selectedIndex);
				ElneLin.saveWhenDateSelected = false;
				ElneLin.this.deFrame.setPlannerItem(item);
				ElneLin.saveWhenDateSelected = true;
			}
		}
	}

	private final class TaskListener implements FocusListener
	{
		private TaskListener() {}

		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			// Task text reaches the item only when the area loses focus, not on each keystroke.
			ElneLin.this.saveCurrentItem();
		}
	}

	private final class SubjectListener implements KeyListener {
		private SubjectListener() {
		}

		public void keyPressed(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
			// Saves on every key release, so the row title follows the subject as it is typed.
			ElneLin.this.saveCurrentItem();
		}

		public void keyTyped(KeyEvent e) {
		}
	}

	private final class YearListener implements ActionListener {
		private YearListener() {
		}

		/**
		 * Combo boxes fire this for code calls to setSelectedIndex as well as user choices, hence
		 * the flag check; DayListener and MonthListener work the same way.
		 */
		public void actionPerformed(ActionEvent e) {
			if (ElneLin.saveWhenDateSelected)
				ElneLin.this.saveCurrentItem();
		}
	}

	private final class DayListener implements ActionListener {
		private DayListener() {
		}

		public void actionPerformed(ActionEvent e) {
			if (ElneLin.saveWhenDateSelected)
				ElneLin.this.saveCurrentItem();
		}
	}

	private final class MonthListener implements ActionListener {
		private MonthListener() {
		}

		public void actionPerformed(ActionEvent e) {
			if (ElneLin.saveWhenDateSelected)
				ElneLin.this.saveCurrentItem();
		}
	}

	private final class RemoveListener implements ActionListener {
		private RemoveListener() {
		}

		public void actionPerformed(ActionEvent e) {
			int selectedIndex = ElneLin.this.list.getSelectedIndex();
			if (selectedIndex == -1)
				return;
			ElneLin.this.itemList.remove(selectedIndex);
			ElneLin.this.itemTitleList.remove(selectedIndex);
			ElneLin.this.list.setListData(ElneLin.this.itemTitleList.toArray());
			// Selects the item that moved into the removed slot, or the new bottom row when the
			// bottom row was removed.
			ElneLin.this.list.setSelectedIndex(Math.min(selectedIndex, ElneLin.this.itemList.size() - 1));
			if (ElneLin.this.itemList.isEmpty())
				ElneLin.this.deFrame.setEnabled(false);
		}
	}

	private final class AddListener implements ActionListener
	{
		private AddListener() {
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// After the last item was removed the panel is disabled, so it is enabled before
				// adding or the new item could not be edited.
				if (!ElneLin.this.deFrame.isEnabled())
					ElneLin.this.deFrame.setEnabled(true);
				ElneLin.this.addItem();
			}
			catch (Exception ex) {
				JDialog dialog = new JDialog(ElneLin.this.frame, "Failure to add item");
				dialog.setVisible(true);
				dialog.setSize(50, 50);
				dialog.add(new JLabel("Failed to add item"));
				ex.printStackTrace();
			}
		}
	}

	private final class MainFrameListener implements WindowListener
	{
		private MainFrameListener() {}

		public void windowActivated(WindowEvent e) {
		}

		public void windowClosed(WindowEvent e) {
		}

		public void windowClosing(WindowEvent e) {
			// Runs before the EXIT_ON_CLOSE exit, so closing the window through its frame control
			// always saves.
			ElneLin.this.savePlanner();
			LogUtils.infoe("window is now closing");
		}

		public void windowDeactivated(WindowEvent e) {
		}

		public void windowDeiconified(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
		}

		public void windowOpened(WindowEvent e) {
		}
	}
}
