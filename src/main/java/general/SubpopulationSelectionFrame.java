/*
 * A window where the user builds a subpopulation filter as a chain of conditions on the dataset's
 * attributes. The last attribute of the dataset is left out. The constructor removes the last
 * attribute and fills the variable combo box. Ticking the checkbox enables the rule row. Each Add
 * encodes one condition into currentRule and shows a readable copy in the rule list. Apply joins
 * the encoded conditions with " and " into options and passes that string to the parent panel.
 * setParentFrame must be called before Apply or Cancel is pressed, because both use parentPanel.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;

/**
 * public class SubpopulationSelectionFrame
 * 
 * Frame for choosing the subpopulation (as a combination of different
 * conditions)
 * 
 * This frame holds a lot of interactive functionality which is implemented
 * within the ActionListener-method
 * 
 * 
 */
public class SubpopulationSelectionFrame extends JFrame implements
		ActionListener, ItemListener{
    private JPanel parentPanel; // needed for reference purposes
    public boolean subpopulation = false;
    /**
     * Joined condition string built by Apply; it stays empty when the checkbox is off or no rule
     * was added.
     */
    public String options = "";
    /**
     * Encoded conditions, kept index for index with the entries of jListRulesModel so that
     * removing list rows can remove the matching conditions.
     */
    public ArrayList currentRule = new ArrayList();
    Instances data; // dataset
    /**
     * Names of the attributes left after the last one is removed, in attribute order, so a combo
     * index is also an attribute index into data.
     */
    ArrayList varNames = new ArrayList(); // stores variable names
    public void setParentFrame(JPanel pf){
    	parentPanel = pf;
    }
	
	
    // init variables
	public JPanel jPanelNorth = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public JPanel jPanelWest = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public JPanel jPanelCenter = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public JPanel jPanelEast = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public JPanel jPanelSouth = new JPanel(new FlowLayout(FlowLayout.LEFT));
	
	public JPanel jPanelWest1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	public JPanel jPanelWest2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	public JPanel jPanelWest3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	public JPanel jPanelWest4 = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public JPanel jPanelEastInner = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public JList jListRules = new JList();
	public DefaultListModel jListRulesModel = new DefaultListModel();
	
	public JScrollPane jScrollPaneRules = new JScrollPane(jListRules);
	
	JLabel jLabelVariable = new JLabel("Variable:");
	JLabel jLabelOperator = new JLabel("Operator:");
	JLabel jLabelValue = new JLabel("Value:");
	
	// options
	JCheckBox jCheckBoxSubpopulation = new JCheckBox("Select subpopulation");
	
	// variables
	JComboBox jComboBoxVar1 = new JComboBox();
	JComboBox jComboBoxVar2 = new JComboBox();
	JComboBox jComboBoxVar3 = new JComboBox();
	// operators
	JComboBox jComboBoxOp1 = new JComboBox();
	JComboBox jComboBoxOp2 = new JComboBox();
	JComboBox jComboBoxOp3 = new JComboBox();
	// value, nominal
	JComboBox jComboBoxNom1 = new JComboBox();
	JComboBox jComboBoxNom2 = new JComboBox();
	JComboBox jComboBoxNom3 = new JComboBox();
	// value, numeric
	JTextField jTextFieldNum1 = new JTextField();
	JTextField jTextFieldNum2 = new JTextField();
	JTextField jTextFieldNum3 = new JTextField();
	// logical operands
	JComboBox jComboBoxLogical1 = new JComboBox();
	JComboBox jComboBoxLogical2 = new JComboBox();
       
	JButton jButtonAddRule = new JButton("Add");
	JButton jButtonClearRule = new JButton("Remove selected");
	JButton jButtonApply = new JButton("Apply");
	JButton jButtonCancel = new JButton("Cancel");
	
	/** Constructor of JFrame Layout */
	public SubpopulationSelectionFrame(Instances d) throws Exception{
		
	
		// apply Remove filter on the last attribute
		Remove remove = new Remove();
		// Remove takes 1-based indices, so numAttributes() selects the last attribute; for 5
		// attributes the option is "-R 5".
		String[] removeOptions = {"-R", Integer.toString(d.numAttributes())};
		// deactivating class index before filtering; the caller's class index is set back after
		int classIndex = d.classIndex();
		// The class index is cleared before filtering and restored on the caller's dataset right
		// after, so the passed-in Instances keeps its class setting.
		d.setClassIndex(-1);
		remove.setOptions(removeOptions);
		remove.setInputFormat(d);
		Instances tempInst = Filter.useFilter(d, remove);
		d.setClassIndex(classIndex);
		
		// set instances and collect variable names
		data = tempInst;
		// Attribute order here fixes the combo box indices that convertRow later turns into ATT
		// numbers.
		for (int i=0;i<data.numAttributes();i++){
			varNames.add(data.attribute(i).name());
		}
		
		
		// Frame Properties
		setSize(new Dimension(370, 230));
		setTitle("Specify subpopulation...");
		setResizable(false);
		// The size is set first so the frame can be centred: on a 1920-wide screen, (1920 - 370) /
		// 2 puts the left edge at 775.
		setLocation(((Toolkit.getDefaultToolkit().getScreenSize().width - this
				.getSize().width)) / 2, (Toolkit.getDefaultToolkit()
				.getScreenSize().height - this.getSize().height) / 2);
		setLayout(new BorderLayout());

		// layout
		add(jPanelNorth, BorderLayout.NORTH);
		add(jPanelWest, BorderLayout.WEST);
		add(jPanelCenter, BorderLayout.CENTER);
		add(jPanelEast, BorderLayout.EAST);
		add(jPanelSouth, BorderLayout.SOUTH);
		
		// Wests
		jPanelWest.add(jPanelWest1);
		jPanelWest.add(jPanelWest2);
		
		// north
		jPanelNorth.add(jCheckBoxSubpopulation);
		
		// add compontens to panels
		jPanelWest1.add(jLabelVariable);
		jPanelWest1.add(jLabelOperator);
		jPanelWest1.add(jLabelValue);
		jPanelWest1.add(jButtonAddRule);
		
		jPanelWest2.add(jComboBoxVar1);
		jPanelWest2.add(jComboBoxOp1);
		
		jPanelWest2.add(new JLabel("             "));
		
		jPanelEast.add(jPanelEastInner);
		jPanelEastInner.add(jScrollPaneRules);
		jPanelEastInner.add(jButtonClearRule);
		
		// add borders
		jPanelWest.setBorder(BorderFactory.createTitledBorder("Rule specification"));
		jPanelEast.setBorder(BorderFactory.createTitledBorder("Rule list"));

		
		// sizes
		jPanelWest1.setPreferredSize(new Dimension(55,110));
		jPanelWest2.setPreferredSize(new Dimension(130,110));
		jPanelEastInner.setPreferredSize(new Dimension(130,110));
		
		// sizes on combobox
		jComboBoxVar1.setPreferredSize(new Dimension(120,20));
		jComboBoxOp1.setPreferredSize(new Dimension(35,20));
		jTextFieldNum1.setPreferredSize(new Dimension(60,20));
		jComboBoxNom1.setPreferredSize(new Dimension(60,20));
		
		jLabelVariable.setPreferredSize(new Dimension(65,20));
		jLabelOperator.setPreferredSize(new Dimension(65,20));
		jLabelValue.setPreferredSize(new Dimension(65,20));
		
		// init list
		jListRules.setModel(jListRulesModel);
		// The placeholder row has no entry in currentRule; the first Add removes it.
		jListRulesModel.addElement("No subpopulation");
		jListRules.setVisibleRowCount(5);
		jListRules.setLayoutOrientation(JList.VERTICAL);
		jListRules.setEnabled(false);
		jScrollPaneRules.setPreferredSize(new Dimension(120,70));
		

		
		// listeners
		jCheckBoxSubpopulation.addItemListener(this);
		// Listeners are registered before the combo boxes are filled, so adding the first variable
		// selects it and fires itemStateChanged, which fills the operator and value widgets for
		// attribute 0.
		jComboBoxVar1.addItemListener(this);
		jComboBoxVar2.addItemListener(this);
		jComboBoxVar3.addItemListener(this);	
		jComboBoxLogical1.addItemListener(this);
		jComboBoxLogical2.addItemListener(this);
		
		// options
		jButtonApply.setPreferredSize(new Dimension(98,20));
		jButtonApply.addActionListener(this);
		jButtonApply.setBorder(BorderFactory.createRaisedSoftBevelBorder());
		
		jButtonCancel.setPreferredSize(new Dimension(98,20));
		jButtonCancel.addActionListener(this);
		
		jButtonAddRule.setPreferredSize(new Dimension(50,20));
		jButtonAddRule.setBorder(BorderFactory.createRaisedSoftBevelBorder());
		jButtonAddRule.addActionListener(this);
	

		jButtonClearRule.setPreferredSize(new Dimension(120,20));
		jButtonClearRule.setBorder(BorderFactory.createRaisedSoftBevelBorder());
		jButtonClearRule.addActionListener(this);

		jButtonCancel.setBorder(BorderFactory.createRaisedSoftBevelBorder());

		jPanelSouth.add(jButtonApply);
		
		
		// fill combobox VARs
		Iterator it = varNames.iterator();
		// The three variable combo boxes get the same items in the same order.
		while (it.hasNext()){
			String var = (String) it.next();
			jComboBoxVar1.addItem(var);
			jComboBoxVar2.addItem(var);
			jComboBoxVar3.addItem(var);
			
		}
		// set Components
		setComponentNumNom(0);
		
		// Everything starts disabled until the checkbox is ticked.
		disableEverything();
	}
	/**disable all components**/
	public void disableEverything(){
		jComboBoxVar1.setEnabled(false);
		jComboBoxOp1.setEnabled(false);
		jTextFieldNum1.setEnabled(false);
		jComboBoxNom1.setEnabled(false);
		jButtonAddRule.setEnabled(false);
		jButtonClearRule.setEnabled(false);
		jListRules.setEnabled(false);
	}
	/**
	 * The order of these symbols fixes the operator indices that convertRow expects: 0, 1, 2 for
	 * numeric attributes and 0, 1 for nominal ones.
	 */
	public String[] getOperations(boolean isNumeric){
		if (isNumeric){
			String[] op = {"\u2264","=","\u2265"};
			return op;
			}
		else {String[] op = {"=","\u2260"};
			return op;}
	}
          
	public void actionPerformed(ActionEvent e) {
		// add rule
		if (e.getSource()==jButtonAddRule && jCheckBoxSubpopulation.isSelected()){ 
			// tempString is the readable text for the list, and rulemember is the encoded form
			// stored in currentRule.
			String tempString = "";
			String rulemember;
			// A numeric attribute takes its value from the text field and a nominal one from the
			// value combo box, matching the widget that setComponentNumNom shows.
			if (data.attribute(jComboBoxVar1.getSelectedIndex()).isNumeric()){
				tempString = data.attribute(jComboBoxVar1.getSelectedIndex()).name()+" "+
				jComboBoxOp1.getSelectedItem().toString()+" "+
				jTextFieldNum1.getText();
				rulemember = convertRow(jComboBoxVar1.getSelectedIndex(),jComboBoxOp1.getSelectedIndex(),jTextFieldNum1.getText());
				}
			else {
				tempString = data.attribute(jComboBoxVar1.getSelectedIndex()).name()+" "+
				jComboBoxOp1.getSelectedItem().toString()+" "+
				jComboBoxNom1.getSelectedItem().toString();
				rulemember = convertRow(jComboBoxVar1.getSelectedIndex(),jComboBoxOp1.getSelectedIndex(),jComboBoxNom1.getSelectedItem().toString());
			}
			

			// An empty currentRule means the list still shows only the placeholder, so it is
			// cleared before the first real rule is added.
			if (currentRule.size()<1){
				jListRulesModel.removeAllElements();
				jListRules.setEnabled(true);
				}
			// The display text and the encoded condition are appended together to keep the two
			// lists aligned.
			jListRulesModel.addElement(tempString);
			currentRule.add(rulemember);
		}
		// remove rule
		if (e.getSource()==jButtonClearRule){
			// getSelectedIndices returns indices in ascending order, and each removal shifts later
			// rows down by one, so subtracting i corrects them. Selecting {1, 3} removes row 1
			// first, then row 3 - 1 = 2, which was originally row 3.
			int[] selectedIndices = jListRules.getSelectedIndices();
			if (selectedIndices.length >0){
				for (int i=0;i<selectedIndices.length;i++){
					currentRule.remove(selectedIndices[i]-i);
					jListRulesModel.removeElementAt(selectedIndices[i]-i);
				}
				// When the last rule is removed, the placeholder comes back and the list is
				// disabled again.
				if (jListRulesModel.isEmpty()){
					jListRulesModel.addElement("No subpopulation");
					jListRules.setEnabled(false);
				}
					
			}
		}
		// cancel
		if (e.getSource()==jButtonCancel){
			// Hiding the frame and re-enabling the parent returns control without changing
			// options.
			this.setVisible(false);
			parentPanel.setEnabled(true);
		}
		// apply
		if (e.getSource()==jButtonApply){
			if (jCheckBoxSubpopulation.isSelected()){
				// Each condition is prefixed with " and ", and substring(5) then drops the leading
				// one. For example, "(ATT1 <= 3)" and "(ATT2 is 'a')" become "(ATT1 <= 3) and
				// (ATT2 is 'a')".
				options = "";
				if (currentRule.size()>0){
					for (int i=0;i<currentRule.size();i++){
						options += " and " + currentRule.get(i);	
					}
				options = options.substring(5);	
				}
			}
			else options = "";
			// Class.toString() gives "class " followed by the qualified name, so the text after
			// the first dot is the simple name when the package has one level, for example "class
			// classRules.JPanelRules" gives "JPanelRules".
			if (parentPanel.getClass().toString().substring(parentPanel.getClass().toString().indexOf(".")+1).equals("JPanelRules"))
				((JPanelRules)parentPanel).setSubPopulationOptionString(options);
			if (parentPanel.getClass().toString().substring(parentPanel.getClass().toString().indexOf(".")+1).equals("JPanelTrees"))
				((JPanelTrees)parentPanel).setSubPopulationOptionString(options);
			
			this.setVisible(false);
			parentPanel.setEnabled(true);
		}
	}
	public String getSubPopulationOptionString(){
		
		return options;
	}
	
	/**
	 * A JComboBox fires one event for the deselected item and one for the selected item, so these
	 * handlers can run twice for a single change.
	 */
	public void itemStateChanged(ItemEvent e){
	    if (e.getSource() == jComboBoxVar1){
	    	// set operator components
	    	setOperatorRow1(jComboBoxVar1.getSelectedIndex());
	    	// The operator list and the value widget are both rebuilt for the newly chosen
	    	// attribute, so they always match its type.
	    	setComponentNumNom(jComboBoxVar1.getSelectedIndex());
	    }
	    if (e.getSource() == jCheckBoxSubpopulation){
	    	if (jCheckBoxSubpopulation.isSelected()){
		    	enableRow1();

	    	}
	    	else {
	    		// Unticking the box discards every rule added so far, so ticking it again starts
	    		// from an empty rule.
	    		disableEverything();
	    		jListRulesModel.removeAllElements();
	    		jListRulesModel.addElement("No subpopulations");
	    		currentRule.clear();
	    	}
	    }
	}
	public void setOperatorRow1(int selectedIndex){
    	// The operator list is emptied and refilled, which resets the operator choice each time
    	// the variable changes.
    	boolean isNumeric = data.attribute(selectedIndex).isNumeric();
    	jComboBoxOp1.removeAllItems();
		String[] operations = getOperations(isNumeric);
		for (int i=0;i<operations.length;i++)
			jComboBoxOp1.addItem(operations[i]);
	}
	public void enableRow1(){
		jComboBoxVar1.setEnabled(true);
		jComboBoxOp1.setEnabled(true);
		jTextFieldNum1.setEnabled(true);
		jComboBoxNom1.setEnabled(true);
		jComboBoxLogical1.setEnabled(true);
		jButtonAddRule.setEnabled(true);
		jButtonClearRule.setEnabled(true);
			
	}
	/**
	 * Builds one condition from 0-based indices, writing the attribute as ATT plus its 1-based
	 * number. For example, attribute index 2 with operator 2 and value 5 gives "(ATT3 >= 5)". The
	 * value text is inserted as it was typed.
	 */
	private String convertRow(int attIndex, int opIndex, String value){
		// numeric
		if (data.attribute(attIndex).isNumeric()){
			if (opIndex==0)//"<="
				return "(ATT"+Integer.toString(attIndex+1)+" <= "+value+")";
			else if (opIndex==1)//"="
				return "(ATT"+Integer.toString(attIndex+1)+" = "+value+")";
			else if (opIndex==2)//">="
				return "(ATT"+Integer.toString(attIndex+1)+" >= "+value+")";
			}
			
		else{
			// Nominal values are put in single quotes, and inequality is written as a negated "is"
			// condition.
			if (opIndex==0)//"="
				return "(ATT"+Integer.toString(attIndex+1)+" is '"+value+"')";
			else if (opIndex==1)//"!="
				return "(not (ATT"+Integer.toString(attIndex+1)+" is '"+value+"'))";
				
		}
	// Reached for any operator index the branches do not cover, such as -1 when no operator is
	// selected, and yields an empty condition.
	return "";
	}
	private void setComponentNumNom(int index){
		
    	// Only one value widget is shown at a time: nominal attributes get a combo box and all
    	// others get the text field.
    	if (data.attribute(index).isNominal()){
    		jPanelWest2.remove(jTextFieldNum1);
    		jPanelWest2.add(jComboBoxNom1);
    		// The combo box is refilled with the attribute's declared values in their declared
    		// order.
    		jComboBoxNom1.removeAllItems();
   			for (int i=0;i<data.attribute(index).numValues();i++){
    			jComboBoxNom1.addItem(data.attribute(index).value(i));
    		}	
    		this.repaint();
    	}
    	else{
    		// Removing a component that is not in the panel has no effect, so this swap works
    		// whichever widget was shown before.
    		jPanelWest2.remove(jComboBoxNom1);
    		jPanelWest2.add(jTextFieldNum1);
    		this.repaint();
		}
		
		
    	}

}
