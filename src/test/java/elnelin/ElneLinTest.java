/*
 * Runs the planner through its real main method on live Swing windows and checks what a user would
 * see, reaching every widget through onEdt so it runs on the AWT event thread. Each test begins
 * with the package preferences node cleared, and may seed it with a saved planner in the
 * space-separated format the program reads. closeWindows disposes every window afterwards, so the
 * next start finds only its own frame. Planner holds the components that start finds. Its helpers
 * stand in for typing, leaving a field and closing the window by calling those components'
 * listeners directly, since setText and doClick alone do not fire key, focus or window events.
 */
package elnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the main window as a user would, through ElneLin.main and the components it builds.
 */
public class ElneLinTest
{
	/**
	 * Worked out once when the class loads. seed gives every item this year, and the expected date
	 * strings are built from it; the assertions imply the year box starts at the current year, so
	 * index 2 shows NEXT_YEAR + 1.
	 */
	private static final int NEXT_YEAR = new GregorianCalendar().get(Calendar.YEAR) + 1;
	/**
	 * The tests seed this node and read it back after close, so they depend on the program saving
	 * to the package node of ElneLin.
	 */
	private final Preferences node = Preferences.userNodeForPackage(ElneLin.class);

	@Before
	public void clearPlanner() throws Exception
	{
		// Removes the keys a previous test saved, so start shows an empty planner unless the test
		// seeds one.
		this.node.clear();
	}

	@After
	public void closeWindows() throws Exception
	{
		// Also disposes the sign frame and any failure dialog, so shown() in the next test cannot
		// match a leftover window.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	public void startOpensTheWindowWithAnEmptyListAndTheDetailsDisabled() throws Exception
	{
		Planner p = start();
		assertTrue(p.frame.isVisible());
		assertEquals(0, p.rows().size());
		assertFalse(p.subject.isEnabled());
		assertFalse(p.task.isEnabled());
		assertFalse(p.month.isEnabled());
	}

	@Test
	public void addPutsANewItemDueTodayAtTheTopAndSelectsIt() throws Exception
	{
		Planner p = start();
		onEdt(() -> p.click("+"));
		assertTrue(p.subject.isEnabled());
		assertEquals(Arrays.asList("new item"), p.rows());
		assertEquals(0, p.list.getSelectedIndex());
		assertEquals("new item", p.subject.getText());
		GregorianCalendar today = new GregorianCalendar();
		// The month box index equals the zero-based Calendar month, while the day box holds the
		// day number as text.
		assertEquals(today.get(Calendar.MONTH), p.month.getSelectedIndex());
		assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), p.day.getSelectedItem());
		assertEquals(0, p.year.getSelectedIndex());

