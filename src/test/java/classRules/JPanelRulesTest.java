/*
 * Drives JPanelRules through GuiTestSupport as a user would: loading the sample dataset, choosing
 * the class, building rules into the tree under root, sorting them, selecting rules and variables,
 * and restricting the data by subpopulation or variable filter. Each test gets a fresh panel from
 * setUp, and most call loadAndChoosePresent before clicking jButtonRules. Assertions read the tree
 * labels, the statistics table, the histogram's dataset and the messages the clicks show.
 */
package classRules;

import static general.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

import weka.core.Instance;
import weka.core.Instances;

public class JPanelRulesTest {

	/**
	 * A rule label: one or more "variable op value" conditions joined by " & ", then support and
	 * confidence with one digit before the point. Group 4 is the support and group 5 the
	 * confidence; groups 1 to 3 hold the operators and the repeated conditions.
	 */
	static final Pattern RULE = Pattern.compile("[a-z_]+ +(=|\u2264|>) [^ ,&]+( & +[a-z_]+ +(=|\u2264|>) [^ ,&]+)*, s: (\\d\\.\\d+), c: (\\d\\.\\d+)");

	JPanelRules panel;

	@Before
	public void setUp() throws Exception {
		panel = onEdt(() -> new JPanelRules());
	}

	/**
	 * Loading must show no message; combo entry 2 is "[heart_disease is present]".
	 */
	void loadAndChoosePresent(String minValueCount) throws Exception {
		assertNull(load(panel.jButtonLoadData, DATASET));
		onEdt(() -> {
			panel.jComboBox.setSelectedIndex(2);
			panel.jTextFieldMinValCount.setText(minValueCount);
		});
	}

	List<DefaultMutableTreeNode> rules() {
		List<DefaultMutableTreeNode> rules = new ArrayList<DefaultMutableTreeNode>();
		for (int i = 0; i < panel.root.getChildCount(); i++)
			rules.add((DefaultMutableTreeNode) panel.root.getChildAt(i));
		return rules;
	}

	/**
	 * Fails unless the trimmed label matches RULE in full, so the returned matcher's groups can be
	 * read.
	 */
	Matcher label(DefaultMutableTreeNode rule) {
		Matcher matcher = RULE.matcher(rule.toString().trim());
		assertTrue(rule.toString(), matcher.matches());
		return matcher;
	}

	void select(DefaultMutableTreeNode node) throws Exception {
		onEdt(() -> panel.tree.setSelectionPath(new TreePath(node.getPath())));
	}

	void chooseVariable(String name) throws Exception {
		onEdt(() -> panel.jListPanel.jList.setSelectedValue(name, false));
	}

