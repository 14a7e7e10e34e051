/*
 * Helpers the GUI tests use to drive panels and frames from the test thread and read back what
 * they show. Clicks are posted to the event thread with invokeLater so a modal file chooser or
 * message dialog they open does not block the test; the test thread then polls for showing
 * dialogs, answers them, and waits on a latch until the click returns. Other helpers run short
 * actions on the event thread with invokeAndWait, fill the subpopulation and variable filter
 * frames, and read the chart dataset and table model.
 */
package general;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jfree.data.category.CategoryDataset;

import weka.core.Instances;

/**
 * Drives the panels as a user does: clicks run on the event thread without blocking the test,
 * and the file chooser and message dialogs they open are answered here.
 */
public class GuiTestSupport {

	public static final File DATASET = new File("datasets/cardio_sample.arff");

	public static Instances readDataset() throws Exception {
		FileReader reader = new FileReader(DATASET);
		Instances data = new Instances(reader);
		reader.close();
		// The last attribute is taken as the class.
		data.setClassIndex(data.numAttributes() - 1);
		return data;
	}

	/** A file named .arff that holds no ARFF data. */
	public static File brokenArff() throws IOException {
		File file = File.createTempFile("broken", ".arff");
		// The file is removed when the JVM exits.
		file.deleteOnExit();
		Files.write(file.toPath(), "no arff data\n".getBytes());
		return file;
	}

