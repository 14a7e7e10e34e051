/*
 * Checks HotSpotCAR on the sample dataset: how setHotSpotOptions fills the options array, the bar
 * counts and legend that feed the histograms, and that each rule comparator orders every pair of
 * mined rules consistently. Each test starts with inizialize on a fresh instance; the third mines
 * rules by handing the same options to a HotSpot directly.
 */
package classRules;

import static general.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

import Comparators.ValueComparatorAlphabeticalFirst;
import Comparators.ValueComparatorConfidenceFirst;
import Comparators.ValueComparatorLRS;
import Comparators.ValueComparatorMinValueCountFirst;
import Comparators.ValueComparatorSupportFirst;
import weka.associations.AssociationRule;
import weka.associations.HotSpot;
import weka.core.Instances;

public class HotSpotCARTest {

	@Test
	public void minValueCountBelowOneIsAShareOfTheTargetClassAndFromOneACount() throws Exception {
		HotSpotCAR hotSpotCAR = new HotSpotCAR();
		hotSpotCAR.inizialize(DATASET, "");
		// The first argument shows up one higher in options[3]. A min value count of 0.5, being
		// below one, is scaled by the present class's share of the labelled rows, 38 of 78, giving
		// about 0.244.
		hotSpotCAR.setHotSpotOptions(1, 0.5, 10, 3, 0.1);
		assertEquals("2", hotSpotCAR.options[3]);
		assertEquals(0.5 * 38 / 78, Double.parseDouble(hotSpotCAR.options[5]), 1e-12);
		assertEquals("10", hotSpotCAR.options[7]);
		assertEquals("3", hotSpotCAR.options[9]);
		assertEquals("0.1", hotSpotCAR.options[11]);

		// From one on the count is written as given, so 5 becomes "5.0".
		hotSpotCAR.setHotSpotOptions(0, 5, 10, 3, 0.1);
		assertEquals("1", hotSpotCAR.options[3]);
		assertEquals("5.0", hotSpotCAR.options[5]);
	}

	@Test
	public void histogramValuesCountMissingClassesAndEveryPresentValue() throws Exception {
		HotSpotCAR hotSpotCAR = new HotSpotCAR();
		hotSpotCAR.inizialize(DATASET, "");

		// Attribute 6 is the class: row 0 holds the 2 rows with no class, then 40 absent and 38
		// present lie on the diagonal.
		double[][] target = hotSpotCAR.getValuesForDiagram(false, 6);
		assertEquals(2, target[0][0], 0);
		assertEquals(40, target[1][1], 0);
		assertEquals(38, target[2][2], 0);

		// smoker is missing twice; the two rows with a missing class are counted in row 0
		double[][] smoker = hotSpotCAR.getValuesForDiagram(false, 2);
		assertEquals(78, sum(smoker), 0);
		assertEquals(2, smoker[0][0] + smoker[0][1], 0);

		// bmi is missing three times; the other 77 fall into intervals from its minimum to its maximum
		double[][] bmi = hotSpotCAR.getValuesForDiagram(false, 3);
		List<String> legend = hotSpotCAR.getLegendForDiagram(false, 3);
		assertEquals(77, sum(bmi), 0);
		assertEquals(legend.size(), bmi[0].length);
		assertTrue(legend.get(0), legend.get(0).startsWith("[" + Math.round(hotSpotCAR.getMin(3, hotSpotCAR.getData()) * 10) / 10.0 + ","));
	}

	@Test
	public void everySortingOrdersEachPairOfRulesTheSameBothWays() throws Exception {
		HotSpotCAR hotSpotCAR = new HotSpotCAR();
		hotSpotCAR.inizialize(DATASET, "");
		hotSpotCAR.setHotSpotOptions(1, 0.3, 1000, 2, 0.05);
		Instances labelled = readDataset();
		// Rows without a class are dropped and the class index cleared before building, and the
		// options go in as a copy so the array the test reads stays as set.
		labelled.deleteWithMissingClass();
		labelled.setClassIndex(-1);
		HotSpot hotSpot = new HotSpot();
		hotSpot.setOptions(hotSpotCAR.options.clone());
		hotSpot.buildAssociations(labelled);
		List<AssociationRule> rules = hotSpot.getAssociationRules().getRules();
		assertTrue(rules.size() > 3);

		// Every pair, a rule with itself included, must give opposite signs both ways, or 0 both
		// ways.
		for (Comparator<AssociationRule> comparator : Arrays.<Comparator<AssociationRule>>asList(new ValueComparatorConfidenceFirst(null), new ValueComparatorSupportFirst(null),
				new ValueComparatorAlphabeticalFirst(null), new ValueComparatorLRS(null, hotSpotCAR.getData()), new ValueComparatorMinValueCountFirst(null)))
			for (AssociationRule a : rules)
				for (AssociationRule b : rules)
					assertEquals(comparator.getClass().getSimpleName() + ": " + a + " / " + b, -Integer.signum(comparator.compare(a, b)), Integer.signum(comparator.compare(b, a)));
	}

	static double sum(double[][] values) {
		double total = 0;
		for (double[] row : values)
			for (double value : row)
				total += value;
		return total;
	}
}
