package general;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the summary statistics: a "Dataset:" row and a row for the selected rule or
 * node, with one column per class label and one for the total.
 */
public class JTableStatisticsModel extends AbstractTableModel {

	String[] columnNames;
	String[][] cells;

	/**
	 * The first column is unnamed and holds the row labels, e.g. "Dataset:" and "Rule:".
	 */
	public JTableStatisticsModel(String[] classLabels, String rowLabel) {
		columnNames = new String[classLabels.length + 2];
		columnNames[0] = "";
		for (int i = 0; i < classLabels.length; i++)
			columnNames[i + 1] = classLabels[i];
		columnNames[columnNames.length - 1] = "Total";
		cells = new String[2][columnNames.length];
		cells[0][0] = "Dataset:";
		cells[1][0] = rowLabel;
	}

	/**
	 * content holds both rows one after the other, each starting with its label. A shorter array
	 * leaves the remaining cells empty.
	 */
	public void setTableContent(String[] content) {
		for (int i = 0; i < 2 * columnNames.length; i++)
			cells[i / columnNames.length][i % columnNames.length] = i < content.length ? content[i] : "";
		fireTableDataChanged();
	}

	public int getRowCount() {
		return cells.length;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return cells[rowIndex][columnIndex];
	}
}
