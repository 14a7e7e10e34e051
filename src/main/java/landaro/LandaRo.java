package landaro;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Main entrance to all classes for modelling rules application
 *
 * Functionality:
 * A tool for building, visualising and testing decision tree and rule models for classification. Designed for use with medical
 * data as an alternative to proprietary commercial tools.
 */
public class LandaRo {

        /**
	 * Creates instance of main application frame
	 */
	public static void main(final String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException, FileNotFoundException, IOException, Exception,NumberFormatException {
            // The look and feel is set before the frame is built, so every component created
            // afterwards uses the system style.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            LandaRoFrame frame = new LandaRoFrame();
            frame.setVisible(true);
            // Closing this main frame ends the whole application.
            frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
	}

}