	public static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	public static <T> T onEdt(Callable<T> action) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				// A Callable may throw checked exceptions, which a Runnable cannot, so they are
				// wrapped; invokeAndWait then reports them inside an InvocationTargetException.
				result.set(action.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	/** Clicks the button; returns "title: message" of the message dialog it opens, or null. */
	public static String click(AbstractButton button) throws Exception {
		return finish(start(button));
	}

	/** Clicks a "Load dataset..." button and picks the file in its chooser; returns as click. */
	public static String load(AbstractButton loadButton, File file) throws Exception {
		Finisher finisher = start(loadButton);
		JFileChooser chooser = awaitShowing(JFileChooser.class, finisher);
		onEdt(() -> {
			// The path is made absolute first; approving closes the chooser so the click can go
			// on.
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.approveSelection();
		});
		return finish(finisher);
	}

	/**
	 * Links a started click to its waiter: the latch opens once doClick returns or throws, and
	 * error keeps what it threw.
	 */
	private static class Finisher {
		CountDownLatch done = new CountDownLatch(1);
		AtomicReference<Throwable> error = new AtomicReference<Throwable>();
	}

	private static Finisher start(AbstractButton button) {
		Finisher finisher = new Finisher();
		SwingUtilities.invokeLater(() -> {
			try {
				// doClick runs here on the event thread; a modal dialog it opens keeps this call
				// open until finish answers it.
				button.doClick();
			} catch (Throwable t) {
				finisher.error.set(t);
			} finally {
				finisher.done.countDown();
			}
		});
		return finisher;
	}

	/** Waits for the click to end, answering the message dialogs it opens on the way. */
	private static String finish(Finisher finisher) throws Exception {
		String firstMessage = null;
		long end = System.currentTimeMillis() + 60000;
		// Checks every 50 ms; each time a message pane is showing, its title and message are read
		// and it is closed with OK. Only the first message is returned, and after 60 seconds the
		// test fails.
		while (!finisher.done.await(50, TimeUnit.MILLISECONDS)) {
			JOptionPane pane = findShowing(JOptionPane.class);
			if (pane != null) {
				String message = onEdt(() -> ((JDialog) SwingUtilities.getWindowAncestor(pane)).getTitle() + ": " + pane.getMessage());
				onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
				if (firstMessage == null)
					firstMessage = message;
			}
			if (System.currentTimeMillis() > end)
				fail("the click did not end");
		}
		// A throw inside the click is rethrown here on the test thread.
		if (finisher.error.get() != null)
			throw new AssertionError("the click threw", finisher.error.get());
		return firstMessage;
	}

	private static <T extends Component> T awaitShowing(Class<T> type, Finisher finisher) throws Exception {
		// Tries up to 1200 times 50 ms, about 60 seconds, and stops early if the click ends
		// without showing the component.
		for (int i = 0; i < 1200; i++) {
			T found = findShowing(type);
			if (found != null)
				return found;
			if (finisher.done.getCount() == 0)
				break;
			Thread.sleep(50);
		}
		fail("no " + type.getSimpleName() + " was shown");
		return null;
	}

	public static <T extends Component> T findShowing(Class<T> type) throws Exception {
		// Runs on the event thread and returns the first match in the first showing window that
		// has one, or null.
		return onEdt(() -> {
			for (Window window : Window.getWindows())
				if (window.isShowing()) {
					List<T> found = findAll(window, type);
					if (!found.isEmpty())
						return found.get(0);
				}
			return null;
		});
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first: a match is added before the matches inside it.
		for (Component child : root.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type));
		}
		return found;
	}

	/** Fills the frame's condition row and clicks "Add"; the operator as shown, e.g. "\u2260". */
	public static void addCondition(SubpopulationSelectionFrame frame, String variable, String operator, String value) throws Exception {
		onEdt(() -> {
			// The subpopulation box is ticked first; numeric variables take their value as text,
			// the others from the value combo.
			frame.jCheckBoxSubpopulation.setSelected(true);
			frame.jComboBoxVar1.setSelectedItem(variable);
			frame.jComboBoxOp1.setSelectedItem(operator);
			if (frame.data.attribute(variable).isNumeric())
				frame.jTextFieldNum1.setText(value);
			else
				frame.jComboBoxNom1.setSelectedItem(value);
			frame.jButtonAddRule.doClick();
		});
	}

	public static void apply(SubpopulationSelectionFrame frame) throws Exception {
		onEdt(() -> frame.jButtonApply.doClick());
	}

	/** Moves the variables to "Deselected variables" with ">>>". */
	public static void deselect(VariableFilterFrame frame, String... names) throws Exception {
		onEdt(() -> {
			for (String name : names) {
				frame.jListSelected.setSelectedValue(name, false);
				frame.jButtonRemove.doClick();
			}
		});
	}

	/** Moves a variable back to "Selected variables" with "<<<". */
	public static void reselect(VariableFilterFrame frame, String name) throws Exception {
		onEdt(() -> {
			frame.jListDeSelected.setSelectedValue(name, false);
			frame.jButtonAdd.doClick();
		});
	}

	public static void apply(VariableFilterFrame frame) throws Exception {
		onEdt(() -> frame.jButtonApply.doClick());
	}

	public static String chartTitle(Diagram diagram) {
		return diagram.chart.getTitle().getText();
	}

	public static List<String> chartCategories(Diagram diagram) {
		List<String> categories = new ArrayList<String>();
		for (Object key : diagram.dataset.getColumnKeys())
			categories.add(key.toString());
		return categories;
	}

	/** Sum of all bars, i.e. the rows the histogram counts. */
	public static int chartTotal(Diagram diagram) {
		CategoryDataset dataset = diagram.dataset;
		double total = 0;
		for (int r = 0; r < dataset.getRowCount(); r++)
			for (int c = 0; c < dataset.getColumnCount(); c++)
				total += dataset.getValue(r, c).doubleValue();
		// Rounded since the bar values are doubles.
		return (int) Math.round(total);
	}

	public static List<Object> tableRow(JTableStatistics table, int row) {
		List<Object> cells = new ArrayList<Object>();
		// Reads the model, not the view, so cells come in model column order.
		for (int c = 0; c < table.getModel().getColumnCount(); c++)
			cells.add(table.getModel().getValueAt(row, c));
		return cells;
	}

	public static List<String> tableColumns(JTableStatistics table) {
		List<String> names = new ArrayList<String>();
		for (int c = 0; c < table.getModel().getColumnCount(); c++)
			names.add(table.getModel().getColumnName(c));
		return names;
	}
}
