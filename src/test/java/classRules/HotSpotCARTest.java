package classRules;

import static general.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class HotSpotCARTest {

	@Test
	public void minValueCountBelowOneIsAShareOfTheTargetClassAndFromOneACount() throws Exception {
		HotSpotCAR hotSpotCAR = new HotSpotCAR();
		hotSpotCAR.inizialize(DATASET, "");
		hotSpotCAR.setHotSpotOptions(1, 0.5, 10, 3, 0.1);
		assertEquals("2", hotSpotCAR.options[3]);
		assertEquals(0.5 * 38 / 78, Double.parseDouble(hotSpotCAR.options[5]), 1e-12);
		assertEquals("10", hotSpotCAR.options[7]);
		assertEquals("3", hotSpotCAR.options[9]);
		assertEquals("0.1", hotSpotCAR.options[11]);

		hotSpotCAR.setHotSpotOptions(0, 5, 10, 3, 0.1);
		assertEquals("1", hotSpotCAR.options[3]);
		assertEquals("5.0", hotSpotCAR.options[5]);
	}

	@Test
	public void histogramValuesCountMissingClassesAndEveryPresentValue() throws Exception {
		HotSpotCAR hotSpotCAR = new HotSpotCAR();
		hotSpotCAR.inizialize(DATASET, "");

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

	static double sum(double[][] values) {
		double total = 0;
		for (double[] row : values)
			for (double value : row)
				total += value;
		return total;
	}
}
