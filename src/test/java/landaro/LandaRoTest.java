/*
 * Starts the application through its main method, finds the showing frame with the expected title
 * among all AWT frames, and checks that its first tabbed pane holds exactly the two expected tabs.
 */
package landaro;

import static org.junit.Assert.*;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import general.GuiTestSupport;

public class LandaRoTest {

	@Test
	public void startOpensTheWindowWithBothTabs() throws Exception {
		LandaRo.main(new String[0]);
		JFrame window = null;
		for (Frame frame : Frame.getFrames())
			if (frame.isShowing() && frame.getTitle().equals("Interactive Medical Miner"))
				window = (JFrame) frame;
		assertNotNull(window);
		JTabbedPane tabs = GuiTestSupport.findAll(window, JTabbedPane.class).get(0);
		assertEquals(2, tabs.getTabCount());
		assertEquals("Classification Rules", tabs.getTitleAt(0));
		assertEquals("Decision Trees", tabs.getTitleAt(1));
		// The lambda needs an effectively final copy, since window is reassigned inside the loop.
		JFrame shown = window;
		SwingUtilities.invokeAndWait(() -> shown.dispose());
	}
}
