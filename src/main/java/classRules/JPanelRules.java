/*
 * Builds a Swing panel for loading an ARFF dataset, choosing a target class and search settings,
 * and showing the classification rules that a shared HotSpotCAR object derives, as a tree beside a
 * histogram and a summary table. The panel is its own listener for buttons, radio buttons, the
 * rule tree and the variable list, so control always comes back through actionPerformed or one of
 * the two valueChanged methods. Loading a file initializes hotSpotCAR, clears the subpopulation
 * and variable filter strings, and enables the build controls. Building or re-sorting validates
 * the fields, filters the data with both stored strings, sets the options, makes the rules and
 * moves the sorted nodes under the reused root. Tree and list selections then redraw statistics
 * and histograms from hotSpotCAR for the chosen rule and variable.
 */
package classRules;

import general.Diagram;
import general.JListVarChooser;
import general.JTableStatistics;
import general.JTableStatisticsModel;
import general.SubpopulationSelectionFrame;
import general.VariableFilterFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Nearly every control starts disabled, so loading a dataset must come first. Each handler reads
 * and changes the same hotSpotCAR object and root node.
 */
public class JPanelRules extends JPanel implements ActionListener, TreeSelectionListener, ListSelectionListener {

    //Debug on or off?
    boolean debug = true;
    
