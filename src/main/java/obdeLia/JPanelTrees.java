/*
 * Builds a Swing panel for inducing a J48 decision tree from an ARFF dataset and exploring it
 * through a settings area, a JTree of the induced tree, a per-class statistics table and a
 * histogram of one chosen attribute. The panel listens to its own buttons, its variable list and
 * its tree, and hands all data work to a single J48Trees instance. The controls impose an order:
 * Load dataset enables the settings and filter buttons. Generate tree filters the data, builds the
 * tree and enables the tree view and visualizer. Only after that do tree selections drive the
 * table and histogram. The two public setters store the filter strings that Generate tree reads,
 * and loading a new dataset resets both.
 */
package obdeLia;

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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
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

import weka.gui.treevisualizer.PlaceNode2;
import weka.gui.treevisualizer.TreeVisualizer;

public class JPanelTrees extends JPanel implements ActionListener, TreeSelectionListener, ListSelectionListener{
	
	boolean debug=true;

	//Panels
	JPanel jPanelNorth=new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel jPanelNorthLeft=new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel jPanelNorthLeftLabels=new JPanel(new FlowLayout(FlowLayout.LEFT,0,10));
	JPanel jPanelNorthLeftTextFields=new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel jPanelNorthMiddle=new JPanel(new FlowLayout(FlowLayout.LEFT,0,5));
	JPanel jPanelNorthRadio=new JPanel (new FlowLayout(FlowLayout.LEFT,0,5));
	JPanel jPanelNorthRight=new JPanel(new FlowLayout(FlowLayout.LEFT,0,5));
	JPanel jPanelNorthRightRight=new JPanel(new FlowLayout(FlowLayout.LEFT,0,5));
	JPanel jPanelCenter=new JPanel();
	JPanel jPanelSouth=new JPanel();
	JPanel jPanelWest=new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel jPanelWestRight=new JPanel();
	
	//Buttons
	JButton jButtonGenerateTree=new JButton();
	JButton jButtonSelectSubpopulation=new JButton();
	JButton jButtonVariableFilter=new JButton("Filter variables...");
	JButton jButtonLoadData=new JButton("Load dataset...");
	
	/**
	 * Shown as a placeholder until a tree is built; Generate tree replaces this field with the
	 * root returned by J48Trees, and a later load clears whichever root is current and restores
	 * this text.
	 */
	DefaultMutableTreeNode root=new DefaultMutableTreeNode("Decision tree has not been initialized.");
	JTree  tree=new JTree(root);
	JScrollPane jScrollPane=new JScrollPane(tree);
	JPanel jPanelWest1=new JPanel(); 
	
	Diagram jPanelWest2Diagram=null;
	
	/**
	 * Entry 0 of this list is treated as the last attribute of the data, and entry k (k>0) as
	 * attribute k-1, by both valueChanged methods.
	 */
	JListVarChooser jListPanel=new JListVarChooser();
	/**
	 * Shared height for the north sub-panels; those with inner margins use it minus 30, e.g.
	 * 135-30=105 pixels.
	 */
	int northPanelHeight=135;
	
	//Labels
	JLabel jLabelMinNumLeafObj=new JLabel ("Min. leaf size: ");
	
	//TextFields
	JTextField jTextFieldMinNumLeafObj=new JTextField(5);
	
	//Labels
	JLabel jLabelConfFactor=new JLabel ("Pruning factor: ");
	
	//TextFields
	JTextField jTextFieldConfFactor=new JTextField(5);
	
	//Labels
	JLabel jLabelBinarySplits=new JLabel ("Only binary splits: ");
	
	JCheckBox jCheckBoxBinarySplits=new JCheckBox ("");

	//Buttons Radio
	JButton jButtonDisplayTree=new JButton ("Visualize tree");
	
	//Table
	JTableStatistics jTableStatistics=null;
	
	//Text Field
	JTextArea jTextAreaTreePerformance=new JTextArea(2,30);
	
	//Frames
	SubpopulationSelectionFrame spFrame;
	/**
	 * spIsInitialized and varFilterIsInitialized mark whether the matching frame exists for the
	 * current dataset; a load sets both back to false so the next click builds a frame from the
	 * new data.
	 */
	boolean spIsInitialized=false; 
	boolean spFlag=false;
	/**
	 * Subpopulation filter string passed to J48Trees on load and on every Generate tree; empty
	 * until set through setSubPopulationOptionString.
	 */
	String spFilterParameters="";

