/*
 * Lets the user split a dataset's attributes into a selected and a deselected list, and returns
 * the deselected ones to a parent panel as a filter string. The constructor fills the selected
 * list with every attribute name except the last. The arrow buttons move highlighted names between
 * the two list models, and valueChanged keeps only one list's selection live and enables the
 * matching arrow. Apply turns the deselected names into 1-based attribute indices, hands them to
 * the parent, hides the frame and re-enables the parent; Cancel only hides and re-enables.
 * setParentFrame must be called before Apply or Cancel is pressed.
 */
package general;

import classRules.JPanelRules;

import obdeLia.JPanelTrees;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import layout.SpringUtilities;

import weka.core.Instances;

/**
 * Frame to allow 
 * user to select a subset of variables for use
 * in modelling.
 * Gives user options for selcting a subset of
 * variables to use in modelling.
 * Designed to be loaded from another frame
 * which deals with the results.
 */
public class VariableFilterFrame extends JFrame implements ActionListener, ListSelectionListener{

	/**
	 * Receives the filter string on Apply, and stays null until setParentFrame is called.
	 */
	private JPanel parentPanel = null;
	Instances data;
	JPanel jPanel = new JPanel(new SpringLayout());
	JPanel jPanelSelectButtons = new JPanel(new BorderLayout());
	JPanel jPanelSouth = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JScrollPane jScrollPaneSelected = null;
	JScrollPane jScrollPaneDeSelected = null;
	JList jListSelected = new JList();
	JList jListDeSelected = new JList();
	/**
	 * The two models split the listed names between them; moving a name removes it from one model
	 * and appends it to the other.
	 */
	DefaultListModel defaultListModelSelected = new DefaultListModel();
	DefaultListModel defaultListModelDeSelected = new DefaultListModel();

	/**
	 * <<< moves names from the deselected list in the right column into the selected list in the
	 * left column, and >>> does the reverse.
	 */
	JButton jButtonAdd = new JButton("<<<");
	JButton jButtonRemove = new JButton(">>>");
	JButton jButtonApply = new JButton("Apply");
	JButton jButtonCancel = new JButton("Cancel");
	JLabel jLabelSelected = new JLabel("Selected variables");
	JLabel jLabelDeSelected = new JLabel("Deselected variables");

