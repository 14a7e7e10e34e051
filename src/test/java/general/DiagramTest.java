/*
 * Checks that Diagram keeps a "Missing" series and category only when its row has a value, and
 * that the first series' colour follows: green when the row is dropped, gray when it is kept.
 */
package general;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.Arrays;

import org.jfree.chart.plot.CategoryPlot;
import org.junit.Test;

public class DiagramTest {

	@Test
	public void missingRowIsDrawnOnlyWhenItHoldsValues() throws Exception {
		Diagram diagram = GuiTestSupport.onEdt(() -> new Diagram(new String[] { "absent", "present" }));

		// An all-zero Missing row leaves two series and two categories, here 40 absent and 38
		// present.
		GuiTestSupport.onEdt(() -> diagram.drawDiagram(1, new double[][] { { 0, 0, 0 }, { 0, 40, 0 }, { 0, 0, 38 } }, Arrays.asList("Missing", "absent", "present"), "target"));
		assertEquals(Arrays.asList("absent", "present"), diagram.dataset.getRowKeys());
		assertEquals(Arrays.asList("absent", "present"), diagram.dataset.getColumnKeys());
		assertEquals(Color.green, ((CategoryPlot) diagram.chart.getPlot()).getRenderer().getSeriesPaint(0));

		GuiTestSupport.onEdt(() -> diagram.drawDiagram(1, new double[][] { { 2, 0, 0 }, { 0, 40, 0 }, { 0, 0, 38 } }, Arrays.asList("Missing", "absent", "present"), "target"));
		assertEquals(Arrays.asList("Missing", "absent", "present"), diagram.dataset.getRowKeys());
		assertEquals(3, diagram.dataset.getColumnCount());
		// With 2 missing the row stays, its value in its own category, and the given title is
		// shown.
		assertEquals(2, diagram.dataset.getValue("Missing", "Missing").intValue());
		assertEquals(new Color(130, 130, 130), ((CategoryPlot) diagram.chart.getPlot()).getRenderer().getSeriesPaint(0));
		assertEquals("target", diagram.chart.getTitle().getText());
	}
}
