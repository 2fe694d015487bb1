/*
 * Puts an icon for the current drive in the system tray and brings the given window to the front,
 * at startup and on every click of that icon. The window is shown even where no tray is supported.
 */
package ch.melmerex.appmanager;

import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class AMTrayIcon extends TrayIcon implements MouseListener {

	private Window window;
	private PopupMenu popup;

	public AMTrayIcon(Window window) {
		super(Environment.getIconImage16(Environment.getCurrentDrive()));
		this.window = window;
		init();
	}

	private void initPopupMenu() {
		popup = new PopupMenu("AppManager");
		setPopupMenu(popup);
	}

	private void init() {
		addMouseListener(this);
		initPopupMenu();
		// Turning always-on-top on and straight off again raises the window above others without
		// leaving it pinned there.
		window.setVisible(true);
		window.setAlwaysOnTop(true);
		window.setAlwaysOnTop(false);
		if (SystemTray.isSupported()) {
			try {
				SystemTray.getSystemTray().add(this);
			} catch (Exception e) {
				System.out.println("Error AMTrayIcon initTray(): " + e);
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		window.setVisible(true);
		window.setAlwaysOnTop(true);
		window.setAlwaysOnTop(false);
	}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}
}