		onEdt(() -> p.typeSubject("first"));
		// The second "+" inserts above "first", pushing it to row 1, and selects the new row 0.
		onEdt(() -> p.click("+"));
		assertEquals(Arrays.asList("new item", "first"), p.rows());
		assertEquals(0, p.list.getSelectedIndex());
	}

	@Test
	public void editsAreStoredInTheSelectedItem() throws Exception
	{
		Planner p = start();
		onEdt(() -> {
			p.click("+");
			p.typeSubject("first");
			p.typeTask("task one");
			// Index 4 is May, and day index 19 is the 20th because the day box starts at 1.
			p.month.setSelectedIndex(4);
			p.day.setSelectedIndex(19);
			p.year.setSelectedIndex(2);
		});
		assertEquals(Arrays.asList("first"), p.rows());
		onEdt(() -> {
			// Adding pushes the edited item to row 1; selecting it again reloads the fields from
			// the item, so this proves the edits were stored in it.
			p.click("+");
			p.list.setSelectedIndex(1);
		});
		assertEquals("first", p.subject.getText());
		assertEquals("task one", p.task.getText());
		assertEquals("May 20 " + (NEXT_YEAR + 1), p.shownDate());
	}

	@Test
	public void selectingARowShowsThatItem() throws Exception
	{
		// Subjects are separated by newlines, months (zero-based) and days by spaces: a is due on
		// Jan 5 and b on Feb 10.
		seed("a\nb\n", "0 1 ", "5 10 ", "task a", "task b");
		// a is overdue, due two years back
		this.node.put("years", (NEXT_YEAR - 3) + " " + NEXT_YEAR + " ");
		Planner p = start();
		assertEquals(Arrays.asList("a", "b"), p.rows());
		onEdt(() -> p.list.setSelectedIndex(1));
		assertEquals("b", p.subject.getText());
		assertEquals("task b", p.task.getText());
		assertEquals("Feb 10 " + NEXT_YEAR, p.shownDate());
		onEdt(() -> p.list.setSelectedIndex(0));
		assertEquals("a", p.subject.getText());
		assertEquals("task a", p.task.getText());
		assertEquals("Jan 5 " + (NEXT_YEAR - 3), p.shownDate());
		// After an edit and a save, the years string is unchanged, so showing a past year in the
		// year box does not move the item's year.
		onEdt(() -> p.typeSubject("a2"));
		p.close();
		assertEquals((NEXT_YEAR - 3) + " " + NEXT_YEAR + " ", this.node.get("years", ""));
	}

	@Test
	public void removeDropsTheSelectedRowAndDisablesThePanelWhenEmpty() throws Exception
	{
		seed("a\nb\nc\n", "0 1 2 ", "1 2 3 ", "", "", "");
		Planner p = start();
		onEdt(() -> {
			// Removing the middle row selects the row that moves into its index, here "c".
			p.list.setSelectedIndex(1);
			p.click("-");
		});
		assertEquals(Arrays.asList("a", "c"), p.rows());
		assertEquals(1, p.list.getSelectedIndex());
		assertEquals("c", p.subject.getText());
		// c is the bottom row, so the new bottom row is selected
		onEdt(() -> p.click("-"));
		assertEquals(0, p.list.getSelectedIndex());
		assertEquals("a", p.subject.getText());
		onEdt(() -> {
			// Removing the last item leaves nothing to show, so the fields are cleared and
			// disabled.
			p.typeSubject("a2");
			p.click("-");
		});
		assertEquals(0, p.rows().size());
		assertFalse(p.subject.isEnabled());
		assertEquals("", p.subject.getText());
		assertEquals("", p.task.getText());
	}

	@Test
	public void signModeShowsEveryItemReadOnlyAndEnterHidesIt() throws Exception
	{
		// Month 2 and day 10 give Mar 10; month 11 and day 24 give Dec 24.
		seed("a\nb\n", "2 11 ", "10 24 ", "task a", "task b");
		Planner p = start();
		onEdt(() -> p.click("√"));
		JFrame sign = (JFrame) onEdt(() -> shown("Sign ElneLin"));
		Container content = sign.getContentPane();
		// The sign frame's content uses a BorderLayout, and its centre panel is expected to hold
		// one child panel per item, in list order.
		Component[] panels = ((JPanel) ((BorderLayout) content.getLayout()).getLayoutComponent(BorderLayout.CENTER)).getComponents();
		assertEquals(2, panels.length);
		String[][] expected = { { "a", "task a", "Mar 10" }, { "b", "task b", "Dec 24" } };
		for (int i = 0; i < 2; i++) {
			List<JLabel> labels = find((Container) panels[i], JLabel.class);
			JTextArea task = find((Container) panels[i], JTextArea.class).get(0);
			// labels.get(1) is the subject; label 0 is some other label in the item panel.
			assertEquals(expected[i][0], labels.get(1).getText());
			assertEquals(expected[i][1], task.getText());
			assertFalse(task.isEnabled());
			GregorianCalendar due = new GregorianCalendar(NEXT_YEAR, i == 0 ? 2 : 11, i == 0 ? 10 : 24);
			// Formats the full English weekday name of the due date, such as Wednesday, to match
			// the program's text.
			String dayName = String.format(java.util.Locale.ENGLISH, "%tA", due);
			List<String> shown = new ArrayList<String>();
			// The last four labels hold the pieces of the date, commas included, so joining them
			// with spaces gives e.g. "Wednesday, Mar 10, " followed by the year.
			for (JLabel l : labels.subList(labels.size() - 4, labels.size()))
				shown.add(l.getText());
			assertEquals(dayName + ", " + expected[i][2] + ", " + NEXT_YEAR, String.join(" ", shown));
		}
		// postActionEvent fires the field's action listeners as Enter would.
		onEdt(() -> find(content, JTextField.class).get(0).postActionEvent());
		assertFalse(sign.isVisible());
	}

	@Test
	public void closingSavesAndTheNextStartRestoresInOrder() throws Exception
	{
		Planner p = start();
		onEdt(() -> {
			p.click("+");
			p.typeSubject("first");
			p.typeTask("task one");
			p.click("+");
			// An empty subject and one longer than 31 characters are both kept whole through a
			// save and restore.
			p.typeSubject("");
			p.click("+");
			p.typeSubject("a second subject of more than 31 characters");
		});
		// Every item added here gets the same default date, so the date shown now is also the one
		// expected for "first" after the restart.
		String today = p.shownDate();
		p.close();
		// Disposes the first frame so the second start finds the new one; the node is not cleared,
		// so the restore reads what close saved.
		closeWindows();

		Planner q = start();
		assertEquals(Arrays.asList("a second subject of more than 31 characters", "", "first"), q.rows());
		onEdt(() -> q.list.setSelectedIndex(2));
		assertEquals("task one", q.task.getText());
		assertEquals(today, q.shownDate());
	}

	@Test
	public void anUnreadableMonthStopsTheRestoreWithADialog() throws Exception
	{
		// The month "x" cannot be read as a number.
		seed("a\nb\n", "x 1 ", "1 2 ", "", "");
		Planner p = start();
		// Only "b" is restored, and a dialog with this title is showing.
		assertEquals(Arrays.asList("b"), p.rows());
		assertTrue(onEdt(() -> shown("Failure to restore planner")) instanceof JDialog);
	}

	@Test
	public void selectingAnItemAfterAddDoesNotMoveItsDueDate() throws Exception
	{
		// Adding a third item pushes Jan31 and Feb10 to rows 1 and 2; moving from a 31st to Feb10
		// must not carry day 31 into February.
		seed("Jan31\nFeb10\n", "0 1 ", "31 10 ", "", "");
		Planner p = start();
		onEdt(() -> {
			p.click("+");
			p.list.setSelectedIndex(1);
			p.list.setSelectedIndex(2);
		});
		assertEquals("Feb 10 " + NEXT_YEAR, p.shownDate());
		p.close();
		// Index 2 of each saved string is Feb10, because the new item is saved first.
		assertEquals("1", this.node.get("months", "").split(" ")[2]);
		assertEquals("10", this.node.get("days", "").split(" ")[2]);
	}

	@Test
	public void aDateChangeAfterRestartIsSaved() throws Exception
	{
		seed("a\nb\n", "0 1 ", "1 2 ", "", "");
		Planner p = start();
		onEdt(() -> {
			p.list.setSelectedIndex(1);
			// Month index 5 is June; switching away and back checks the change was stored in the
			// item before it is saved.
			p.month.setSelectedIndex(5);
			p.list.setSelectedIndex(0);
			p.list.setSelectedIndex(1);
		});
		assertEquals("Jun 2 " + NEXT_YEAR, p.shownDate());
		p.close();
		assertEquals("5", this.node.get("months", "").split(" ")[1]);
	}

	/**
	 * Writes a saved planner as savePlanner does, every item due next year.
	 */
	private void seed(String subjects, String months, String days, String... tasks)
	{
		// seed takes its item count from the number of tasks, so the subject, month and day
		// strings must hold that many entries.
		this.node.putBoolean("nonEmpty", true);
		this.node.putInt("numberOfItems", tasks.length);
		this.node.put("subjects", subjects);
		this.node.put("months", months);
		this.node.put("days", days);
		// With two tasks this gives NEXT_YEAR twice, each followed by a space.
		this.node.put("years", (NEXT_YEAR + " ").repeat(tasks.length));
		// Each task gets its own key, task0, task1 and so on.
		for (int i = 0; i < tasks.length; i++)
			this.node.put("task" + i, tasks[i]);
	}

	/**
	 * Starts the program through its main, as a new run would, and finds its window's parts.
	 */
	private static Planner start() throws Exception
	{
		// Reset before each run because the field is static and survives from one test to the
		// next.
		ElneLin.saveWhenDateSelected = false;
		ElneLin.main(new String[0]);
		// The event queue runs in order, so any work main has posted to it runs before this
		// lookup.
		return onEdt(() -> {
			Planner p = new Planner();
			p.frame = (JFrame) shown("ElneLin");
			Container root = p.frame.getContentPane();
			// find walks the tree depth-first in component order, so the first list, field and
			// area and the three combo boxes (month, day, year) are picked by their place in the
			// layout.
			p.buttons = find(root, JButton.class);
			p.list = find(root, JList.class).get(0);
			p.subject = find(root, JTextField.class).get(0);
			p.task = find(root, JTextArea.class).get(0);
			List<JComboBox> boxes = find(root, JComboBox.class);
			p.month = boxes.get(0);
			p.day = boxes.get(1);
			p.year = boxes.get(2);
			return p;
		});
	}

	/**
	 * The showing frame or dialog with this title, or null.
	 */
	private static Window shown(String title)
	{
		for (Window w : Window.getWindows()) {
			// Only frames and dialogs have titles; other windows get null and never match.
			String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
			// Disposed and hidden windows are not visible, so they are skipped.
			if (w.isVisible() && title.equals(t))
				return w;
		}
		return null;
	}

	/**
	 * Walks depth-first, each parent before its children; a match that is also a Container is both
	 * added and searched.
	 */
	private static <T extends Component> List<T> find(Container root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	private static <T> T onEdt(Callable<T> action) throws Exception
	{
		// Wrapping the Callable lets its result be read back after invokeAndWait; get rethrows any
		// failure wrapped in an ExecutionException.
		FutureTask<T> task = new FutureTask<T>(action);
		EventQueue.invokeAndWait(task);
		return task.get();
	}

	private static void onEdt(Runnable action) throws Exception
	{
		// invokeAndWait throws an Error if called on the event thread itself, so these helpers run
		// only from the test thread.
		EventQueue.invokeAndWait(action);
	}

	private static final class Planner
	{
		JFrame frame;
		List<JButton> buttons;
		JList<?> list;
		JTextField subject;
		JTextArea task;
		JComboBox<?> month;
		JComboBox<?> day;
		JComboBox<?> year;

		void click(String text)
		{
			// Clicks every button with that text; if none matches, nothing happens and no error is
			// raised.
			for (JButton b : this.buttons)
				if (text.equals(b.getText()))
					b.doClick();
		}

		void typeSubject(String text)
		{
			this.subject.setText(text);
			// setText fires no key events, so each key listener gets a synthetic key release and
			// can read the new text from the field.
			for (KeyListener l : this.subject.getKeyListeners())
				l.keyReleased(new KeyEvent(this.subject, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		}

		void typeTask(String text)
		{
			this.task.setText(text);
			// A synthetic focus loss stands for the user leaving the task area.
			for (FocusListener l : this.task.getFocusListeners())
				l.focusLost(new FocusEvent(this.task, FocusEvent.FOCUS_LOST));
		}

		void close() throws Exception
		{
			onEdt(() -> {
				// Calls windowClosing directly, so the close logic runs but the frame stays open
				// until closeWindows disposes it.
				for (WindowListener l : this.frame.getWindowListeners())
					l.windowClosing(new WindowEvent(this.frame, WindowEvent.WINDOW_CLOSING));
			});
		}

		List<String> rows()
		{
			List<String> rows = new ArrayList<String>();
			for (int i = 0; i < this.list.getModel().getSize(); i++)
				rows.add(String.valueOf(this.list.getModel().getElementAt(i)));
			return rows;
		}

		String shownDate()
		{
			// E.g. "May 20 " followed by the year; an empty selection would print null.
			return this.month.getSelectedItem() + " " + this.day.getSelectedItem() + " " + this.year.getSelectedItem();
		}
	}
}
