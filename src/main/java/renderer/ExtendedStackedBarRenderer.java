package renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.text.TextUtilities;
import org.jfree.ui.TextAnchor;

/**
 * A stacked bar renderer that also writes each bar's total above it, for vertical plots.
 */
public class ExtendedStackedBarRenderer extends StackedBarRenderer {

	Font totalLabelFont = new Font("SansSerif", Font.BOLD, 11);

	public void drawItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot, CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column, int pass) {
		super.drawItem(g2, state, dataArea, plot, domainAxis, rangeAxis, dataset, row, column, pass);
		// The total is written once a bar, after its last series has been drawn in the last pass.
		if (pass != getPassCount() - 1 || row != dataset.getRowCount() - 1)
			return;
		double total = 0;
		for (int r = 0; r < dataset.getRowCount(); r++) {
			Number value = dataset.getValue(r, column);
			if (value != null && value.doubleValue() > 0)
				total += value.doubleValue();
		}
		if (total <= 0)
			return;
		float x = (float) domainAxis.getCategoryMiddle(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
		float y = (float) rangeAxis.valueToJava2D(total, dataArea, plot.getRangeAxisEdge());
		g2.setPaint(Color.black);
		g2.setFont(totalLabelFont);
		TextUtilities.drawAlignedString(String.valueOf(Math.round(total)), g2, x, y - 2, TextAnchor.BOTTOM_CENTER);
	}
}