	static List<Object> listContents(ListModel model) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < model.getSize(); i++)
			items.add(model.getElementAt(i));
		return items;
	}

	@Test
	public void loadDatasetFillsClassChoiceVariablesTableAndHistogram() throws Exception {
		// A file that is not ARFF by name and one that is not ARFF by content give the same error.
		assertEquals("Error: Can't read selected file.: Can't read selected file. Please select a valid arff file", load(panel.jButtonLoadData, new File("pom.xml")));
		assertEquals("Error: Can't read selected file.: Can't read selected file. Please select a valid arff file", load(panel.jButtonLoadData, brokenArff()));

		assertNull(load(panel.jButtonLoadData, DATASET));
		assertEquals(Arrays.asList("Select class label...", "[heart_disease is absent]", "[heart_disease is present]"), listContents(panel.jComboBox.getModel()));
		assertEquals(Arrays.asList("Target variable", "age", "sex", "smoker", "bmi", "systolic_bp", "chest_pain", "heart_disease"), listContents(panel.jListPanel.jList.getModel()));
		assertEquals(Arrays.asList("", "absent", "present", "Total"), tableColumns(panel.jTableStatistics));
		assertEquals("Class distribution for target variable", chartTitle(panel.jPanelWest2Diagram));
		assertEquals(Arrays.asList("Missing", "absent", "present"), chartCategories(panel.jPanelWest2Diagram));
		// 80 is every row, the 2 rows with no class drawn under "Missing".
		assertEquals(80, chartTotal(panel.jPanelWest2Diagram));
	}

	@Test
	public void buildRulesListsTheRulesOfTheTargetClass() throws Exception {
		loadAndChoosePresent("0.67");
		assertNull(click(panel.jButtonRules));

		assertTrue(panel.root.getChildCount() > 0);
		assertEquals(panel.root.getChildCount() + " rules found for [heart_disease is present].", panel.root.getUserObject().toString());
		for (DefaultMutableTreeNode rule : rules())
			label(rule);
		// 78 is the 80 rows less the 2 with no class; the rule row shows "---" while no rule is
		// selected.
		assertEquals(Arrays.asList("Dataset:", "40", "38", "78"), tableRow(panel.jTableStatistics, 0));
		assertEquals(Arrays.asList("Rule:", "---", "---", "---"), tableRow(panel.jTableStatistics, 1));
	}

	@Test
	public void buildRulesRefusesBadSettingsAndReportsEmptyResults() throws Exception {
		assertNull(load(panel.jButtonLoadData, DATASET));
		// The class must be chosen before a build is accepted.
		assertEquals("Error: No class specified: Please choose a the desired class.", click(panel.jButtonRules));

		onEdt(() -> panel.jComboBox.setSelectedIndex(2));
		String[][] fields = { { "Min. value count", "abc" }, { "Max. rule length", "1.5" }, { "Min. branching factor", "x" }, { "Min. improvement", "-" } };
		JTextField[] textFields = { panel.jTextFieldMinValCount, panel.jTextFieldMaxRuleLength, panel.jTextFieldMaxBranchingFactor, panel.jTextFieldMinImprovement };
		// Each field gets its bad text alone while the others keep valid text; the error title
		// starts with the field's name, and the good text is put back before the next field.
		for (int i = 0; i < fields.length; i++) {
			JTextField field = textFields[i];
			String good = field.getText();
			String bad = fields[i][1];
			onEdt(() -> field.setText(bad));
			assertTrue(click(panel.jButtonRules).startsWith("Error: " + fields[i][0] + ": "));
			onEdt(() -> field.setText(good));
		}

		// The filter string is set directly: age of at least 1000 keeps no row, while a
		// non-numeric bound cannot be applied at all and leaves the tree empty.
		panel.setSubPopulationOptionString("(ATT1 >= 1000)");
		assertEquals("Illegal subpopulation filter settings: The size of the subpopulation you have specified is zero. Please click on \"Select subpopulation...\" to check your input.", click(panel.jButtonRules));

		panel.setSubPopulationOptionString("(ATT1 <= abc)");
		assertEquals("Illegal subpopulation filter settings: The subpopulation and variable settings could not be applied. Please click on \"Select subpopulation...\" to check your input.", click(panel.jButtonRules));
		assertEquals(0, panel.root.getChildCount());

		panel.setSubPopulationOptionString("");
		onEdt(() -> panel.jTextFieldMinValCount.setText("1000"));
		// A valid build with no rules shows a message whose title is empty, hence the leading ":
		// ".
		assertEquals(": No rules found for specified parameter setting. You may try to reduce min. value count.", click(panel.jButtonRules));
		assertEquals(0, panel.root.getChildCount());
	}

	/** The figure of each rule that the sorting orders by, highest first. */
	List<Double> sortKeys(JRadioButton sorting) throws Exception {
		// Clicking the sorting must show no message.
		assertNull(click(sorting));
		List<Double> keys = new ArrayList<Double>();
		for (DefaultMutableTreeNode rule : rules()) {
			Matcher matcher = label(rule);
			// jRadioButton1 orders by confidence, jRadioButton2 by support, jRadioButton4 by the
			// likelihood ratio below and the remaining one by entry 6 of the rule's stats.
			if (sorting == panel.jRadioButton1)
				keys.add(Double.valueOf(matcher.group(5)));
			else if (sorting == panel.jRadioButton2)
				keys.add(Double.valueOf(matcher.group(4)));
			else if (sorting == panel.jRadioButton4)
				keys.add(likelihoodRatio(panel.hotSpotCAR.getSumStats(rule.getUserObject())));
			else
				keys.add(Double.valueOf(panel.hotSpotCAR.getSumStats(rule.getUserObject())[6]));
		}
		return keys;
	}

	/** 2 * sum of observed * ln(observed / expected) over the classes of the rule's rows. */
	static double likelihoodRatio(String[] stats) {
		// Only two classes are summed. stats is read as the dataset's class counts at 1 and 2 with
		// their total at 3, and the rule's class counts at 5 and 6 with their total at 7.
		double sum = 0;
		for (int i = 0; i < 2; i++) {
			double observed = Double.parseDouble(stats[5 + i]);
			// The rule's size split by the dataset's class shares, e.g. 20 rows times 40 / 78
			// gives about 10.26 expected absent.
			double expected = Double.parseDouble(stats[7]) * Double.parseDouble(stats[1 + i]) / Double.parseDouble(stats[3]);
			// An empty class adds nothing, as observed * ln(observed) tends to 0; without the
			// check 0 * ln(0) would give NaN.
			if (observed > 0)
				sum += observed * Math.log(observed / expected);
		}
		return 2 * sum;
	}

	@Test
	public void sortingPreferencesOrderTheRulesAsTheirToolTipsSay() throws Exception {
		loadAndChoosePresent("0.3");
		assertNull(click(panel.jButtonRules));
		assertTrue(panel.root.getChildCount() > 3);

		// Each of these four must leave the keys non-increasing, keep the rule count in the root
		// label, and have at least two different keys so the order is not met trivially.
		for (JRadioButton sorting : new JRadioButton[] { panel.jRadioButton1, panel.jRadioButton2, panel.jRadioButton4, panel.jRadioButton5 }) {
			List<Double> keys = sortKeys(sorting);
			assertEquals(sorting.getText(), panel.root.getChildCount() + " rules found for [heart_disease is present].", panel.root.getUserObject().toString());
			List<Double> descending = new ArrayList<Double>(keys);
			Collections.sort(descending, Collections.reverseOrder());
			assertEquals(sorting.getText(), descending, keys);
			assertTrue(sorting.getText(), new HashSet<Double>(keys).size() > 1);
		}

		// jRadioButton3 orders the rules by their first word, the first condition's variable, in
		// ascending string order.
		assertNull(click(panel.jRadioButton3));
		List<String> names = new ArrayList<String>();
		for (DefaultMutableTreeNode rule : rules())
			names.add(rule.toString().trim().split(" ")[0]);
		List<String> sorted = new ArrayList<String>(names);
		Collections.sort(sorted);
		assertEquals(sorted, names);
	}

	@Test
	public void selectingARuleShowsItsCountsInfoAndSubset() throws Exception {
		loadAndChoosePresent("0.67");
		assertNull(click(panel.jButtonRules));
		DefaultMutableTreeNode rule = rules().get(0);
		// Selecting a rule fills table row 1 with its class counts and total.
		select(rule);

		List<Object> row = tableRow(panel.jTableStatistics, 1);
		int absent = Integer.parseInt((String) row.get(1));
		int present = Integer.parseInt((String) row.get(2));
		int total = Integer.parseInt((String) row.get(3));
		assertEquals("Rule:", row.get(0));
		assertEquals(total, absent + present);
		// Support is the rule's rows over the 78 labelled rows and confidence its present share,
		// both as rounded percents; e.g. 30 rows with 25 present give 38% and 83%.
		assertEquals("Selected rule: Support = " + Math.round(100.0 * total / 78) + "% | Confidence = " + Math.round(100.0 * present / total) + "%", panel.jTextAreaRuleInfo.getText());
		assertTrue(panel.jTextAreaRuleInfo.isVisible());
		// The label's confidence has two decimals, hence the tolerance of 0.005.
		assertEquals((double) present / total, Double.parseDouble(label(rule).group(5)), 0.005);
		// The premise is the label from its second character up to the first comma.
		String premise = rule.toString().substring(1, rule.toString().indexOf(","));
		assertEquals("Class distribution of subset '" + premise + "' for target variable", chartTitle(panel.jPanelWest2Diagram));
		assertEquals(total, chartTotal(panel.jPanelWest2Diagram));

		// Selecting the root clears the rule row, hides the info and redraws the target over all
		// 80 rows.
		select(panel.root);
		assertEquals(Arrays.asList("Rule:", "---", "---", "---"), tableRow(panel.jTableStatistics, 1));
		assertFalse(panel.jTextAreaRuleInfo.isVisible());
		assertEquals("Class distribution for target variable", chartTitle(panel.jPanelWest2Diagram));
		assertEquals(80, chartTotal(panel.jPanelWest2Diagram));

		// with no variable chosen in the list, the rule's subset is drawn for the target
		onEdt(() -> panel.jListPanel.jList.clearSelection());
		select(rule);
		assertEquals("Class distribution of subset '" + premise + "' for target variable", chartTitle(panel.jPanelWest2Diagram));
		assertEquals(total, chartTotal(panel.jPanelWest2Diagram));
	}

	@Test
	public void variableListRedrawsTheHistogramForTheDataAndTheSelectedRule() throws Exception {
		loadAndChoosePresent("0.67");
		chooseVariable("age");
		assertEquals("Class distribution for variable 'age'", chartTitle(panel.jPanelWest2Diagram));
		assertEquals(80, chartTotal(panel.jPanelWest2Diagram));
		// Numeric values fall into intervals from the minimum 30.0 to the maximum 80.0, the first
		// closed on the left and the last closed on the right.
		List<String> intervals = chartCategories(panel.jPanelWest2Diagram);
		assertTrue(intervals.get(0), intervals.get(0).startsWith("[30.0,"));
		assertTrue(intervals.get(intervals.size() - 1), intervals.get(intervals.size() - 1).matches("\\(.*,80\\.0\\]"));

		assertNull(click(panel.jButtonRules));
		DefaultMutableTreeNode rule = rules().get(0);
		select(rule);
		chooseVariable("sex");
		String premise = rule.toString().substring(1, rule.toString().indexOf(","));
		assertEquals("Class distribution of subset '" + premise + "' for variable 'sex'", chartTitle(panel.jPanelWest2Diagram));
		assertEquals(Arrays.asList("female", "male"), chartCategories(panel.jPanelWest2Diagram));
		// For a nominal variable each value is a category, and the bars add up to the rule's total
		// in table row 1.
		assertEquals(Integer.parseInt((String) tableRow(panel.jTableStatistics, 1).get(3)), chartTotal(panel.jPanelWest2Diagram));
	}

	@Test
	public void subpopulationRestrictsTheNextBuild() throws Exception {
		loadAndChoosePresent("0.67");
		assertNull(click(panel.jButtonSelectSubpopulation));
		assertTrue(panel.spFrame.isVisible());
		// the frame leaves the panel's data usable for the histograms
		chooseVariable("sex");
		assertEquals("Class distribution for variable 'sex'", chartTitle(panel.jPanelWest2Diagram));

		// The condition keeps rows whose sex is not male; applying hides the frame.
		addCondition(panel.spFrame, "sex", "\u2260", "male");
		apply(panel.spFrame);
		assertFalse(panel.spFrame.isVisible());
		assertNull(click(panel.jButtonRules));

		// The expected dataset row counts, by class, the rows that have a class and whose
		// attribute 1, sex, is not male, so the filter must reach the counts the build uses.
		Instances data = readDataset();
		int[] counts = new int[2];
		for (Instance row : data)
			if (!row.classIsMissing() && !row.stringValue(1).equals("male"))
				counts[(int) row.classValue()]++;
		assertEquals(Arrays.asList("Dataset:", "" + counts[0], "" + counts[1], "" + (counts[0] + counts[1])), tableRow(panel.jTableStatistics, 0));
	}

	@Test
	public void deselectedVariablesAreLeftOutOfTheNextBuild() throws Exception {
		loadAndChoosePresent("0.3");
		// age, bmi and chest_pain are deselected and bmi moved back, so only age and chest_pain
		// are left out; varFilterString lists them as 1-based attribute numbers 1 and 6.
		assertNull(click(panel.jButtonVariableFilter));
		deselect(panel.varFilter, "age", "bmi", "chest_pain");
		reselect(panel.varFilter, "bmi");
		apply(panel.varFilter);
		assertEquals("1,6", panel.varFilterString);
		assertNull(click(panel.jButtonRules));

		assertTrue(panel.root.getChildCount() > 0);
		// The space after each name limits the check to conditions on that variable.
		for (DefaultMutableTreeNode rule : rules()) {
			assertFalse(rule.toString(), rule.toString().contains("age "));
			assertFalse(rule.toString(), rule.toString().contains("chest_pain "));
		}
		// The variable list loses the left-out variables too.
		assertEquals(Arrays.asList("Target variable", "sex", "smoker", "bmi", "systolic_bp", "heart_disease"), listContents(panel.jListPanel.jList.getModel()));
	}
}
