/*
 * Drives a JPanelTrees on the Swing event thread through the GuiTestSupport helpers and checks
 * what it shows after loading the dataset, generating a J48 tree, selecting nodes, choosing
 * variables and applying subpopulation or variable filters. Expected figures are recomputed from
 * the raw rows rather than hard-coded where possible. The dataset has 80 rows, 2 of them without a
 * class value. The statistics table therefore sums to 40 + 38 = 78, while the histograms count all
 * 80.
 */
package obdeLia;

import static general.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

import weka.classifiers.Evaluation;
import weka.classifiers.trees.J48;
import weka.core.Instance;
import weka.core.Instances;
import weka.gui.treevisualizer.TreeVisualizer;

public class JPanelTreesTest {

	/**
	 * Rebuilt by setUp before every test, so each test starts from a fresh panel with the dataset
	 * loaded.
	 */
	JPanelTrees panel;

	/**
	 * A null result from load means no error was reported, and every test below relies on the
	 * dataset being in place.
	 */
	@Before
	public void setUp() throws Exception {
		panel = onEdt(() -> new JPanelTrees());
		assertNull(load(panel.jButtonLoadData, DATASET));
	}

	/**
	 * Preorder puts each parent before its children, so index 0 is the root's first child. The
	 * root is left out because its label carries no condition.
	 */
	List<DefaultMutableTreeNode> nodesBelowRoot() {
		List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
		for (Object node : Collections.list(panel.root.preorderEnumeration()))
			if (node != panel.root)
				nodes.add((DefaultMutableTreeNode) node);
		return nodes;
	}

	/**
	 * Selection goes through a path built from the root, as a click would set it. Callers then
	 * read the table and chart that the selection leads to.
	 */
	void select(DefaultMutableTreeNode node) throws Exception {
		onEdt(() -> panel.tree.setSelectionPath(new TreePath(node.getPath())));
	}

	/** Whether the row meets every condition on the node's path, as the subset expressions read them. */
	static boolean reaches(Instance row, DefaultMutableTreeNode node) {
		// The root's label and any step with fewer than three space-separated words are skipped.
		// For a leaf such as "age <= 54.5  ==> Prediction: absent", only the first three words
		// count, so the prediction text is ignored.
		for (Object step : node.getUserObjectPath()) {
			String[] condition = step.toString().split(" ");
			if (condition.length < 3)
				continue;
			int attribute = row.dataset().attribute(condition[0]).index();
			// A missing value fails <=, > and =, but meets !=, so rows missing the attribute
			// follow the != branch.
			boolean missing = row.isMissing(attribute);
			boolean meets;
			if (condition[1].equals("<="))
				meets = !missing && row.value(attribute) <= Double.parseDouble(condition[2]);
			else if (condition[1].equals(">"))
				meets = !missing && row.value(attribute) > Double.parseDouble(condition[2]);
			else if (condition[1].equals("="))
				meets = !missing && row.stringValue(attribute).equals(condition[2]);
			else
				meets = missing || !row.stringValue(attribute).equals(condition[2]);
			// One failed step ends the check; for example, a row with age 60 fails "age <= 54.5"
			// and the method returns false at once.
			if (!meets)
				return false;
		}
		return true;
	}

	@Test
	public void loadDatasetFillsVariablesTableAndHistogram() throws Exception {
		// A non-ARFF file and a malformed ARFF file both give the same message.
		assertEquals("Error: Can't read selected file.: Can't read selected file. Please select a valid arff file", load(panel.jButtonLoadData, new File("pom.xml")));
		assertEquals("Error: Can't read selected file.: Can't read selected file. Please select a valid arff file", load(panel.jButtonLoadData, brokenArff()));

		assertNull(load(panel.jButtonLoadData, DATASET));
		// After a good load the columns are a blank label column, the two class values and Total.
		// The list holds all 8 attributes, with the class heart_disease last.
		assertEquals(Arrays.asList("", "absent", "present", "Total"), tableColumns(panel.jTableStatistics));
		assertEquals(8, panel.jListPanel.jList.getModel().getSize());
		assertEquals("heart_disease", panel.jListPanel.jList.getModel().getElementAt(7));
		assertEquals("Class distribution for target variable", chartTitle(panel.jPanelWest2Diagram));
		// 80 counts every row, including the 2 without a class value.
		assertEquals(80, chartTotal(panel.jPanelWest2Diagram));
		// No tree exists yet, so there is nothing to display.
		assertFalse(panel.jButtonDisplayTree.isEnabled());
	}