	VariableFilterFrame varFilter;
	boolean varFilterIsInitialized=false;
	/**
	 * Variable filter string passed to filterDataSet on Generate tree; empty until set through
	 * setVariableFilterString.
	 */
	String varFilterString="";
	
	//classes
	J48Trees j48Trees=new J48Trees();
	
	//constructor
	public JPanelTrees() throws FileNotFoundException, IOException, Exception
	{
		super(new BorderLayout());
		
		// A one-entry empty label array lets the statistics table and the histogram be constructed
		// before any dataset exists; a load gives the table a model built from the real class
		// labels.
		String dummy[]={""};
		jTableStatistics=new JTableStatistics(new JTableStatisticsModel(dummy,"Node:"));
		jPanelWest2Diagram=new Diagram(dummy);
		jTextAreaTreePerformance.setEditable(false);
		jTextAreaTreePerformance.setFont(new Font("Arial",Font.PLAIN,11));
		// A null background makes the read-only text area take its parent's background, and
		// removing the highlighter stops selected text from being highlighted.
		jTextAreaTreePerformance.setBackground(null);
		jTextAreaTreePerformance.setHighlighter(null);
		
		//packGUI
		this.add(jPanelNorth,BorderLayout.NORTH);
		this.add(jPanelWest,BorderLayout.CENTER);
		this.add(jPanelSouth,BorderLayout.SOUTH);
		
		//CONFIG NORTH PANEL
		jPanelNorthLeft.add(jPanelNorthLeftLabels);
		jPanelNorthLeft.add(jPanelNorthLeftTextFields);
		jPanelNorthLeft.add(jPanelNorthMiddle);
		jPanelNorth.add(jPanelNorthLeft);
		jPanelNorth.add(jPanelNorthRadio);
		jPanelNorth.add(jPanelNorthRight);
		jPanelNorth.add(jPanelNorthRightRight);
		jPanelNorthLeftLabels.add(jLabelMinNumLeafObj);
		jPanelNorthLeftLabels.add(jLabelConfFactor);
		jPanelNorthLeftLabels.add(jLabelBinarySplits);
		jPanelNorthLeftTextFields.add(jTextFieldMinNumLeafObj);
		jPanelNorthLeftTextFields.add(jTextFieldConfFactor);
		jPanelNorthLeftTextFields.add(jCheckBoxBinarySplits);
		jPanelNorthMiddle.add(jButtonLoadData);
		jPanelNorthMiddle.add(jButtonSelectSubpopulation);
		jPanelNorthMiddle.add(jButtonVariableFilter);
		jPanelNorthMiddle.add(jButtonGenerateTree);
		jPanelNorthRadio.add(jButtonDisplayTree);
		jPanelNorthRight.add(jTableStatistics);
		jPanelNorthRight.add(jTextAreaTreePerformance);
		jPanelNorthRightRight.add(jListPanel);
		jPanelWest1.add(jScrollPane);
		jPanelWest.add(jPanelWest1);
		jPanelWest.add(jPanelWest2Diagram);
		//Set Preferred SIZES
		jPanelNorthLeftLabels.setPreferredSize(new Dimension(115,northPanelHeight-30));
		jPanelNorthLeftTextFields.setPreferredSize(new Dimension(55,northPanelHeight-30));
		jPanelNorthMiddle.setPreferredSize(new Dimension(130,northPanelHeight-30));
		jPanelNorthRadio.setPreferredSize(new Dimension(120,northPanelHeight));
		jPanelNorthRightRight.setPreferredSize(new Dimension(135,northPanelHeight));
		jPanelNorthRight.setPreferredSize(new Dimension(270,northPanelHeight));
		jPanelWest1.setPreferredSize (new Dimension(400,350));
		// getParent() only works because jScrollPane was added to jPanelWest1 above; the result is
		// the parent's 400x350 minus margins, i.e. 375x320.
		jScrollPane.setPreferredSize(new Dimension(jScrollPane.getParent().getPreferredSize().width-25,jScrollPane.getParent().getPreferredSize().height-30));
		// The histogram matches the tree view's height, 470x350, and its inner drawing size
		// becomes 445x320 with the same 25/30 margins.
		jPanelWest2Diagram.setPreferredSize(new Dimension(470,jPanelWest1.getPreferredSize().height));
		jPanelWest2Diagram.setPrefSize(new Dimension(jPanelWest2Diagram.getPreferredSize().width-25,jPanelWest2Diagram.getPreferredSize().height-30));
		jButtonSelectSubpopulation.setPreferredSize(new Dimension(130,20));
		jButtonVariableFilter.setPreferredSize(new Dimension(130,20));
		jButtonGenerateTree.setPreferredSize(new Dimension(130,20));
		jButtonLoadData.setPreferredSize(new Dimension(130,20));
		jButtonDisplayTree.setPreferredSize(new Dimension(105,northPanelHeight-30));
		
		//Initialize GUI
		jButtonSelectSubpopulation.setText("Select subpopulation...");
		jButtonGenerateTree.setText("Generate tree");
		jTextFieldMinNumLeafObj.setText("4");
		jTextFieldConfFactor.setText("0.9");
		jCheckBoxBinarySplits.setSelected(true);
		jButtonSelectSubpopulation.setBorder(BorderFactory.createRaisedSoftBevelBorder());
		jButtonVariableFilter.setBorder(BorderFactory.createRaisedSoftBevelBorder());
		jButtonGenerateTree.setBorder(BorderFactory.createRaisedSoftBevelBorder());
		jButtonDisplayTree.setBorder(BorderFactory.createRaisedSoftBevelBorder());
		jButtonLoadData.setBorder(BorderFactory.createRaisedSoftBevelBorder());
		jPanelNorthLeft.setBorder(BorderFactory.createTitledBorder("Settings"));
		jPanelNorthRadio.setBorder(BorderFactory.createTitledBorder("Tree visualization"));
		jPanelNorthRight.setBorder(BorderFactory.createTitledBorder("Summary statistics"));
		jPanelNorthRightRight.setBorder(BorderFactory.createTitledBorder("Variable selection"));
		jPanelWest1.setBorder(BorderFactory.createTitledBorder("Tree view"));
		jPanelWest2Diagram.setBorder(BorderFactory.createTitledBorder("Histogram"));
		
		//Actionlistener
		jButtonLoadData.addActionListener(this);
		jButtonSelectSubpopulation.addActionListener(this);
		jButtonVariableFilter.addActionListener(this);
		jButtonGenerateTree.addActionListener(this);
		jButtonDisplayTree.addActionListener(this);
		jListPanel.jList.addListSelectionListener(this);
		tree.addTreeSelectionListener(this);
		
		//setEnabled
		jButtonDisplayTree.setEnabled(false);
		tree.setEnabled(false);
		jLabelBinarySplits.setEnabled(false);
		jLabelConfFactor.setEnabled(false);
		jLabelMinNumLeafObj.setEnabled(false);
		jCheckBoxBinarySplits.setEnabled(false);
		jTextFieldConfFactor.setEnabled(false);
		jTextFieldMinNumLeafObj.setEnabled(false);
		jButtonGenerateTree.setEnabled(false);
		jButtonSelectSubpopulation.setEnabled(false);
		jButtonVariableFilter.setEnabled(false);
		
		//Set ToolTips
		jButtonLoadData.setToolTipText("Load a dataset (arff file).");
		jButtonDisplayTree.setToolTipText("Displays a graphical visualisation of the constructed decision tree.");
		jButtonSelectSubpopulation.setToolTipText("Define a dataset subpopulation");
		jButtonGenerateTree.setToolTipText("Click to induce a decision tree for the given parameter settings.");
		jButtonVariableFilter.setToolTipText("Select or deselect variables for tree induction.");
		jTextFieldMinNumLeafObj.setToolTipText("The minimum number of objects per leaf node.");
		jTextFieldConfFactor.setToolTipText("The confidence factor for decision tree pruning. Higher values imply more pruning.");
		jCheckBoxBinarySplits.setToolTipText("Whether or not only binary splits are used for nominal attributes.");
		jLabelMinNumLeafObj.setToolTipText("The minimum number of objects per leaf node.");
		jLabelConfFactor.setToolTipText("The confidence factor for decision tree pruning. Higher values imply more pruning.");
		jLabelBinarySplits.setToolTipText("Whether or not only binary splits are used for nominal attributes.");
		
		
		//Change dismissdelay
		ToolTipManager.sharedInstance().setDismissDelay(12000);

	}
	
