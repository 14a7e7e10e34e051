package general;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

import renderer.ExtendedStackedBarRenderer;

/**
 * panel showing a stacked barchart built from the data passed on to
 * drawDiagram
 *
 */
public class Diagram extends JPanel {

    DefaultCategoryDataset dataset;
    JFreeChart chart;
    /**
     * Starts with no chart; drawDiagram supplies one on every call.
     */
    ChartPanel chartPanel = new ChartPanel(null);
    int attTypeSwitch;
    ArrayList<String> classLabels = new ArrayList<String>();
    String title;

    public Diagram(String[] labels) {
        add(chartPanel);
        chartPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        // No right-click context menu on the chart.
        chartPanel.setPopupMenu(null);
        // Index 0 is always "Missing", so classLabels.get(i) names data row i, whose row 0 holds
        // the missing values.
        classLabels.add("Missing");
        classLabels.addAll(Arrays.asList(labels));
    }

    /**
     * Changing Preferred Size
     * 
     * @param d
     *            new preferred size
     */
    public void setPrefSize(Dimension d) {
        chartPanel.setPreferredSize(d);
    }

    /**
     * 
     * @param labels
     *            new Class Labels
     */
    public void setClassLabels(String[] labels) {
        classLabels.clear();
        classLabels.add("Missing");
        for (int i = 0; i < labels.length; i++)
            classLabels.add(labels[i]);
    }

    /**
     * Form for constructing and updating the chart (Dataset, Renderer and
     * Chartpanel are being created)
     * 
     * @param typeSwitch
     *            attribute type switch, 2 rotates the category labels
     * @param values
     *            2-d array of values, row 0 holds the missing values
     * @param categories
     *            categories of the x axis
     * @param chartTitle
     *            chart title
     */
    public void drawDiagram(int typeSwitch, double[][] values, List<String> categories,
            String chartTitle) {
        // Chartpanel, Dataset and Renderer are being created, new Chart will be
        // updated
        attTypeSwitch = typeSwitch;
        title = chartTitle;
        // create dataset 'dataset'
        dataset = createDataset(values, categories);
        // create chart 'chart'
        chart = createChart(dataset);
        // update chartPanel
        chartPanel.setChart(chart);
        // disable zoom
        chartPanel.setDomainZoomable(false);
        // Zooming is turned off on both axes.
        chartPanel.setRangeZoomable(false);
    }

    /**
     * creates the dataset
     * 
     * @param data measures
     * @param cats xAxis categories
     */
    public DefaultCategoryDataset createDataset(double[][] data,
            List<String> cats) {

        dataset = new DefaultCategoryDataset();
        int rowShift = 0;
        int colShift = 0;
        // Each += truncates toward zero into the int, so entries such as 0.4 and 0.4 leave
        // rowShift at 0 and the Missing row is skipped.
        for (int i = 0; i < data[0].length; i++)
            rowShift += data[0][i];
        // skip the "Missing" row when it holds no values
        if (rowShift < 1) {
            rowShift = 1;
            // When the categories equal the class labels, column 0 is also the Missing category
            // and is dropped with row 0. For example, cats [Missing, A, B] keeps only columns A
            // and B.
            if (classLabels.equals(cats))
                colShift = 1;
        } else
            rowShift = 0;
        // data must have no more rows than classLabels has entries, and each row needs cats.size()
        // values.
        for (int i = rowShift; i < data.length; i++)
            for (int j = colShift; j < cats.size(); j++) {
                dataset.addValue(data[i][j], classLabels.get(i), cats.get(j));
            }
        return dataset;
    }

    public void setDataset(DefaultCategoryDataset ds) {
        dataset = ds;
    }

    public JFreeChart createChart(final CategoryDataset dataset)
    // implementing behavior for bars and legend
    {
        // create the chart
        chart = ChartFactory.createStackedBarChart(
                "Insert appropriate title here", // chart
                // title
                "", // domain
                // axis
                // label
                "Number of Participants", // range axis label
                dataset, // data
                PlotOrientation.VERTICAL, // the plot orientation
                true, // legend
                true, // tooltips
                false); // urls

        chart.setBackgroundPaint(Color.white);
        // The title stored by drawDiagram replaces the factory placeholder.
        TextTitle chartTitle = chart.getTitle();
        chartTitle.setFont(new Font("SansSerif", Font.BOLD, 12));
        chartTitle.setText(title);

        final CategoryPlot plot = chart.getCategoryPlot();

        final BarRenderer barrenderer = (BarRenderer) plot.getRenderer();
        barrenderer.setBarPainter(new StandardBarPainter());
        final ExtendedStackedBarRenderer extendedstackedbarrenderer = new ExtendedStackedBarRenderer();
        extendedstackedbarrenderer.setBarPainter(barrenderer.getBarPainter());
        extendedstackedbarrenderer.setBaseItemLabelsVisible(true);
        extendedstackedbarrenderer
                .setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());

        extendedstackedbarrenderer
                .setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
        // From here plot.getRenderer() returns the extended renderer, so the series paints below
        // apply to it.
        plot.setRenderer(extendedstackedbarrenderer);
        ArrayList<Color> colorList = new ArrayList<Color>();
        colorList.add(Color.green);
        colorList.add(Color.yellow);
        colorList.add(Color.red);
        colorList.add(Color.blue);
        colorList.add(Color.magenta);
        int shift = 0;
        // Row key 0 is "Missing" only when createDataset kept row 0; it is drawn gray and the
        // class colors start at series 1.
        if (dataset.getRowKey(0).toString().equals("Missing")) {
            plot.getRenderer().setSeriesPaint(0, new Color(130, 130, 130));
            shift = 1;
        }
        // Fixed colors are set only for at most five class labels beyond "Missing"; with more, the
        // renderer keeps its default paints.
        if (classLabels.size() - 1 < colorList.size())
            for (int i = 0; i < classLabels.size() - shift; i++) {
                plot.getRenderer().setSeriesPaint(i + shift, colorList.get(i));
            }

        final CategoryAxis categoryaxis = plot.getDomainAxis();
        // Switch value 2 removes the gaps between categories and tilts their labels by 45 degrees.
        if (attTypeSwitch == 2) {
            categoryaxis.setCategoryMargin(0.0D);
            categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        }
        plot.setDomainAxis(categoryaxis);

        final NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis();
        numberaxis.setLabelFont(new Font("SansSerif", Font.BOLD, 11));
        // Counts of participants, so only whole-number ticks are shown.
        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        numberaxis.setUpperMargin(0.08D);

        return chart;
    }

    public void setChart(JFreeChart c) {
        chart = c;
    }
}