	@Test
	public void generateTreeShowsEveryNodeExpandedWithStatisticsAndCrossValidation() throws Exception {
		assertNull(click(panel.jButtonGenerateTree));

		List<DefaultMutableTreeNode> nodes = nodesBelowRoot();
		assertTrue(nodes.size() > 2);
		for (DefaultMutableTreeNode node : nodes) {
			// Each label below the root reads attribute, operator, value. A label holds a
			// prediction exactly when its node is a leaf.
			assertTrue(node.toString(), node.toString().matches("[a-z_]+ (<=|>|=|!=) \\S+.*"));
			assertEquals(node.toString(), node.isLeaf(), node.toString().contains("  ==> Prediction: "));
		}
		// The row count equals nodes plus root only when every node is expanded and the root row
		// is shown.
		assertEquals(nodes.size() + 1, panel.tree.getRowCount());
		// The dataset row counts only classed rows: 40 absent and 38 present make 78. The node row
		// shows dashes until a node is selected.
		assertEquals(Arrays.asList("Dataset:", "40", "38", "78"), tableRow(panel.jTableStatistics, 0));
		assertEquals(Arrays.asList("Node:", "---", "---", "---"), tableRow(panel.jTableStatistics, 1));

		Matcher result = Pattern.compile("Correct: (\\d+) \\| Incorrect: (\\d+) \\| Accuracy: (\\d+)% \\| \nSensitivity: (\\d+)% \\| Specificity: (\\d+)%").matcher(panel.jTextAreaTreePerformance.getText());
		assertTrue(panel.jTextAreaTreePerformance.getText(), result.matches());
		int correct = Integer.parseInt(result.group(1));
		// Correct and incorrect together cover the 78 classed rows.
		assertEquals(78, correct + Integer.parseInt(result.group(2)));
		// The accuracy is rounded; for example, 61 correct gives 100*61/78 = 78.2, shown as 78%.
		assertEquals(Math.round(100.0 * correct / 78), Long.parseLong(result.group(3)));
		// the same cross-validation, read from Weka's own rates: present is the positive class
		J48 j48 = new J48();
		// -B asks for binary splits and -M 4 for at least four objects per leaf. Double.toString(1
		// - 0.9) is 0.09999999999999998, so that exact double is the confidence factor passed.
		j48.setOptions(new String[] { "-B", "-C", Double.toString(1 - 0.9), "-M", "4" });
		Instances data = readDataset();
		Evaluation evaluation = new Evaluation(data);
		// The rates only agree with the panel's text if the panel cross-validates with the same
		// ten folds, seed 1 and options.
		evaluation.crossValidateModel(j48, data, 10, new Random(1));
		// Class index 1, present, gives sensitivity as its true positive rate; index 0, absent,
		// gives specificity.
		assertEquals(Math.round(100 * evaluation.truePositiveRate(1)), Long.parseLong(result.group(4)));
		assertEquals(Math.round(100 * evaluation.truePositiveRate(0)), Long.parseLong(result.group(5)));
	}

	@Test
	public void generateTreeRefusesBadSettingsAndEmptySubpopulations() throws Exception {
		onEdt(() -> panel.jTextFieldMinNumLeafObj.setText("four"));
		// "four" is not an integer, so generation stops before any tree is built.
		assertEquals("Error: Min. leaf objects: 'Min. leaf objects' has to be an integer value.", click(panel.jButtonGenerateTree));
		onEdt(() -> {
			panel.jTextFieldMinNumLeafObj.setText("4");
			// A decimal comma is rejected as non-numeric, while "0.9" is accepted later.
			panel.jTextFieldConfFactor.setText("0,9");
		});
		assertEquals("Error: Pruning factor: 'Pruning factor' has to be a numeric value.", click(panel.jButtonGenerateTree));
		assertFalse(panel.jButtonDisplayTree.isEnabled());

		onEdt(() -> panel.jTextFieldConfFactor.setText("0.9"));
		// The filter string is set directly rather than through the subpopulation frame. Its
		// condition keeps no row, so generation is refused with the zero-size message.
		panel.setSubPopulationOptionString("(ATT1 >= 1000)");
		assertEquals("Illegal subpopulation filter settings: The size of the subpopulation you have specified is zero. Please click on \"Select subpopulation...\" to check your input.", click(panel.jButtonGenerateTree));
		assertFalse(panel.jButtonDisplayTree.isEnabled());
	}

	@Test
	public void selectingANodeCountsTheRowsThatReachIt() throws Exception {
		assertNull(click(panel.jButtonGenerateTree));
		Instances data = readDataset();
		List<String> operators = new ArrayList<String>();
		for (DefaultMutableTreeNode node : nodesBelowRoot()) {
			select(node);
			// Slot 2 counts rows without a class value: the histogram includes them, but the table
			// row does not.
			int[] counts = new int[3];
			for (Instance row : data)
				if (reaches(row, node))
					counts[row.classIsMissing() ? 2 : (int) row.classValue()]++;
			assertEquals(node.toString(), Arrays.asList("Node:", "" + counts[0], "" + counts[1], "" + (counts[0] + counts[1])), tableRow(panel.jTableStatistics, 1));
			assertEquals("Class Distribution of selected node '" + node + "' for target variable", chartTitle(panel.jPanelWest2Diagram));
			assertEquals(node.toString(), counts[0] + counts[1] + counts[2], chartTotal(panel.jPanelWest2Diagram));
			operators.add(node.toString().split(" ")[1]);
		}
		// All four operators must occur, so the tree needs numeric <= and > splits as well as
		// nominal = and != splits.
		assertTrue(operators.toString(), operators.containsAll(Arrays.asList("<=", ">", "=", "!=")));

		// Selecting the root resets the node row to dashes and the chart to the whole dataset of
		// 80 rows.
		select(panel.root);
		assertEquals(Arrays.asList("Node:", "---", "---", "---"), tableRow(panel.jTableStatistics, 1));
		assertEquals(80, chartTotal(panel.jPanelWest2Diagram));

		// with no variable chosen in the list, the node's subset is drawn for the target
		onEdt(() -> panel.jListPanel.jList.clearSelection());
		DefaultMutableTreeNode node = nodesBelowRoot().get(0);
		select(node);
		assertEquals("Class Distribution of selected node '" + node + "' for target variable", chartTitle(panel.jPanelWest2Diagram));
	}