	/**
	 * Dispatches on the event source; each branch handles one button and the branches are
	 * independent checks, so exactly one matches per click.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource()==jButtonLoadData){
			// The chooser opens in a "datasets" folder below the process's working directory and
			// shows only directories and .arff files.
			JFileChooser chooser = new JFileChooser (new File("").getAbsolutePath().concat("/datasets"));
			chooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().toLowerCase().endsWith(".arff");
			}
			public String getDescription() {
				return "Arff files";
			}
			});
			JFrame chooserFrame = new JFrame ("Load a dataset");
			// A temporary frame parents the dialog and is disposed as soon as the dialog returns,
			// whether or not a file was chosen.
			int returnVal = chooser.showOpenDialog(chooserFrame);
			chooserFrame.dispose();
			if(returnVal == JFileChooser.APPROVE_OPTION) 
			{
				File file = chooser.getSelectedFile();
				
				// Checks the name's ending without the dot, ignoring case as the filter does.
				if (file.getName().toLowerCase().endsWith("arff")) // check for correct file extension
				{
					
					// A file that can't be read or parsed shows the error dialog and changes nothing.
					try {
						j48Trees.inizialize(file,spFilterParameters);
						
					} catch (FileNotFoundException ex) {
						Logger.getLogger(JPanelTrees.class.getName()).log(Level.SEVERE, null, ex);
						JOptionPane.showMessageDialog(null, "Can't read selected file. Please select a valid arff file", "Error: Can't read selected file.", JOptionPane.ERROR_MESSAGE);
						return;
					} catch (IOException ex) {
						Logger.getLogger(JPanelTrees.class.getName()).log(Level.SEVERE, null, ex);
						JOptionPane.showMessageDialog(null, "Can't read selected file. Please select a valid arff file", "Error: Can't read selected file.", JOptionPane.ERROR_MESSAGE);
						return;
					} catch (Exception ex) {
						// Other exceptions are only logged; unlike the two cases above, the method
						// carries on and the reset below still runs.
						Logger.getLogger(JPanelTrees.class.getName()).log(Level.SEVERE, null, ex);
					}
					// The statistics table gets a fresh model with one row label per class of the
					// loaded data.
					String st[]=j48Trees.getClassLabelsAsStringArray();
					jTableStatistics.setModel(new JTableStatisticsModel(st,"Node:"));
					jTableStatistics.updateScrollPane();
					
					// The rest of this branch returns the panel to its pre-tree state for the new
					// data: filter strings emptied, old filter frames closed, settings enabled,
					// tree reset to the placeholder, performance text cleared.
					tree.setEnabled(false);
					//Variable to indicate if the filter windows have been loaded at least once
					spIsInitialized=false;//set to false: Variables were loaded new -> Subpopulation-Parameters must be resetted;
					spFilterParameters="";
					varFilterIsInitialized=false;//set to false: Variables were loaded new -> Variable-Filter-Parameters must be resetted;
					varFilterString="";
					// The old frames still hold the old variables, so they are closed.
					if (spFrame!=null) spFrame.dispose();
					if (varFilter!=null) varFilter.dispose();
					
					jListPanel.setEnabled(false);
					jButtonGenerateTree.setEnabled(true);
					jButtonSelectSubpopulation.setEnabled(true);
					jButtonVariableFilter.setEnabled(true);
					jLabelBinarySplits.setEnabled(true);
					jLabelConfFactor.setEnabled(true);
					jLabelMinNumLeafObj.setEnabled(true);
					jCheckBoxBinarySplits.setEnabled(true);
					jTextFieldConfFactor.setEnabled(true);
					jTextFieldMinNumLeafObj.setEnabled(true);
					jTableStatistics.setEnabled(false);
					// root may be the induced tree from an earlier Generate, so its children are
					// dropped and its text reset before it is set as the model root again.
					root.removeAllChildren();
					root.setUserObject("Decision tree has not been initialized.");
					tree.setSelectionRow(-1);
					DefaultTreeModel model=(DefaultTreeModel) tree.getModel();
					model.setRoot(root);
					model.reload();
					// clear performance statistics
					jTextAreaTreePerformance.setText("");
					// fill the variable list
					jListPanel.setListModel(j48Trees.getVarNames());
				}
				else
				{
					JOptionPane.showMessageDialog(null, "Can't read selected file. Please select a valid arff file", "Error: Can't read selected file.", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		}
		// Both fields are checked before anything runs, and each bad field shows its own dialog,
		// so two errors can appear in one click.
		if (e.getSource()==jButtonGenerateTree){
			boolean everythingOK=true;
			try{				
				Integer.valueOf(jTextFieldMinNumLeafObj.getText());
			}
			catch(NumberFormatException ex){
				everythingOK=false;
				JOptionPane.showMessageDialog(null, "'Min. leaf objects' has to be an integer value.", "Error: Min. leaf objects", JOptionPane.ERROR_MESSAGE);
			}
			try{//Check if factor is set correctly 
				Double.valueOf(jTextFieldConfFactor.getText());
			}
			catch(NumberFormatException ex){
				everythingOK=false;
				JOptionPane.showMessageDialog(null, "'Pruning factor' has to be a numeric value.", "Error: Pruning factor", JOptionPane.ERROR_MESSAGE);
			}
			// The values are parsed again for setJ48Options; the pruning factor is passed as 1
			// minus the entry, so the default 0.9 becomes about 0.1 and larger entries give
			// smaller confidence values.
			if (everythingOK){
				//everythingOK should be true if no exception has been catched
				try {
					//filter data with actual filter settings
					j48Trees.setJ48Options(jCheckBoxBinarySplits.isSelected(),1-Double.valueOf(jTextFieldConfFactor.getText()),Integer.valueOf(jTextFieldMinNumLeafObj.getText()));
					jTableStatistics.table.setEnabled(true);
					// The data is refiltered on every click from the stored subpopulation and
					// variable strings, so changes in either frame take effect here.
					j48Trees.filterDataSet(spFilterParameters,varFilterString);
					// An empty result means the subpopulation matched no rows; the tree is not
					// rebuilt and the previous tree and statistics stay on screen.
					if (j48Trees.getData().size()>0){
						j48Trees.makeTree();
						DefaultTreeModel model=(DefaultTreeModel) tree.getModel();
						// The old root's children are cleared before the field is pointed at the
						// new structure, and the model must get the new root for the JTree to show
						// it.
						root.removeAllChildren();
						root=j48Trees.getTreeStructure();
						model.setRoot(root);
						model.reload(root);
						// getRowCount() grows as rows are expanded, so the loop also reaches rows
						// revealed by earlier expansions and opens the whole tree.
						for (int i=0;i<tree.getRowCount();i++){
							tree.expandRow(i);
						}
						// Without a node selected, the table shows whole-data statistics, which
						// are the same figures the root selection shows later.
						String[] tableStats=j48Trees.getSumStats();
						((JTableStatisticsModel)jTableStatistics.getTable().getModel()).setTableContent(tableStats);
						jTableStatistics.getTable().repaint();
						
						jListPanel.setListModel(j48Trees.getVarNames());
						
						// The visualizer and node selection are only enabled once a tree exists,
						// because both read the tree J48Trees built in makeTree.
						jButtonDisplayTree.setEnabled(true);
						tree.setEnabled(true);
						jTextAreaTreePerformance.setText(j48Trees.getClassifierPerformance());
						
					}
					else{//Subpopulation Filter is leading to population of size 0 -> PROBLEM!!
						JOptionPane.showMessageDialog(null, "The size of the subpopulation you have specified is zero."
								+" Please click on \"Select subpopulation...\" to check your input.", "Illegal subpopulation filter settings", JOptionPane.ERROR_MESSAGE);
					}
				} catch (Exception ex) {
					// Any failure while filtering or building is logged and its message shown; the
					// earlier tree, if any, stays as it was.
					Logger.getLogger(JPanelTrees.class.getName()).log(Level.SEVERE, null, ex);
					JOptionPane.showMessageDialog(null, "The tree could not be generated: "+ex.getMessage(), "Error: Generate tree", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		// Opens the induced tree in a separate resizable window using the graph from J48Trees.
		if (e.getSource()==jButtonDisplayTree){
			JFrame jf = new JFrame("Interactive Medical Miner: Decision Tree Visualizer");
			// The window is the screen size minus 100 in each direction and the next line centres
			// it, e.g. a 1920x1080 screen gives 1820x980 at (50,50).
			jf.setSize(new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width-100,Toolkit.getDefaultToolkit().getScreenSize().height-100));
			
			jf.setLocation(((Toolkit.getDefaultToolkit().getScreenSize().width-jf.getSize().width)/2),((Toolkit.getDefaultToolkit().getScreenSize().height-jf.getSize().height)/2));
			jf.getContentPane().setLayout(new BorderLayout());
			TreeVisualizer tv;
			try {
				tv = new TreeVisualizer(null, j48Trees.getGraph(),new PlaceNode2());
				jf.getContentPane().add(tv,BorderLayout.CENTER);
				// Closing the window disposes it, so each click creates and releases its own frame
				// and visualizer.
				jf.addWindowListener(new WindowAdapter () {
					public void windowClosing(WindowEvent e) {
						jf.dispose();
					}
				});
				jf.setVisible(true);
				// fitToScreen runs after setVisible so the visualizer scales the tree to the size
				// it actually has on screen.
				tv.fitToScreen();
			} catch (Exception ex) {
				Logger.getLogger(JPanelTrees.class.getName()).log(Level.SEVERE, null, ex);
			}	
		}
		// Opens the subpopulation frame, building it from the full, unfiltered data on the first
		// click after a load and reshowing the same frame afterwards.
		if (e.getSource() == jButtonSelectSubpopulation) {
			//If the filter windows have not been loaded before -> Open new
			if (!spIsInitialized){
				spIsInitialized=true;
				try {
					spFrame= new SubpopulationSelectionFrame(j48Trees.getDataAll());
				} catch (Exception ex) {
					Logger.getLogger(JPanelTrees.class.getName()).log(Level.SEVERE, null, ex);
					// Building failed, so the flag goes back to false and the next click tries
					// again instead of showing a null frame.
					spIsInitialized=false;
					return;
				}
				spFrame.setParentFrame(this);
				spFrame.setVisible(true);
				
			}
			else{
				spFrame.setVisible(true);
			}
		}
		// Same lazy pattern as the subpopulation frame, built from the full data; construction
		// here is not wrapped, so a failure propagates after the flag is already set.
		if (e.getSource() == jButtonVariableFilter) {
			//If the filter windows have not been loaded before -> Open new
			if (!varFilterIsInitialized){
				varFilterIsInitialized=true;
				varFilter = new VariableFilterFrame(j48Trees.getDataAll());
				varFilter.setParentFrame(this);
				varFilter.setVisible(true);
				
			}
			else{
				varFilter.setVisible(true);
			}
		}
	}
	/**Whenever a node is selected do:
	 * Get summary statistics for the selected node and set them into jTableStatistics
	 * Filter the data belonging to the selected node
	 * Draw the histogram of the attribute selected in the variable list
	 * for the selected node into jPanelWest2Diagram
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// List entry 0, or no entry selected, maps to -1 and is replaced by the last attribute
		// index, e.g. 4 for a five-attribute dataset. selIndexTitle keeps the unadjusted -1, so the
		// title lookup still sees entry 0.
		int selIndexTitle=Math.max(jListPanel.getSelectedIndex(),0)-1;		
		int selIndex=Math.max(jListPanel.getSelectedIndex(),0)-1;
		// Data must be loaded here, since numAttributes is read before the selection check.
		if (selIndex==-1){
			selIndex=j48Trees.getData().numAttributes()-1;
		}
		DefaultMutableTreeNode node;
		// The tree only fires after Generate tree enabled it; a null component means the selection
		// was cleared, and nothing is redrawn.
		node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(node==null)
			return;// nothing selected
		// The root stands for the whole dataset: whole-data statistics, and diagram calls with
		// false, without any node filtering.
		if (node.isRoot()){
			String[] tableStats=j48Trees.getSumStats();
			((JTableStatisticsModel)jTableStatistics.getTable().getModel()).setTableContent(tableStats);
			jTableStatistics.getTable().repaint();
			// Numeric attributes are drawn with diagram type 2, nominal ones with type 1; the same
			// choice is made in each of the four drawing spots.
			if (j48Trees.getData().attribute(selIndex).isNumeric()){
				jPanelWest2Diagram.drawDiagram(2, j48Trees.getValuesForDiagram(false, selIndex),j48Trees.getLegendForDiagram(false, selIndex),j48Trees.getDiagramTitle(selIndexTitle));
			}
			else{
				System.out.println("Selected attribute:"+selIndex);
				jPanelWest2Diagram.drawDiagram(1, j48Trees.getValuesForDiagram(false, selIndex),j48Trees.getLegendForDiagram(false, selIndex),j48Trees.getDiagramTitle(selIndexTitle));
			}
			return;
		}
		Object nodeInfo = node.getUserObject();
		// If statistics for the node can't be computed, the failure is logged and the table is
		// given an empty array.
		String[] tableStats=new String[0];
		try {
			tableStats = j48Trees.getSumStats(nodeInfo);
		} catch (Exception ex){
			Logger.getLogger(JPanelTrees.class.getName()).log(Level.SEVERE, null, ex);
		}
		((JTableStatisticsModel)jTableStatistics.getTable().getModel()).setTableContent(tableStats);
		jTableStatistics.getTable().repaint();
		//Filter Dataset
		try {
			// filterSelection runs for this node before the diagram calls with true; a failure is
			// only logged and drawing still goes ahead.
			j48Trees.filterSelection(nodeInfo);
		} catch (Exception ex) {
			Logger.getLogger(JPanelTrees.class.getName()).log(Level.SEVERE, null, ex);
		}
		if (j48Trees.getData().attribute(selIndex).isNumeric()){
			jPanelWest2Diagram.drawDiagram(2, j48Trees.getValuesForDiagram(true, selIndex),j48Trees.getLegendForDiagram(true, selIndex),j48Trees.getDiagramTitle(nodeInfo,selIndexTitle));
		}
		else{
			jPanelWest2Diagram.drawDiagram(1, j48Trees.getValuesForDiagram(true, selIndex),j48Trees.getLegendForDiagram(true, selIndex),j48Trees.getDiagramTitle(nodeInfo,selIndexTitle));
		}
	}

	/**
	 * Whenever a new attribute is selected do:
	 * If no node or the root is selected, draw the histogram for the whole dataset
	 * Otherwise filter the data belonging to the selected node and draw its histogram
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// Unlike the tree listener, no clamping to 0 here: a cleared list returns -1, giving -2
		// and skipping all drawing, while entry 0 gives -1 and maps to the last attribute.
		int selIndexTitle=jListPanel.getSelectedIndex()-1;
		int selIndex=jListPanel.getSelectedIndex()-1;
		if (selIndex==-1){
			selIndex=j48Trees.getData().numAttributes()-1;
		}
		if (selIndex>-1){
			// The diagram's class labels are refreshed from the current data before each redraw
			// from the list.
			jPanelWest2Diagram.setClassLabels(j48Trees.getClassLabelsAsStringArray());
			//Is tree idle or has a node has been selected
			DefaultMutableTreeNode node;
			node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
			// With no node or the root selected, the histogram covers the whole dataset, as in the
			// tree listener's root branch.
			if(node==null || node.isRoot()){
				if (j48Trees.getData().attribute(selIndex).isNumeric()){
					jPanelWest2Diagram.drawDiagram(2, j48Trees.getValuesForDiagram(false, selIndex),j48Trees.getLegendForDiagram(false, selIndex),j48Trees.getDiagramTitle(selIndexTitle));
				}
				else{
					jPanelWest2Diagram.drawDiagram(1, j48Trees.getValuesForDiagram(false, selIndex),j48Trees.getLegendForDiagram(false, selIndex),j48Trees.getDiagramTitle(selIndexTitle));
				}
				return;
			}			
			if(!node.isRoot()){
				//Filter Dataset
				Object nodeInfo = node.getUserObject();
				try {
					// Same order as the tree listener: filter for the selected node first, then
					// draw with the true flag.
					j48Trees.filterSelection(nodeInfo);
				} catch (Exception ex) {
					Logger.getLogger(JPanelTrees.class.getName()).log(Level.SEVERE, null, ex);
				}
				if (j48Trees.getData().attribute(selIndex).isNumeric()){
					jPanelWest2Diagram.drawDiagram(2, j48Trees.getValuesForDiagram(true, selIndex),j48Trees.getLegendForDiagram(true, selIndex),j48Trees.getDiagramTitle(nodeInfo,selIndexTitle));
				}
				else{System.out.println("Selected attribute:"+selIndex);
					jPanelWest2Diagram.drawDiagram(1, j48Trees.getValuesForDiagram(true, selIndex),j48Trees.getLegendForDiagram(true, selIndex),j48Trees.getDiagramTitle(nodeInfo,selIndexTitle));
				}
			}
		}
	}
	
	/**
	 * Stores the subpopulation string used on the next Generate tree; loading a dataset empties
	 * it.
	 */
	public void setSubPopulationOptionString(String options){
		spFilterParameters=options;
	}

	/**
	 * Stores the variable filter string used on the next Generate tree; loading a dataset empties
	 * it.
	 */
	public void setVariableFilterString(String filter) {
		varFilterString=filter;
	}
}