	public VariableFilterFrame(Instances data){

		setSize(new Dimension(360, 300));
		setTitle("Select variables...");
		setResizable(false);
		setLayout(new BorderLayout());
		this.data = data;			

		// centre        
		setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - getSize().width)/2, (Toolkit.getDefaultToolkit().getScreenSize().height - getSize().height)/2);  	

		// Stops one short of numAttributes, so the last attribute is never offered; with 5
		// attributes only indices 0 to 3 are listed.
		for(int i = 0; i < data.numAttributes()-1; i++){
			defaultListModelSelected.add(i, data.attribute(i).name());
		}

		jListSelected.setModel(defaultListModelSelected);
		jListDeSelected.setModel(defaultListModelDeSelected);

		jListSelected.setLayoutOrientation(JList.VERTICAL);
		jListDeSelected.setLayoutOrientation(JList.VERTICAL);

		jPanelSelectButtons.add(jButtonAdd, BorderLayout.NORTH);
		jPanelSelectButtons.add(jButtonRemove, BorderLayout.SOUTH);

		jScrollPaneSelected = new JScrollPane(jListSelected);
		jScrollPaneDeSelected = new JScrollPane(jListDeSelected);

		jPanel.add(jLabelSelected);
		
		// The empty label fills the middle cell of the label row so the grid stays 2 rows by 3
		// columns, with the arrow buttons below it.
		jPanel.add(new JLabel(""));
		jPanel.add(jLabelDeSelected);
		jPanel.add(jScrollPaneSelected);
		jPanel.add(jPanelSelectButtons);
		jPanel.add(jScrollPaneDeSelected);		
		// Lays the six components out row by row as a 2 by 3 grid, with 3 pixel starting offsets
		// and 3 pixel padding.
		SpringUtilities.makeCompactGrid(jPanel, 2, 3, 3, 3, 3, 3);

		jPanelSouth.add(jButtonApply);
		jPanelSouth.add(jButtonCancel);

		add(jPanel, BorderLayout.WEST);
		add(jPanelSouth, BorderLayout.SOUTH);

		jPanel.setPreferredSize(new Dimension(350, 250));
		jScrollPaneSelected.setPreferredSize(new Dimension(130, 190));
		jScrollPaneDeSelected.setPreferredSize(jScrollPaneSelected.getPreferredSize());
		// Each arrow is half the list height (190 * 0.5 = 95), so the two stacked buttons together
		// span the list.
		jButtonAdd.setPreferredSize(new Dimension(50, (int)(jScrollPaneSelected.getPreferredSize().height * 0.5)));
		jButtonRemove.setPreferredSize(jButtonAdd.getPreferredSize());

		jPanel.setBorder(BorderFactory.createTitledBorder(""));

		jButtonAdd.addActionListener(this);
		jButtonApply.addActionListener(this);
		jButtonCancel.addActionListener(this);
		jButtonRemove.addActionListener(this);
		jListSelected.addListSelectionListener(this);
		jListDeSelected.addListSelectionListener(this);

		// The arrows start disabled; valueChanged enables one only once its source list has a
		// selection.
		jButtonAdd.setEnabled(false);
		jButtonRemove.setEnabled(false);


	} // end constructor

	public void actionPerformed(ActionEvent e) {	

		if(e.getSource() == jButtonAdd){

			// Moved names are appended to the end of the selected list, so the original attribute
			// order is not restored.
			ArrayList<String> selString = new ArrayList<String>();
			selString.addAll(jListDeSelected.getSelectedValuesList());

			for(int i = 0; i < selString.size(); i++){
				defaultListModelDeSelected.removeElement(selString.get(i));
				defaultListModelSelected.addElement(selString.get(i));
			}
		}

		if(e.getSource() == jButtonRemove){

			ArrayList<String> selString = new ArrayList<String>();
			selString.addAll(jListSelected.getSelectedValuesList());

			for(int i = 0; i < selString.size(); i++){
				defaultListModelSelected.removeElement(selString.get(i));
				defaultListModelDeSelected.addElement(selString.get(i));
			}

		}

		if(e.getSource() == jButtonApply){

			String filter = "";
			// build a comma separated list of 1-based indices of the deselected attributes
			if(defaultListModelDeSelected.size() > 0){

				for(int i = 0; i < defaultListModelDeSelected.size(); i++){
					// Looks each name up in the dataset to get its 0-based index and adds 1;
					// deselecting the names at indices 2 and 4 gives "3,5," before the trim.
					filter += Integer.toString(data.attribute(defaultListModelDeSelected.get(i).toString()).index()+ 1) + ",";
				}
				// Drops the trailing comma; with nothing deselected, the filter stays an empty
				// string.
				filter = filter.substring(0, filter.lastIndexOf(","));
			}
			
			// Class.toString gives "class " plus the qualified name, so the text after the first
			// dot is the simple name: "class classRules.JPanelRules" becomes "JPanelRules". A
			// parent of neither type gets no filter, but the frame still closes.
			if(parentPanel.getClass().toString().substring(parentPanel.getClass().toString().indexOf(".")+1).equals("JPanelRules")){
				((JPanelRules)parentPanel).setVariableFilterString(filter);
			}
			
			if(parentPanel.getClass().toString().substring(parentPanel.getClass().toString().indexOf(".")+1).equals("JPanelTrees")){
				((JPanelTrees)parentPanel).setVariableFilterString(filter);
			}
			
			// Hiding rather than disposing keeps both lists as they are if the frame is shown
			// again.
			setVisible(false);
			parentPanel.setEnabled(true);
		}

		// Cancel leaves the parent's filter unchanged.
		if(e.getSource() == jButtonCancel){
			setVisible(false);
			parentPanel.setEnabled(true);
		}


	}

	/**
	 * Both overloads store into the same field; this one is chosen when the argument's static type
	 * is JPanelRules.
	 */
	public void setParentFrame(JPanelRules rulesPanel){
		this.parentPanel = rulesPanel; 
	}
	public void setParentFrame(JPanel panel){
		this.parentPanel = panel; 
	}
	public void valueChanged(ListSelectionEvent e) {
		// A selection in one list clears the other, so only one move direction applies at a time.
		// Only a new selection clears, so the clearing doesn't bounce back and undo it.
		if(e.getSource() == jListSelected){
			if(!jListSelected.isSelectionEmpty()){
				jListDeSelected.clearSelection();
				jButtonRemove.setEnabled(true);
			}else{
				// An emptied selection disables the arrow, so a move always has something to move.
				jButtonRemove.setEnabled(false);
			}
		}

		if(e.getSource() == jListDeSelected){
			if(!jListDeSelected.isSelectionEmpty()){
				jListSelected.clearSelection();
				jButtonAdd.setEnabled(true);
			}else{
				jButtonAdd.setEnabled(false);
			}
		}

	} // end valueChanged

}