	@Test
	public void aTreeOfOneLeafShowsOnlyTheRoot() throws Exception {
		// 1000 objects per leaf is more than the 78 classed rows, so J48 cannot split and the tree
		// is one leaf.
		onEdt(() -> panel.jTextFieldMinNumLeafObj.setText("1000"));
		assertNull(click(panel.jButtonGenerateTree));
		assertTrue(panel.root.isLeaf());
		// J48 labels a leaf with its class and (rows/errors): all 78 rows are predicted absent,
		// and the 38 present ones are the errors.
		assertTrue(panel.root.toString(), panel.root.toString().matches("absent \\(78\\.0/38\\.0\\)"));
	}

	@Test
	public void variableListRedrawsTheHistogramForTheSelectedNode() throws Exception {
		// Before any tree exists, the variable histogram covers all 80 rows.
		onEdt(() -> panel.jListPanel.jList.setSelectedValue("age", false));
		assertEquals("Class distribution for variable 'age'", chartTitle(panel.jPanelWest2Diagram));
		assertEquals(80, chartTotal(panel.jPanelWest2Diagram));

		assertNull(click(panel.jButtonGenerateTree));
		DefaultMutableTreeNode node = nodesBelowRoot().get(0);
		select(node);
		onEdt(() -> panel.jListPanel.jList.setSelectedValue("smoker", false));
		assertEquals("Class Distribution of selected node '" + node + "' for variable 'smoker'", chartTitle(panel.jPanelWest2Diagram));
		// Once a node is selected, the chart's categories are the chosen variable's values rather
		// than the class values.
		assertEquals(Arrays.asList("no", "yes"), chartCategories(panel.jPanelWest2Diagram));
	}

	@Test
	public void visualizeTreeOpensTheTreeVisualizer() throws Exception {
		assertNull(click(panel.jButtonGenerateTree));
		assertNull(click(panel.jButtonDisplayTree));
		TreeVisualizer visualizer = findShowing(TreeVisualizer.class);
		assertNotNull(visualizer);
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(visualizer);
		// The visualizer is looked up among showing components, and its window is disposed on the
		// event thread afterwards.
		assertEquals("Interactive Medical Miner: Decision Tree Visualizer", frame.getTitle());
		onEdt(() -> frame.dispose());
	}

	@Test
	public void subpopulationRestrictsTheNextTree() throws Exception {
		assertNull(click(panel.jButtonSelectSubpopulation));
		// the frame leaves the panel's data usable for the histograms
		onEdt(() -> panel.jListPanel.jList.setSelectedValue("sex", false));
		assertEquals("Class distribution for variable 'sex'", chartTitle(panel.jPanelWest2Diagram));

		// The condition keeps rows whose smoker value is not "no".
		addCondition(panel.spFrame, "smoker", "\u2260", "no");
		apply(panel.spFrame);
		assertNull(click(panel.jButtonGenerateTree));

		int[] counts = new int[2];
		// Attribute index 2 is taken as smoker. A row missing it still passes the not-equal test,
		// and rows without a class are left out as in the table.
		for (Instance row : readDataset())
			if (!row.classIsMissing() && (row.isMissing(2) || !row.stringValue(2).equals("no")))
				counts[(int) row.classValue()]++;
		assertEquals(Arrays.asList("Dataset:", "" + counts[0], "" + counts[1], "" + (counts[0] + counts[1])), tableRow(panel.jTableStatistics, 0));
	}

	@Test
	public void filteredVariablesAreLeftOutOfTheNextTree() throws Exception {
		assertNull(click(panel.jButtonVariableFilter));
		// Removing chest_pain should keep it out of every split of the next tree.
		deselect(panel.varFilter, "chest_pain");
		apply(panel.varFilter);
		assertNull(click(panel.jButtonGenerateTree));

		assertTrue(nodesBelowRoot().size() > 0);
		// The root label names the first split, so chest_pain must not appear there either.
		assertNotEquals("chest_pain", panel.root.toString());
		for (DefaultMutableTreeNode node : nodesBelowRoot())
			assertFalse(node.toString(), node.toString().startsWith("chest_pain"));
		// The variable list drops from 8 to 7 entries once chest_pain is filtered out.
		assertEquals(7, panel.jListPanel.jList.getModel().getSize());
	}
}