    //Layout panels
    JPanel jPanelNorth = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel jPanelNorthLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel jPanelNorthLeftLabels = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 10));
    JPanel jPanelNorthLeftTextFields = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel jPanelNorthMiddle = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 1));
    JPanel jPanelNorthRadio = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, -1));
    JPanel jPanelNorthRight = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
    JPanel jPanelNorthRightRight = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
    JPanel jPanelCenter = new JPanel();
    JPanel jPanelSouth = new JPanel();
    JPanel jPanelWest = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel jPanelWestRight = new JPanel();
    
    //Radio buttons for selecting rule sorting
    ButtonGroup buttonGroup = new ButtonGroup();
    JRadioButton jRadioButton1 = new JRadioButton("Confidence");
    JRadioButton jRadioButton2 = new JRadioButton("Support");
    JRadioButton jRadioButton3 = new JRadioButton("Alphabetical");
    JRadioButton jRadioButton4 = new JRadioButton("Likelihood ratio");
    JRadioButton jRadioButton5 = new JRadioButton("Min. value count");
        
    //Buttons
    JButton jButtonRules = new JButton();
    JButton jButtonSelectSubpopulation = new JButton();
    JButton jButtonVariableFilter = new JButton("Select variables...");
    JButton jButtonLoadData = new JButton("Load dataset...");
    /**
     * Index 0 holds a "Select class label..." placeholder after a load, so index i+1 stands for
     * class label i; the build step subtracts one before passing it on.
     */
    JComboBox jComboBox = new JComboBox();
    
    //Tree view
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("No classification rules found.");
    JTree tree = new JTree(root);
    JScrollPane jScrollPane = new JScrollPane(tree);
    
    //Panels
    JPanel jPanelWest1 = new JPanel();
    Diagram jPanelWest2Diagram = null;
    /**
     * Position 0 in this list does not name a variable: both selection handlers subtract one and
     * map the result -1 to the last attribute of the data.
     */
    JListVarChooser jListPanel = new JListVarChooser();
    /**
     * The north sub-panels take their heights from this value: the settings columns at 105 pixels,
     * and the radio, statistics and variable panels at the full 135.
     */
    int northPanelHeight = 135;
    
    //Labels and Text Fields
    JLabel jLabelMinValCount = new JLabel("Min. value count: ");
    JTextField jTextFieldMinValCount = new JTextField(5);
    JLabel jLabelMaxRuleLength = new JLabel("Max. rule length: ");
    JTextField jTextFieldMaxRuleLength = new JTextField(5);
    JLabel jLabelMaxBranchingFactor = new JLabel("Max. branching factor: ");
    JTextField jTextFieldMaxBranchingFactor = new JTextField(5);
    JLabel jLabelMinImprovement = new JLabel("Min. improvement: ");
    JTextField jTextFieldMinImprovement = new JTextField(5);
    JTableStatistics jTableStatistics;
    JTextArea jTextAreaRuleInfo = new JTextArea(2, 30);
    
    //Subpopulation Selection
    SubpopulationSelectionFrame spFrame;
    /**
     * Guards lazy creation of spFrame: it is set on first use, cleared when creation fails and
     * cleared on each new load.
     */
    boolean spIsInitialized = false;
    boolean spFlag = false;
    /**
     * Passed to hotSpotCAR both at load time and on every build; the empty string stands for no
     * subpopulation.
     */
    String spFilterParameters = "";
    
    //Variable Filter
    VariableFilterFrame varFilter;
    /**
     * Guards lazy creation of varFilter; a new load clears it so the next click builds a frame for
     * the new data.
     */
    boolean varFilterIsInitialized = false;
    String varFilterString = "";
    
    //Subgroup discovery object
    HotSpotCAR hotSpotCAR = new HotSpotCAR();
    
    public JPanelRules() throws FileNotFoundException, IOException, Exception {
        super(new BorderLayout());
        // A one-element placeholder lets the statistics table and histogram exist before any
        // dataset is loaded; a load replaces the table model.
        String[] dummy = {""};
        jTableStatistics = new JTableStatistics(new JTableStatisticsModel(dummy, "Rule:"));
        jPanelWest2Diagram = new Diagram(dummy);
        
        //Change font and background of jTextAreaRuleInfo
        this.jTextAreaRuleInfo.setEditable(false);
        this.jTextAreaRuleInfo.setFont(new Font("Arial", Font.PLAIN, 11));
        // A null background makes the text area paint with its parent's background, and a null
        // highlighter turns off text selection highlighting, so the area reads as a label.
        this.jTextAreaRuleInfo.setBackground(null);
        this.jTextAreaRuleInfo.setHighlighter(null);
        
        // The west panel fills the CENTER region, so the tree and the histogram take the space
        // left by the north and south panels.
        this.add(jPanelNorth,BorderLayout.NORTH);
        this.add(jPanelWest, BorderLayout.CENTER);
        this.add(jPanelSouth,BorderLayout.SOUTH);
        this.jPanelNorthLeft.add(jPanelNorthLeftLabels);
        this.jPanelNorthLeft.add(jPanelNorthLeftTextFields);
        this.jPanelNorthLeft.add(jPanelNorthMiddle);
        this.jPanelNorth.add(jPanelNorthLeft);
        this.jPanelNorth.add(jPanelNorthRadio);
        this.jPanelNorth.add(jPanelNorthRight);
        this.jPanelNorth.add(jPanelNorthRightRight);
        this.jPanelNorthLeftLabels.add(jLabelMinValCount);
        this.jPanelNorthLeftLabels.add(jLabelMaxRuleLength);
        this.jPanelNorthLeftLabels.add(jLabelMaxBranchingFactor);
        this.jPanelNorthLeftLabels.add(jLabelMinImprovement);
        this.jPanelNorthLeftTextFields.add(jTextFieldMinValCount);
        this.jPanelNorthLeftTextFields.add(jTextFieldMaxRuleLength);
        this.jPanelNorthLeftTextFields.add(jTextFieldMaxBranchingFactor);
        this.jPanelNorthLeftTextFields.add(jTextFieldMinImprovement);
        this.jPanelNorthMiddle.add(jButtonLoadData);
        this.jPanelNorthMiddle.add(jComboBox);
        this.jPanelNorthMiddle.add(jButtonSelectSubpopulation);
        this.jPanelNorthMiddle.add(jButtonVariableFilter);
        this.jPanelNorthMiddle.add(jButtonRules);
        this.jPanelNorthRadio.add(jRadioButton1);
        this.jPanelNorthRadio.add(jRadioButton2);
        this.jPanelNorthRadio.add(jRadioButton3);
        // jRadioButton4 is not placed in this panel, so four sorting choices appear, while all
        // five join the button group and listeners below.
        this.jPanelNorthRadio.add(jRadioButton5);
        this.buttonGroup.add(jRadioButton1);
        this.buttonGroup.add(jRadioButton2);
        this.buttonGroup.add(jRadioButton3);
        this.buttonGroup.add(jRadioButton4);
        this.buttonGroup.add(jRadioButton5);
        this.jPanelNorthRight.add(this.jTableStatistics);
        this.jPanelNorthRight.add(this.jTextAreaRuleInfo );
        this.jPanelNorthRightRight.add(this.jListPanel);
        this.jPanelWest1.add(this.jScrollPane);
        this.jPanelWest.add(this.jPanelWest1);
        this.jPanelWest.add(jPanelWest2Diagram);
     
        //set sizes
        jPanelNorthLeftLabels.setPreferredSize(new Dimension(115, northPanelHeight-30));
        jPanelNorthLeftTextFields.setPreferredSize(new Dimension(55, northPanelHeight-30));
        jPanelNorthMiddle.setPreferredSize(new Dimension(130, northPanelHeight-30));
        jPanelNorthRadio.setPreferredSize(new Dimension(120, northPanelHeight));
        jPanelNorthRightRight.setPreferredSize(new Dimension(135, northPanelHeight));
        jPanelNorthRight.setPreferredSize(new Dimension(270, northPanelHeight));
        jPanelWest1.setPreferredSize(new Dimension(400, 350));
        // This reads the parent's preferred size, so the scroll pane must already be in
        // jPanelWest1 and that size must be set first; otherwise getParent returns null. Example:
        // 400x350 gives 375x320.
        this.jScrollPane.setPreferredSize(new Dimension(this.jScrollPane.getParent().getPreferredSize().width-25, this.jScrollPane.getParent().getPreferredSize().height-30));
        // The histogram matches the tree panel height, giving 470x350 and an inner drawing size of
        // 445x320 after the same inset.
        this.jPanelWest2Diagram.setPreferredSize(new Dimension(470,jPanelWest1.getPreferredSize().height));
        this.jPanelWest2Diagram.setPrefSize(new Dimension(this.jPanelWest2Diagram.getPreferredSize().width-25, this.jPanelWest2Diagram.getPreferredSize().height-30));
        this.jComboBox.setPreferredSize(new Dimension(130,20));
        this.jButtonSelectSubpopulation.setPreferredSize(new Dimension(130,20));
        this.jButtonVariableFilter.setPreferredSize(new Dimension(130,20));
        this.jButtonRules.setPreferredSize(new Dimension(130,20));
        this.jButtonLoadData.setPreferredSize(new Dimension(130,20));
        
        //set labels and default parameter values
        this.jButtonSelectSubpopulation.setText("Select subpopulation...");
        this.jButtonRules.setText("Build rules");
        // Per the tooltip, 0.67 reads as 67 percent of the target class population, while a value
        // above 1 would be an absolute instance count.
        this.jTextFieldMinValCount.setText("0.67");
        this.jTextFieldMaxRuleLength.setText("2");
        this.jTextFieldMaxBranchingFactor.setText("1000");
        this.jTextFieldMinImprovement.setText("0.05");
        
        //Make buttons look like buttons
        this.jComboBox.setBorder(BorderFactory.createRaisedSoftBevelBorder());
        this.jButtonSelectSubpopulation.setBorder(BorderFactory.createRaisedSoftBevelBorder());
        this.jButtonVariableFilter.setBorder(BorderFactory.createRaisedSoftBevelBorder());
        this.jButtonRules.setBorder(BorderFactory.createRaisedSoftBevelBorder());
        this.jButtonLoadData.setBorder(BorderFactory.createRaisedSoftBevelBorder());
        
        this.jPanelNorthLeft.setBorder(BorderFactory.createTitledBorder("Settings"));
        this.jPanelNorthRadio.setBorder(BorderFactory.createTitledBorder("Sorting Preference"));
        this.jPanelNorthRight.setBorder(BorderFactory.createTitledBorder("Summary Statistics"));
        this.jPanelNorthRightRight.setBorder(BorderFactory.createTitledBorder("Variable Selection"));
        this.jPanelWest1.setBorder(BorderFactory.createTitledBorder("Tree View of Classification Rules"));
        this.jPanelWest2Diagram.setBorder(BorderFactory.createTitledBorder("Histogram"));
        
        //add listeners
        this.jButtonLoadData.addActionListener(this);
        this.jButtonSelectSubpopulation.addActionListener(this);
        this.jButtonVariableFilter.addActionListener(this);
        this.jButtonRules.addActionListener(this);
        this.jRadioButton1.addActionListener(this);
        this.jRadioButton2.addActionListener(this);
        this.jRadioButton3.addActionListener(this);
        this.jRadioButton4.addActionListener(this);
        this.jRadioButton5.addActionListener(this);
        this.jListPanel.jList.addListSelectionListener(this);
        this.tree.addTreeSelectionListener(this);
        
        //Disable buttons
        this.jComboBox.setEnabled(false);
        this.jButtonRules.setEnabled(false);
        this.jButtonSelectSubpopulation.setEnabled(false);
        this.jButtonVariableFilter.setEnabled(false);
        this.jLabelMaxBranchingFactor.setEnabled(false);
        this.jLabelMaxRuleLength.setEnabled(false);
        this.jLabelMinImprovement.setEnabled(false);
        this.jLabelMinValCount.setEnabled(false);
        this.jTextFieldMaxBranchingFactor.setEnabled(false);
        this.jTextFieldMaxRuleLength.setEnabled(false);
        this.jTextFieldMinImprovement.setEnabled(false);
        this.jTextFieldMinValCount.setEnabled(false);
        this.jTableStatistics.setEnabled(false);
        // Selecting the first radio button here means getSelectedSortingPreference returns 0
        // (confidence) until the user picks another.
        this.jRadioButton1.setSelected(true);
        this.jRadioButton1.setEnabled(false);
        this.jRadioButton2.setEnabled(false);
        this.jRadioButton3.setEnabled(false);
        this.jRadioButton5.setEnabled(false);
        this.tree.setEnabled(false);
        
        //set tool tips
        this.jComboBox.setToolTipText("Select the target class.");
        this.jButtonLoadData.setToolTipText("Load a dataset (arff file).");
        this.jButtonVariableFilter.setToolTipText("Select and deselect variables for rule generation.");
        this.jButtonSelectSubpopulation.setToolTipText("Define a dataset subpopulation");
        this.jButtonRules.setToolTipText("Click to build rules for the given parameter settings.");
        this.jTextFieldMinValCount.setToolTipText("The minimum support. Values between 0 and 1 are interpreted as a percentage of the population with the same class; values > 1 are interpreted as an absolute number of instances.");
        this.jTextFieldMaxRuleLength.setToolTipText("Bound the length of a rule. -1 means unbounded.");
        this.jTextFieldMaxBranchingFactor.setToolTipText("Maximum branching factor. The maximum number of children to consider extending each rule with.");
        this.jTextFieldMinImprovement.setToolTipText("Minimum improvement in target value in order to consider adding a new branch/test.");
        this.jLabelMinValCount.setToolTipText(this.jTextFieldMinValCount.getToolTipText());
        this.jLabelMaxRuleLength.setToolTipText(this.jTextFieldMaxRuleLength.getToolTipText());
        this.jLabelMaxBranchingFactor.setToolTipText(this.jTextFieldMaxBranchingFactor.getToolTipText());
        this.jLabelMinImprovement.setToolTipText("Minimum improvement in target class in order to consider adding a new branch/test.");
        this.jRadioButton1.setToolTipText("Sorts rules in descending order w.r.t. their confidence (#Instances of target class supporting the rule/#Instances supporting the rule).");
        this.jRadioButton2.setToolTipText("Sorts rules in descending order w.r.t. their support (#Instances supporting the rule).");
        this.jRadioButton3.setToolTipText("Sorts rules alphabetically");
        this.jRadioButton5.setToolTipText("Sorts rules in descending order w.r.t. their (absolute) min. value count (#Instances of desired class supporting the rule).");
        
        // The shared ToolTipManager is global, so this 12 second dismiss delay applies to every
        // tooltip in the application, not just this panel.
        ToolTipManager.sharedInstance().setDismissDelay(12000);
    }

    
    /**
     * Four independent blocks test the event source; since the sources differ, at most one runs
     * per event. Load, build or sort, subpopulation and variable filter are handled in that order.
     */
    public void actionPerformed(ActionEvent e) {
       
        if (e.getSource()==jButtonLoadData) {
                
                // An empty File resolves to the working directory, so the dialog opens in its
                // datasets subfolder.
                JFileChooser chooser = new JFileChooser(new File("").getAbsolutePath() + "/datasets");

                //only allow arff files to be chosen
                chooser.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        return f.isDirectory() || f.getName().toLowerCase().endsWith(".arff");
                    }

                    public String getDescription() {
                        return "Arff files";
                    }
                });

                // A throwaway frame parents the modal dialog and is disposed right after it
                // returns.
                JFrame chooserFrame = new JFrame("Load a dataset");
                int returnVal = chooser.showOpenDialog(chooserFrame);
                chooserFrame.dispose();
                
                // Cancelling or closing the dialog leaves all state and controls as they were.
                if (returnVal==JFileChooser.APPROVE_OPTION) {
                    File file = chooser.getSelectedFile();
                    // A name typed into the dialog skips the filter, so the extension is checked
                    // here too, ignoring case as the filter does.
                    if (file.getName().toLowerCase().endsWith("arff")) {
                        
                        try {
                            // This uses the subpopulation string from before the reset below. A file
                            // that can't be read or parsed shows the error dialog and changes nothing;
                            // other failures are only logged.
                            hotSpotCAR.inizialize(file, spFilterParameters);
                        } catch (FileNotFoundException ex) {
                            Logger.getLogger(JPanelRules.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Can't read selected file. Please select a valid arff file", "Error: Can't read selected file.", JOptionPane.ERROR_MESSAGE);
                            return;
                        } catch (IOException ex) {
                            Logger.getLogger(JPanelRules.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Can't read selected file. Please select a valid arff file", "Error: Can't read selected file.", JOptionPane.ERROR_MESSAGE);
                            return;
                        } catch (Exception ex) {
                            Logger.getLogger(JPanelRules.class.getName()).log(Level.SEVERE, null, ex);
                        }
                            
                        //Get the class label(s) and put them into the combo box
                        ArrayList classLabels = hotSpotCAR.getClassLabels();
                        this.jComboBox.removeAllItems();
                        this.jComboBox.addItem("Select class label...");
                        for (int i=0; i<classLabels.size(); i++) {
                            // Example: a class attribute named play with labels yes and no yields
                            // "[play is yes]" at index 1 and "[play is no]" at index 2.
                            this.jComboBox.addItem("[" + hotSpotCAR.data.classAttribute().name() + " is " + classLabels.get(i) + "]");
                        }
                        
                        //reset the statistics table for the new class labels
                        String[] st = hotSpotCAR.getClassLabelsAsStringArray();
                        jTableStatistics.setModel(new JTableStatisticsModel(st, "Rule:"));
                        jTableStatistics.updateScrollPane();
                        
                        //Whenever a new file is loaded make certain conditions like a rule was (not) found, subpopulation was(not) set, filter conditions were set, etc.
                        tree.setEnabled(false);
                        spIsInitialized = false;
                        spFilterParameters = "";
                        varFilterIsInitialized = false;
                        varFilterString = "";
                        // The old frames still hold the old variables, so they are closed.
                        if (spFrame != null) spFrame.dispose();
                        if (varFilter != null) varFilter.dispose();
                        //If a new data set is loaded, disable the radio buttons until rules are built
                        jRadioButton1.setEnabled(false);
                        jRadioButton2.setEnabled(false);
                        jRadioButton3.setEnabled(false);
                        jRadioButton4.setEnabled(false);
                        jRadioButton5.setEnabled(false);
                        // The variable list stays disabled here; it is refilled below, but a new
                        // selection in it is meant to follow a successful build.
                        jListPanel.setEnabled(false);
                        
                        //Enable other buttons
                        this.jComboBox.setEnabled(true);
                        this.jButtonRules.setEnabled(true);
                        this.jButtonSelectSubpopulation.setEnabled(true);
                        this.jButtonVariableFilter.setEnabled(true);
                        this.jLabelMaxBranchingFactor.setEnabled(true);
                        this.jLabelMaxRuleLength.setEnabled(true);
                        this.jLabelMinImprovement.setEnabled(true);
                        this.jLabelMinValCount.setEnabled(true);
                        this.jTextFieldMaxBranchingFactor.setEnabled(true);
                        this.jTextFieldMaxRuleLength.setEnabled(true);
                        this.jTextFieldMinImprovement.setEnabled(true);
                        this.jTextFieldMinValCount.setEnabled(true);
                        // Statistics stay disabled after a load; a successful build enables the
                        // inner table at 439.
                        this.jTableStatistics.setEnabled(false);
                        
                        //Reset the rule tree
                        root.removeAllChildren();
                        root.setUserObject("No classification rules found.");
                        this.tree.setSelectionRow(-1);
                        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                        model.setRoot(root);
                        model.reload();
                        
                        //Reset the rule info text area
                        this.jTextAreaRuleInfo.setText("");

                        //Fill the variable chooser list
                        this.jListPanel.setListModel(hotSpotCAR.getVarNames());

                    } else {
                        JOptionPane.showMessageDialog(null, "Can't read selected file. Please select a valid arff file", "Error: Can't read selected file.", JOptionPane.ERROR_MESSAGE);
                    }
                    
                }
                
        }
        
        // Clicking a sorting radio button reruns the full build, with validation, filtering and
        // makeRules, not just a re-sort of existing rules.
        if (e.getSource() == jButtonRules || e.getSource() == jRadioButton1 || e.getSource() == jRadioButton2 || e.getSource() == jRadioButton3 || e.getSource() == jRadioButton4 || e.getSource() == jRadioButton5) {            

            //First check if parameter values are incorrect or not
            boolean everythingOK = true;
            try {
                // Example: "0.67" and "3" parse, while "" or "abc" throw NumberFormatException.
                // The integer fields reject "2.0", so whole numbers are required there.
                Double.valueOf(this.jTextFieldMinValCount.getText()).doubleValue();
            } catch (NumberFormatException ex) {
                everythingOK = false;
                JOptionPane.showMessageDialog(null, "Min. value count has to be a numeric value.", "Error: Min. value count", JOptionPane.ERROR_MESSAGE);
            }
            try {
                Integer.valueOf(this.jTextFieldMaxRuleLength.getText()).intValue();
            } catch (NumberFormatException ex) {
                everythingOK = false;
                JOptionPane.showMessageDialog(null, "Max. rule length has to be an integer value.", "Error: Max. rule length", JOptionPane.ERROR_MESSAGE);
            }
            try {
                Integer.valueOf(this.jTextFieldMaxBranchingFactor.getText()).intValue();
            } catch (NumberFormatException ex) {
                everythingOK = false;
                JOptionPane.showMessageDialog(null, "Min. branching factor has to be an integer value.", "Error: Min. branching factor", JOptionPane.ERROR_MESSAGE);
            }
            try {
                Double.valueOf(this.jTextFieldMinImprovement.getText()).doubleValue();
            } catch (NumberFormatException ex) {
                everythingOK = false;
                JOptionPane.showMessageDialog(null, "Min. improvement has to be a numeric value.", "Error: Min. improvement", JOptionPane.ERROR_MESSAGE);
            }
            // Index 0 is the placeholder entry, so a real class must be chosen before rules are
            // built.
            if (this.jComboBox.getSelectedIndex()==0) {
                everythingOK = false;
                JOptionPane.showMessageDialog(null, "Please choose a the desired class.", "Error: No class specified", JOptionPane.ERROR_MESSAGE);
            }
            
            
            if (everythingOK==true) {
                
                try {
                    // The data is filtered again on every build with the current subpopulation and
                    // variable strings. A filter that fails, such as a condition on a typed value
                    // that is no number, stops the build with an error dialog.
                    hotSpotCAR.filterDataSet(spFilterParameters, varFilterString);
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(JPanelRules.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(JPanelRules.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex) {
                    Logger.getLogger(JPanelRules.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(null, "The subpopulation and variable settings could not be applied. Please click on \"Select subpopulation...\" to check your input.", "Illegal subpopulation filter settings", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                // An empty filtered subpopulation skips option setting and rule building entirely
                // and shows the error dialog in the else branch.
                if (hotSpotCAR.getData().size() > 0) { //If subpopulation size is positive
                
                    //Set the parameter of the hotSpotCAR object
                    this.hotSpotCAR.setHotSpotOptions(this.jComboBox.getSelectedIndex()-1, Double.valueOf(this.jTextFieldMinValCount.getText()), Integer.valueOf(this.jTextFieldMaxBranchingFactor.getText()), Integer.valueOf(this.jTextFieldMaxRuleLength.getText()), Double.valueOf(this.jTextFieldMinImprovement.getText()));

                    //Enable the sorting buttons
                    this.jRadioButton1.setEnabled(true);
                    this.jRadioButton2.setEnabled(true);
                    this.jRadioButton3.setEnabled(true);
                    this.jRadioButton4.setEnabled(true);
                    this.jRadioButton5.setEnabled(true); 
                    this.jTableStatistics.table.setEnabled(true);
                    this.tree.setEnabled(true);

                    //Create the rules
                    try {
                        hotSpotCAR.makeRules();
                        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                        
                        //Set up the tree view
                        root.removeAllChildren();
                        // The root's label comes from hotSpotCAR, replacing the "No classification
                        // rules found." text set on load.
                        root.setUserObject(this.hotSpotCAR.getTreeParentNode());
                        
                        // The radio choice, 0 to 4, picks the order in which the rule nodes come
                        // back under sortedRules.
                        DefaultMutableTreeNode sortedRules = hotSpotCAR.sortRulesTree(this.getSelectedSortingPreference());
                        
                        // Adding a node to root detaches it from its former parent, so child 0 of
                        // sortedRules is always the next unmoved rule and the loop ends once
                        // sortedRules is empty. Without that detaching, this loop would never end.
                        while (sortedRules.getChildCount()>0) {
                            root.add((MutableTreeNode) sortedRules.getChildAt(0));
                        };
                        
                        model.setRoot(root);
                        // Reloading from root makes the tree drop its cached nodes and show the
                        // newly attached rules.
                        model.reload(root);
                    } catch (Exception ex) {
                        Logger.getLogger(JPanelRules.class.getName()).log(Level.SEVERE, null, ex);
                        JOptionPane.showMessageDialog(null, "Rules could not be built: " + ex.getMessage(), "Error: Build rules", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    
                    // A leaf root means no rule node was moved across, so the search found nothing
                    // for these settings.
                    if (root.isLeaf()) {
                        JOptionPane.showMessageDialog(null, "No rules found for specified parameter setting. You may try to reduce min. value count.", "", JOptionPane.INFORMATION_MESSAGE);
                    };

                    // The summary table first shows statistics for the whole filtered data, before
                    // any rule is selected.
                    String[] tableStats = hotSpotCAR.getSumStats();
                    ((JTableStatisticsModel) jTableStatistics.getTable().getModel()).setTableContent(tableStats);
                    jTableStatistics.getTable().repaint();

                    // The list is refilled after each build, so its positions line up with the
                    // variables of the data just filtered.
                    this.jListPanel.setListModel(hotSpotCAR.getVarNames());
                    
                } else {
                    JOptionPane.showMessageDialog(null, "The size of the subpopulation you have specified is zero. Please click on \"Select subpopulation...\" to check your input.", "Illegal subpopulation filter settings", JOptionPane.ERROR_MESSAGE);
                }
                
            } //end everythingOK == true
            
        }
        
        // The frame is built from getDataAll on first use and then only shown again; if creation
        // fails the flag is cleared, so the next click retries.
        if (e.getSource() == jButtonSelectSubpopulation) {
            if (!this.spIsInitialized) {
                this.spIsInitialized = true;

                try {
                    this.spFrame = new SubpopulationSelectionFrame(hotSpotCAR.getDataAll());
                } catch (Exception ex) {
                    Logger.getLogger(JPanelRules.class.getName()).log(Level.SEVERE, null, ex);
                    this.spIsInitialized = false;
                    return;
                }
                this.spFrame.setParentFrame(this);
                this.spFrame.setVisible(true);
            } else {
                this.spFrame.setVisible(true);
            }

        }
        
        // The flag is set before the frame is built, and later clicks just show the existing frame
        // until a new load clears the flag.
        if (e.getSource() == jButtonVariableFilter) {
            if (!this.varFilterIsInitialized) {
                this.varFilterIsInitialized = true;
                this.varFilter = new VariableFilterFrame(hotSpotCAR.getDataAll());
                this.varFilter.setParentFrame(this);
                this.varFilter.setVisible(true);
            } else {
                this.varFilter.setVisible(true);
            }
        }

    }

    /**
     * Redraws the statistics table, the histogram and the rule info for the tree node just
     * selected, using the variable chosen in the list.
     */
    public void valueChanged(TreeSelectionEvent e) {
        
        //Get the selected index for the histogram; with no variable selected, the target is drawn
        int selIndexTitle = Math.max(this.jListPanel.getSelectedIndex(), 0)-1;
        int selIndex = Math.max(this.jListPanel.getSelectedIndex(), 0)  -1;
        if (selIndex==-1) selIndex = hotSpotCAR.getData().numAttributes()-1;
        
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
           this.tree.getLastSelectedPathComponent();

        /* if nothing is selected */ 
        if (node == null) {
            this.jTextAreaRuleInfo.setVisible(false);
            return;
        }

        // The root stands for the whole filtered data, so the statistics and histogram use the
        // unselected values (false).
        if (node.isRoot()) { //redraw the histograms with the complete data set

            String[] tableStats = hotSpotCAR.getSumStats();
            ((JTableStatisticsModel) jTableStatistics.getTable().getModel()).setTableContent(tableStats);
            jTableStatistics.getTable().repaint();

            this.jTextAreaRuleInfo.setVisible(false);

            //Draw the histograms
            if (hotSpotCAR.getData().attribute(selIndex).isNumeric()) {
                this.jPanelWest2Diagram.drawDiagram(2, hotSpotCAR.getValuesForDiagram(false, selIndex), hotSpotCAR.getLegendForDiagram(false, selIndex), hotSpotCAR.getDiagramTitle(selIndexTitle));
            } else {
                this.jPanelWest2Diagram.drawDiagram(1, hotSpotCAR.getValuesForDiagram(false, selIndex), hotSpotCAR.getLegendForDiagram(false, selIndex), hotSpotCAR.getDiagramTitle(selIndexTitle));
            }
        } else {

            Object nodeInfo = node.getUserObject();
            // If rule statistics fail, this empty array is put into the table instead of the
            // previous rule's figures.
            String [] tableStats = new String[0];

            try {
                tableStats = hotSpotCAR.getSumStats(nodeInfo);
            } catch (Exception ex) {
                Logger.getLogger(JPanelRules.class.getName()).log(Level.SEVERE, null, ex);
            }
            ((JTableStatisticsModel) jTableStatistics.getTable().getModel()).setTableContent(tableStats);
            jTableStatistics.getTable().repaint();

            try {
                // This must run before the histogram calls below, which ask for the selected data
                // (true) that this filter prepares.
                hotSpotCAR.filterSelection(nodeInfo);
            } catch (Exception ex) {
                Logger.getLogger(JPanelRules.class.getName()).log(Level.SEVERE, null, ex);
            }

            if (hotSpotCAR.getData().attribute(selIndex).isNumeric()) {
                this.jPanelWest2Diagram.drawDiagram(2, hotSpotCAR.getValuesForDiagram(true, selIndex), hotSpotCAR.getLegendForDiagram(true, selIndex), hotSpotCAR.getDiagramTitle(nodeInfo, selIndexTitle));
            } else {
                this.jPanelWest2Diagram.drawDiagram(1, hotSpotCAR.getValuesForDiagram(true, selIndex), hotSpotCAR.getLegendForDiagram(true, selIndex), hotSpotCAR.getDiagramTitle(nodeInfo, selIndexTitle));
            }

            /* show the info of the selected rule */ 
            this.jTextAreaRuleInfo.setText(hotSpotCAR.getRuleInfo(nodeInfo));
            this.jTextAreaRuleInfo.setVisible(true);
        }
       
    }
    
    /**
     * Maps the checked radio button to an index from 0 to 4 in button order; -1 is returned only
     * when none is checked. The constructor checks the first button.
     */
    public int getSelectedSortingPreference() {
        if (this.jRadioButton1.isSelected()) return 0;
        else if (this.jRadioButton2.isSelected()) return 1;
        else if (this.jRadioButton3.isSelected()) return 2;
        else if (this.jRadioButton4.isSelected()) return 3;        
        else if (this.jRadioButton5.isSelected()) return 4;
        else return -1;
    }

    
    /**
     * Redraws the histogram when a variable is picked, for the whole data or for the rule selected
     * in the tree.
     */
    public void valueChanged(ListSelectionEvent e) {
        //Get the selected index for the histogram
        int selIndexTitle = this.jListPanel.getSelectedIndex()-1;
        int selIndex = this.jListPanel.getSelectedIndex()-1;
        if (selIndex==-1) selIndex = hotSpotCAR.getData().numAttributes()-1;
    
        if (selIndex > -1) {
           
            //Set the labels for the histogram
            this.jPanelWest2Diagram.setClassLabels(hotSpotCAR.getClassLabelsAsStringArray());

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                this.tree.getLastSelectedPathComponent();

            // With no rule or with the root selected, the histogram covers the whole filtered
            // data, and the method returns before the rule branch.
            if (node == null || node.isRoot()) {
                //redraw the histograms with the complete data set
                if (hotSpotCAR.getData().attribute(selIndex).isNumeric()) {
                    this.jPanelWest2Diagram.drawDiagram(2, hotSpotCAR.getValuesForDiagram(false, selIndex), hotSpotCAR.getLegendForDiagram(false, selIndex), hotSpotCAR.getDiagramTitle(selIndexTitle));
                } else {
                    this.jPanelWest2Diagram.drawDiagram(1, hotSpotCAR.getValuesForDiagram(false, selIndex), hotSpotCAR.getLegendForDiagram(false, selIndex), hotSpotCAR.getDiagramTitle(selIndexTitle));
                }
                return;
            }
            
            //redraw histograms for selected rule
            if (!node.isRoot()) {
                Object nodeInfo = node.getUserObject();
                try {
                    // The rule's selection must be applied before the true-mode values are read
                    // for the chosen variable.
                    hotSpotCAR.filterSelection(nodeInfo);
                } catch (Exception ex) {
                    Logger.getLogger(JPanelRules.class.getName()).log(Level.SEVERE, null, ex);
                }
                if (hotSpotCAR.getData().attribute(selIndex).isNumeric()) {
                    this.jPanelWest2Diagram.drawDiagram(2, hotSpotCAR.getValuesForDiagram(true, selIndex), hotSpotCAR.getLegendForDiagram(true, selIndex), hotSpotCAR.getDiagramTitle(nodeInfo, selIndexTitle));
                } else {
                    this.jPanelWest2Diagram.drawDiagram(1, hotSpotCAR.getValuesForDiagram(true, selIndex), hotSpotCAR.getLegendForDiagram(true, selIndex), hotSpotCAR.getDiagramTitle(nodeInfo, selIndexTitle));
                }
            }
            
        }
    }

    /**
     * Only stores the string; it takes effect at the next build, through filterDataSet, and at the
     * next load, before the load clears it.
     */
    public void setSubPopulationOptionString(String options) {
        this.spFilterParameters = options;
    }
    
    /**
     * Only stores the string; the next build passes it to filterDataSet, and a new load resets it
     * to empty.
     */
    public void setVariableFilterString(String filter) {
        this.varFilterString = filter;
    }
    
}
