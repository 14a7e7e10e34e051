/*
 * Checks how SubpopulationSelectionFrame turns conditions into subset expressions and an option
 * string. The first test compares the rows each expression keeps, through Weka's
 * SubsetByExpression, with counts taken straight from the data; the second removes conditions and
 * applies.
 */
package general;

import static general.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import weka.core.Instance;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.instance.SubsetByExpression;

public class SubpopulationSelectionFrameTest {

	/**
	 * Returns how many rows of data the expression keeps.
	 */
	static int count(Instances data, String expression) throws Exception {
		SubsetByExpression subset = new SubsetByExpression();
		subset.setOptions(new String[] { "-E", expression });
		subset.setInputFormat(data);
		return Filter.useFilter(data, subset).size();
	}

	@Test
	public void conditionsBecomeSubsetExpressions() throws Exception {
		Instances data = readDataset();
		SubpopulationSelectionFrame frame = onEdt(() -> new SubpopulationSelectionFrame(data));
		assertEquals(data.numAttributes() - 1, data.classIndex());

		addCondition(frame, "age", "\u2264", "50");
		addCondition(frame, "age", "=", "60");
		addCondition(frame, "age", "\u2265", "40");
		addCondition(frame, "sex", "=", "male");
		addCondition(frame, "sex", "\u2260", "male");
		// Variables become 1-based ATT numbers, age 1 and sex 2; ≤ and ≥ become <= and >=, a
		// nominal = becomes "is" with the value quoted, and ≠ wraps that in "not".
		assertEquals(Arrays.asList("(ATT1 <= 50)", "(ATT1 = 60)", "(ATT1 >= 40)", "(ATT2 is 'male')", "(not (ATT2 is 'male'))"), frame.currentRule);
		// The list shows each condition as entered.
		assertEquals("sex \u2260 male", frame.jListRulesModel.get(4));

		int male = 0, atMost50 = 0;
		for (Instance row : data) {
			male += row.stringValue(1).equals("male") ? 1 : 0;
			atMost50 += row.value(0) <= 50 ? 1 : 0;
		}
		assertEquals(atMost50, count(data, frame.currentRule.get(0).toString()));
		assertEquals(male, count(data, frame.currentRule.get(3).toString()));
		// The negated condition must keep exactly the rows the plain one drops.
		assertEquals(data.size() - male, count(data, frame.currentRule.get(4).toString()));
	}

	@Test
	public void removeSelectedAndApplyGiveTheOptionString() throws Exception {
		SubpopulationSelectionFrame frame = onEdt(() -> new SubpopulationSelectionFrame(readDataset()));
		frame.setParentFrame(onEdt(() -> new obdeLia.JPanelTrees()));
		addCondition(frame, "age", "\u2264", "50");
		addCondition(frame, "smoker", "=", "yes");
		addCondition(frame, "bmi", "\u2265", "25");
		addCondition(frame, "chest_pain", "\u2260", "none");

		onEdt(() -> {
			// Removing entries 1 and 3 drops the smoker and chest_pain conditions from both the
			// expressions and the list.
			frame.jListRules.setSelectedIndices(new int[] { 1, 3 });
			frame.jButtonClearRule.doClick();
		});
		assertEquals(Arrays.asList("(ATT1 <= 50)", "(ATT4 >= 25)"), frame.currentRule);
		assertEquals(Arrays.asList("age \u2264 50", "bmi \u2265 25"), Collections.list(frame.jListRulesModel.elements()));
		apply(frame);
		// Applying joins the remaining expressions with " and ".
		assertEquals("(ATT1 <= 50) and (ATT4 >= 25)", frame.getSubPopulationOptionString());

		onEdt(() -> {
			frame.jListRules.setSelectedIndices(new int[] { 0, 1 });
			frame.jButtonClearRule.doClick();
		});
		// With every condition removed the list shows a placeholder and the option string is
		// empty, as it is with the box unticked.
		assertEquals(Arrays.asList("No subpopulation"), Collections.list(frame.jListRulesModel.elements()));
		apply(frame);
		assertEquals("", frame.getSubPopulationOptionString());

		onEdt(() -> frame.jCheckBoxSubpopulation.setSelected(false));
		apply(frame);
		assertEquals("", frame.getSubPopulationOptionString());
	}
}
