package ch.melmerex.appmanager;

import javax.swing.UIManager;

public class Main {

	/** @param args the command line arguments
	 */
	public static void main(String[] args) {
		// The look and feel must be set before any Swing component exists, so it runs before
		// AppManager builds its windows.
		setUIManager();
		new AppManager();
	}

	/** Tries to set the system's L&F */
	public static void setUIManager() {
		try {
			// On failure the default look and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
	}
}
