/*
 * A panel that shows a JTableStatisticsModel in a small, read-only table inside a scroll pane. The
 * header's columns cannot be resized or reordered, and the model can be swapped later through
 * setModel.
 */
package general;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Class for a basic list of all summary calculations
 * 
 * 
 */
public class JTableStatistics extends JPanel{
        private boolean debug = true;
		public JTable table;
		public JScrollPane scrollPane=null;
		//Automatically setting the prefered size etc.
        public JTableStatistics(JTableStatisticsModel mod) {
           // Overriding isCellEditable on the table itself makes every cell read-only, whatever
           // the model reports.
           table = new JTable() {
			
			public boolean isCellEditable(int rowIndex, int colIndex) {
				// all cells false
				return false;
			}
		};
        table.setModel(mod);
        table.getTableHeader().setResizingAllowed(false);
        table.getTableHeader().setReorderingAllowed(false);
        
		scrollPane = new JScrollPane();
		scrollPane.setViewportView(table);		
		scrollPane.setPreferredSize(new Dimension(240,59));
		add(scrollPane);
		
       }
        public JTable getTable(){
        	return table;
        }
        /**
         * The cast assumes that only a JTableStatisticsModel has been put into the table, through
         * the constructor or setModel.
         */
        public JTableStatisticsModel getModel(){
        	return (JTableStatisticsModel)table.getModel();
        }
        /**
         * Add a model to the table
         */
        public void setModel(JTableStatisticsModel model){
        	table.setModel(model);
        }
        /**
         * Puts the table back into the scroll pane's viewport so the view refreshes after the
         * table has changed.
         */
        public void updateScrollPane(){
        	scrollPane.setViewportView(table);
        }
        
    }
