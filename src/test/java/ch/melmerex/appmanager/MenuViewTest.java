/*
 * Drives the main window through its real controls and checks both the apps AppManager holds and
 * the preference file it writes. Actions that open a modal dialog are started with invokeLater and
 * the dialog is found with waitForDialog. An empty onEdt call after an action lets updates queued
 * on the event thread reach the lists before the asserts run.
 */
package ch.melmerex.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MenuViewTest extends AppManagerTestCase {

	@Test
	public void addingAFolderAddsItsExecutablesOnceAndShowsThemSorted() throws Exception {
		// Of these, the test expects only z.exe and sub/b.exe to become apps; c.exe two folders
		// down, notes.txt and the second naming of dir add none.
		File z = exe("z.exe", "exit 0");
		exe("sub/b.exe", "exit 0");
		exe("sub/sub/c.exe", "exit 0");
		Files.writeString(new File(dir, "notes.txt").toPath(), "notes");
		start(null);
		JButton add = field(view, "addButton");
		// invokeLater, because showOpenDialog is modal and would hold an invokeAndWait until the
		// chooser closed.
		SwingUtilities.invokeLater(add::doClick);
		JFileChooser chooser = find(waitForDialog(), JFileChooser.class, null);
		onEdt(() -> {
			chooser.setSelectedFiles(new File[] {z, dir, dir});
			chooser.approveSelection();
		});
		// The apps are added on the event thread after the chooser returns, so the test polls for
		// up to 200 × 50 ms, about ten seconds.
		waitFor(() -> am.getApps().size() == 2);
		onEdt(() -> {});
		// getApps keeps the order of adding, z before b, while setApps sorts the shown list, b
		// before z.
		assertEquals(Arrays.asList("z.exe", "b.exe"), Arrays.asList(am.getApps().get(0).getName(), am.getApps().get(1).getName()));
		assertEquals(Arrays.asList("b.exe", "z.exe"), shown());
		assertTrue(readPref().contains("name:b.exe"));
	}

	@Test
	public void categoryMenuMovesAnAppAndTheSelectorShowsIt() throws Exception {
		File a = exe("a.exe", "exit 0");
		File b = exe("b.exe", "exit 0");
		start("Categories{\nGames\n}\nApp{\npath:" + a.getAbsolutePath() + "\n}\nApp{\npath:" + b.getAbsolutePath() + "\n}\n");
		JList<App> list = field(view, "appList");
		// Row 1 is b.exe because the shown list is sorted by name; index 1 of getApps is also b,
		// since it keeps the file's order.
		clickPopup(list, 1, "Category", "Games");
		assertEquals("Games", am.getApps().get(1).getCategory());
		assertTrue(readPref().contains("category:Games"));
		// After the move the default category shows only a.exe; choosing Games fires the combo box
		// listener, which refills the list through setApps.
		assertEquals(Arrays.asList("a.exe"), shown());
		JComboBox<String> categoryBox = field(view, "categoryBox");
		onEdt(() -> categoryBox.setSelectedItem("Games"));
		assertEquals(Arrays.asList("b.exe"), shown());
	}

	@Test
	public void appMenuRenamesSetsAutorunAndRemoves() throws Exception {
		File a = exe("a.exe", "exit 0");
		start("App{\npath:" + a.getAbsolutePath() + "\n}\n");
		App app = am.getApps().get(0);
		JList<App> list = field(view, "appList");

		// The popup sets the box from the app, which is off here, so the click turns autorun on
		// and saves it.
		clickPopup(list, 0, "Autorun");
		assertTrue(app.isAutorun());
		assertTrue(readPref().contains("autorun:1"));

		// The rename dialog is modal, yet the empty onEdt in clickPopup still returns, because a
		// modal dialog keeps running queued events while it is open.
		clickPopup(list, 0, "Rename...");
		JDialog dialog = waitForDialog();
		onEdt(() -> {
			find(dialog, JTextField.class, null).setText("Alpha");
			find(dialog, JButton.class, "OK").doClick();
		});
		waitFor(() -> app.getName().equals("Alpha"));
		onEdt(() -> {});
		assertEquals(Arrays.asList("Alpha"), shown());
		assertTrue(readPref().contains("name:Alpha"));

		// Remove saves at once, so the file loses its only App block.
		clickPopup(list, 0, "Remove");
		assertEquals(Collections.emptyList(), am.getApps());
		assertFalse(readPref().contains("App{"));
	}

	@Test
	public void doubleClickAndRunStartTheAppAndKillEndsIt() throws Exception {
		// The space in the folder name makes both starts below depend on a path with a space, and
		// exec sleep 60 keeps each process listed until it is killed.
		File a = exe("my apps/a.exe", "exec sleep 60");
		start("App{\npath:" + a.getAbsolutePath() + "\n}\n");
		JList<App> list = field(view, "appList");
		onEdt(() -> list.setSelectedIndex(0));
		doubleClick(list);
		clickPopup(list, 0, "Run");
		onEdt(() -> {});
		DefaultListModel<AppProcess> model = view.getProcessListModel();
		// One process comes from the double click and one from Run.
		assertEquals(2, model.size());

		JList<AppProcess> processList = field(view, "processList");
		clickPopup(processList, 0, "Kill");
		// The exit listener polls once a second, so the killed process leaves the model only a
		// little later.
		waitFor(() -> model.size() == 1);
		// The second process is killed as well, so its sleep does not outlast the test.
		model.get(0).kill();
	}

	@Test
	public void categoriesButtonOpensTheCategoryDialog() throws Exception {
		start(null);
		JButton categories = field(view, "categoriesButton");
		// Clicked later on the event thread, so the test thread can look for the dialog while it
		// is shown.
		SwingUtilities.invokeLater(categories::doClick);
		JDialog dialog = waitForDialog();
		assertTrue(dialog instanceof CategoryDialog);
		onEdt(() -> find(dialog, JButton.class, "OK").doClick());
		// The test expects OK to dispose the dialog, so it waits until the dialog is no longer
		// displayable.
		waitFor(() -> !dialog.isDisplayable());
	}

	@Test
	public void closingTheStandaloneCategoryFormReachesMainsListener() throws Exception {
		boolean[] closed = new boolean[1];
		onEdt(() -> {
			CategoryDialog dialog = new CategoryDialog(new Frame(), true);
			// main adds the same listener, with System.exit(0) in it.
			dialog.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent e) {
					closed[0] = true;
				}
			});
			// dispatchEvent hands the closing event straight to the listeners, even though the
			// dialog was never shown.
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		});
		assertTrue(closed[0]);
	}
}
