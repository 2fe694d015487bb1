package ch.melmerex.appmanager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts AppManager as Main does, in surefire's working directory (target/test-work), and drives
 * its window on the event thread.
 */
public abstract class AppManagerTestCase {

	protected static final File PREF = new File("AppManager.pref");
	/** A fresh folder for the apps of each test, below the working directory */
	protected File dir;
	protected AppManager am;
	protected MenuView view;

	@Before
	public void createDir() {
		dir = new File("apps" + System.nanoTime());
		dir.mkdirs();
		PREF.delete();
	}

	@After
	public void disposeView() throws Exception {
		if (view != null) {
			onEdt(view::dispose);
		}
	}

	/** Writes pref, if not null, to AppManager.pref and starts AppManager on it */
	protected void start(String pref) throws Exception {
		if (pref != null) {
			try (Writer w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(PREF)), StandardCharsets.UTF_8)) {
				w.write(pref);
			}
		}
		am = new AppManager();
		view = field(am, "menuView");
		onEdt(() -> {});
	}

	/** An executable shell script in dir */
	protected File exe(String path, String script) throws IOException {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), "#!/bin/sh\n" + script + "\n");
		file.setExecutable(true);
		return file;
	}

	protected String readPref() throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(PREF))) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	protected static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Waits for the modal dialog that an action opened */
	protected static JDialog waitForDialog() throws InterruptedException {
		JDialog[] found = new JDialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					found[0] = (JDialog) window;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The first component of the type (with the text, unless null) in the container */
	protected static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((javax.swing.AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			T inner = c instanceof Container ? find((Container) c, type, text) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** The names that the app list shows */
	protected List<String> shown() throws Exception {
		JList<App> list = field(view, "appList");
		List<String> names = new ArrayList<>();
		onEdt(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				names.add(list.getModel().getElementAt(i).getName());
			}
		});
		return names;
	}

	protected static void doubleClick(JList<?> list) throws Exception {
		onEdt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
	}

	/** Selects the row, opens the list's popup and clicks the item at the path, e.g. "Category", "Games" */
	protected static void clickPopup(JList<?> list, int row, String... path) throws Exception {
		// Later, since an item can open a modal dialog.
		SwingUtilities.invokeLater(() -> {
			list.setSelectedIndex(row);
			JPopupMenu popup = list.getComponentPopupMenu();
			popup.show(list, 0, 0);
			Component[] items = popup.getComponents();
			JMenuItem item = null;
			for (String text : path) {
				for (Component c : items) {
					if (((JMenuItem) c).getText().equals(text)) {
						item = (JMenuItem) c;
					}
				}
				if (item instanceof JMenu) {
					items = ((JMenu) item).getMenuComponents();
				}
			}
			popup.setVisible(false);
			item.doClick();
		});
		onEdt(() -> {});
	}
}
