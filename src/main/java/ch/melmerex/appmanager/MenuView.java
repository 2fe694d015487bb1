package ch.melmerex.appmanager;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
 * The main window: the apps of the selected category, the running processes and the buttons to
 * add apps, edit the categories and exit. It hides itself when it loses focus, like a start menu.
 */
public class MenuView extends javax.swing.JFrame {

	private AppManager am;
	private boolean autoHide = true;
	private DefaultListModel<App> appListModel = new DefaultListModel<>();
	private DefaultListModel<AppProcess> processListModel = new DefaultListModel<>();
	// Variables declaration
	private javax.swing.JButton addButton;
	private javax.swing.JPopupMenu appPopup;
	private javax.swing.JList<App> appList;
	private javax.swing.JCheckBoxMenuItem autorunItem;
	private javax.swing.JComboBox<String> categoryBox;
	private javax.swing.JButton categoriesButton;
	private javax.swing.JMenu categoryMenu;
	private javax.swing.JButton exitButton;
	private javax.swing.JPopupMenu processPopup;
	private javax.swing.JList<AppProcess> processList;

	// End of variables declaration
	/** Creates the window and its tray icon, which shows it */
	public MenuView(AppManager am) {
		this.am = am;
		initComponents();
		setAutoLocation();
		// TrayIcon can't be created without a system tray; the window is then shown on its own.
		if (SystemTray.isSupported()) {
			new AMTrayIcon(this);
		} else {
			setVisible(true);
		}
	}

	/** This method is called from within the constructor to initialize the form. */
	private void initComponents() {
		categoryBox = new javax.swing.JComboBox<>();
		appList = new javax.swing.JList<>(appListModel);
		processList = new javax.swing.JList<>(processListModel);
		appPopup = new javax.swing.JPopupMenu();
		processPopup = new javax.swing.JPopupMenu();
		categoryMenu = new javax.swing.JMenu("Category");
		autorunItem = new javax.swing.JCheckBoxMenuItem("Autorun");
		addButton = new javax.swing.JButton("Add...");
		categoriesButton = new javax.swing.JButton("Categories...");
		exitButton = new javax.swing.JButton("Exit");

		setTitle("AppManager");
		addWindowListener(new java.awt.event.WindowAdapter() {

			@Override
			public void windowDeactivated(java.awt.event.WindowEvent evt) {
				// Without a tray nothing would bring the window back.
				if (autoHide && SystemTray.isSupported()) {
					setVisible(false);
				}
			}
		});

		categoryBox.addActionListener(evt -> setApps(am.getApps()));

		appList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		appList.setCellRenderer(new IconRenderer());
		appList.addMouseListener(new java.awt.event.MouseAdapter() {

			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				if (evt.getClickCount() == 2 && appList.getSelectedValue() != null) {
					am.execute(appList.getSelectedValue());
				}
			}
		});
		addMenuItem(appPopup, "Run", evt -> am.execute(appList.getSelectedValue()));
		addMenuItem(appPopup, "Rename...", evt -> renameItemActionPerformed());
		appPopup.add(categoryMenu);
		autorunItem.addActionListener(evt -> {
			appList.getSelectedValue().setAutorun(autorunItem.isSelected());
			appChanged();
		});
		appPopup.add(autorunItem);
		addMenuItem(appPopup, "Open folder", evt -> Environment.openFolder(appList.getSelectedValue().getFile().getAbsoluteFile().getParentFile()));
		addMenuItem(appPopup, "Remove", evt -> {
			am.removeApp(appList.getSelectedValue());
			am.savePreferences();
		});
		setPopup(appList, appPopup);

		processList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		processList.setCellRenderer(new IconRenderer());
		addMenuItem(processPopup, "Kill", evt -> processList.getSelectedValue().kill());
		setPopup(processList, processPopup);

		addButton.addActionListener(evt -> addButtonActionPerformed());
		categoriesButton.addActionListener(evt -> new CategoryDialog(this, am));
		exitButton.addActionListener(evt -> {
			am.savePreferences();
			System.exit(0);
		});

