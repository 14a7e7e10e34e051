/*
 * Builds the fixed-size, screen-centred main window, which holds a tabbed pane with a rules panel
 * and a trees panel.
 */
package landaro;

import classRules.JPanelRules;

import obdeLia.JPanelTrees;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Manages selection of panel tabs
 * and creates instances of panels.
 */
public class LandaRoFrame extends JFrame{  

	JTabbedPane tabbedPane = new JTabbedPane();
	JPanelRules rulesPanel;
        JPanelTrees treesPanel;
	
	
	public LandaRoFrame() throws FileNotFoundException, IOException, Exception{
		setSize(new Dimension(900, 580));
		setTitle("Interactive Medical Miner");
		setResizable(false);
		setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - getSize().width)/2, (Toolkit.getDefaultToolkit().getScreenSize().height - getSize().height)/2);  
		// A 1 by 1 grid makes the tabbed pane fill the whole frame.
		setLayout(new GridLayout(1, 1));
		
		// Both panels are built up front, and any exception from their constructors propagates out
		// of this constructor.
		rulesPanel = new JPanelRules();
                treesPanel = new JPanelTrees();
		
		// add tabs
		tabbedPane.addTab("Classification Rules", rulesPanel);
                tabbedPane.addTab("Decision Trees", treesPanel);
		
		// set major mnemonics
		tabbedPane.setMnemonicAt(0, KeyEvent.VK_R);
                tabbedPane.setMnemonicAt(1, KeyEvent.VK_T);
		add(tabbedPane);
	}  
	
}
