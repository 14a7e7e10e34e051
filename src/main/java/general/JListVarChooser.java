/*
 * A small panel that shows variable names in a scrollable list so the user can pick one. The list
 * starts disabled with a placeholder entry until setListModel fills it, and callers read the
 * choice through getSelectedIndex.
 */
package general;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * class for a list to choose the variables
 * 
 * 
 */

public class JListVarChooser extends JPanel implements ListSelectionListener{
	//create list
	public JList jList;
	DefaultListModel listModel = new DefaultListModel();
	
	JScrollPane scrollPane;
	
	public JListVarChooser(){
		// This placeholder stays the only entry, and the list stays disabled, until setListModel
		// replaces it.
		listModel.addElement("Not initialized...");
		jList = new JList(listModel);
		jList.setVisibleRowCount(6);
		jList.setLayoutOrientation(JList.VERTICAL);
		jList.setEnabled(false);
		scrollPane = new JScrollPane(jList);	
		scrollPane.setPreferredSize(new Dimension(110,100));
		add(scrollPane);
	}
//adding a model
	public void setListModel(ArrayList<String> varNames){
		listModel.removeAllElements();
		for(int i=0;i<varNames.size();i++)
			listModel.addElement(varNames.get(i));
		jList.setEnabled(true);
		// Selecting index 0 means a filled list starts with its first variable chosen.
		jList.setSelectedIndex(0);
	}
	//event listener for changes in the selection
public void valueChanged(ListSelectionEvent e){
	if (!e.getValueIsAdjusting()) {
		if (jList.getSelectedIndex() == -1) {
						
		}	}
}
/**
 * Returns -1 when nothing is selected, for example after setListModel is given an empty list.
 */
public int getSelectedIndex(){
	return jList.getSelectedIndex();
}
}