		javax.swing.JSplitPane splitPane = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT,
				new javax.swing.JScrollPane(appList), new javax.swing.JScrollPane(processList));
		splitPane.setResizeWeight(0.75);
		javax.swing.JPanel buttonPanel = new javax.swing.JPanel();
		buttonPanel.add(addButton);
		buttonPanel.add(categoriesButton);
		buttonPanel.add(exitButton);

		getContentPane().add(categoryBox, java.awt.BorderLayout.NORTH);
		getContentPane().add(splitPane, java.awt.BorderLayout.CENTER);
		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		setSize(300, 450);
	}

	private static void addMenuItem(javax.swing.JPopupMenu popup, String text, java.awt.event.ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		popup.add(item);
	}

	private void setPopup(JList<?> list, javax.swing.JPopupMenu popup) {
		popup.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
				popupWillBecomeVisible(list, popup);
			}

			@Override
			public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {}

			@Override
			public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {}
		});
		list.setComponentPopupMenu(popup);
	}

	/**
	 * Selects the row under the mouse pointer, so that a right-click acts on it, and enables the
	 * items only when a row is selected. For an app it fills the Category submenu and the Autorun
	 * box.
	 */
	private void popupWillBecomeVisible(JList<?> list, javax.swing.JPopupMenu popup) {
		Point p = list.getMousePosition();
		if (p != null) {
			list.setSelectedIndex(list.locationToIndex(p));
		}
		for (Component item : popup.getComponents()) {
			item.setEnabled(list.getSelectedValue() != null);
		}
		if (list != appList) {
			return;
		}
		App app = appList.getSelectedValue();
		categoryMenu.removeAll();
		for (String category : am.getCategories()) {
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(category, app != null && category.equals(app.getCategory()));
			item.addActionListener(evt -> {
				appList.getSelectedValue().setCategory(category);
				appChanged();
			});
			categoryMenu.add(item);
		}
		autorunItem.setSelected(app != null && app.isAutorun());
	}

	private void renameItemActionPerformed() {
		App app = appList.getSelectedValue();
		setAutoHide(false);
		Object input = JOptionPane.showInputDialog(this, "Name: ", "Rename", JOptionPane.QUESTION_MESSAGE, null, null, app.getName());
		setAutoHide(true);
		// null when the dialog is cancelled
		if (input != null && input.toString().length() > 0) {
			app.setName(input.toString());
			appChanged();
		}
	}

	private void addButtonActionPerformed() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setMultiSelectionEnabled(true);
		setAutoHide(false);
		int result = chooser.showOpenDialog(this);
		setAutoHide(true);
		if (result == JFileChooser.APPROVE_OPTION) {
			for (File file : chooser.getSelectedFiles()) {
				am.addApp(file);
			}
			am.savePreferences();
		}
	}

	/** Shows the change of an app and saves it */
	private void appChanged() {
		am.updateView();
		am.savePreferences();
	}

	public DefaultListModel<AppProcess> getProcessListModel() {
		return processListModel;
	}

	/** Shows the apps of the selected category, sorted by name */
	public void setApps(ArrayList<App> apps) {
		ArrayList<App> shown = new ArrayList<>();
		for (App app : apps) {
			if (app.getCategory().equals(categoryBox.getSelectedItem())) {
				shown.add(app);
			}
		}
		Collections.sort(shown);
		appListModel.clear();
		for (App app : shown) {
			appListModel.addElement(app);
		}
	}

	/** Fills the category selector and keeps the selected category, else selects "default" */
	public void setCategories(ArrayList<String> categories) {
		Object selected = categoryBox.getSelectedItem();
		categoryBox.removeAllItems();
		for (String category : categories) {
			categoryBox.addItem(category);
		}
		categoryBox.setSelectedItem(categories.contains(selected) ? selected : "default");
	}

	public void loadCategories() {
		setCategories(am.getCategories());
	}

	/** Puts the window at the bottom-right corner of the usable screen area, next to the tray */
	public void setAutoLocation() {
		Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		setLocation(bounds.x + bounds.width - getWidth(), bounds.y + bounds.height - getHeight());
	}

	/** @param autoHide true, if the window hides itself when it loses focus */
	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}

	/** Shows apps and processes with their icons */
	private static class IconRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setIcon(value instanceof App ? ((App) value).getIcon16() : ((AppProcess) value).getIcon());
			return this;
		}
	}
}
