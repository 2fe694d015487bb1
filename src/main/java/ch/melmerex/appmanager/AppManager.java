/*
 * Keeps the lists of apps and categories, fills a MenuView with them and stores them in a
 * gzip-compressed text file in the working directory. That file holds blocks opened by
 * Categories{, Location{ or App{ and closed by a line that is just }, with key:value lines inside.
 * Loading happens once at construction, and saving happens right after it, every 300 seconds from
 * an AutoSaver and after category edits.
 */
package ch.melmerex.appmanager;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AppManager {

	/** List of all apps */
	private ArrayList<App> appList = new ArrayList<>();
	/** List of all categories */
	private ArrayList<String> categoryList = new ArrayList<>();
	private ProcessExitListener processExitListener;
	private MenuView menuView;
	private File prefFile = new File(Environment.getCurrentDir() + File.separator + "AppManager.pref");
	private AutoSaver autoSaver;

	/**
	 * The MenuView is built first, since the ProcessExitListener takes its process list model and
	 * loading places it on screen.
	 */
	AppManager() {
		menuView = new MenuView(this);
		processExitListener = new ProcessExitListener(menuView.getProcessListModel());
		init();
	}

	/**
	 * Ensures default exists before loading, then saves at once, so the file is written even on a
	 * first run, before the autosave thread starts.
	 */
	private void init() {
		initCategories();
		loadPreferences(prefFile);
		menuView.setApps(appList);
		savePreferences(prefFile);
		menuView.loadCategories();
		autoSaver = new AutoSaver(this, 300);
	}

	public void updateView() {
		menuView.setCategories(categoryList);
		menuView.setApps(appList);
	}

	public void initCategories() {
		if (!categoryList.contains("default")) {
			categoryList.add("default");
		}
		menuView.loadCategories();
	}

	public ArrayList<String> getCategories() {
		return categoryList;
	}

	/**
	 * Only a started .exe yields a process; documents opened through the desktop are not tracked.
	 */
	protected void execute(App app) {
		AppProcess process = app.execute();
		if (process != null) {
			processExitListener.addProcess(process);
		}
	}

	protected ProcessExitListener getProcessExitListener() {
		return processExitListener;
	}

	public void removeApp(App app) {
		appList.remove(app);
		updateView();
	}

	/** Adds a file, or the executables of a folder and of its subfolders, to appList */
	public void addApp(File file) {
		// A depth of 2 reaches a folder's files and those one subfolder down: for C:\Tools, a.exe
		// is added at depth 1 and sub\b.exe at depth 0, while sub\deep\c.exe would be at -1 and is
		// skipped.
		listDir(file, 2);
		updateView();
	}

	public ArrayList<App> getApps() {
		return appList;
	}

	/** Adds all executables of a folder to appList
	 * @param file folder or file
	 * @param depth defines the depth of folders, that will be listed */
	private void listDir(File file, int depth) {
		if (!file.exists() || depth < 0) {
			return;
		}

		File[] temp;
		App app;
		if (file.isDirectory()) {
			temp = file.listFiles();
			for (int i = 0; i < temp.length; i++) {
				listDir(temp[i], depth - 1);
			}
		} else {
			// Check if the app is executable
			if (file.getName().endsWith(".exe")) {
				app = new App(file);
				// App.equals compares absolute paths ignoring case, so a file already in the list
				// is not added twice.
				if (!appList.contains(app)) {
					appList.add(app);
				}
			}
		}
	}

	/**
	 * The new name is appended, so a renamed category moves to the end of the list.
	 */
	public void renameCategory(String from, String to) {
		categoryList.remove(from);
		categoryList.add(to);
		for (int i = 0; i < appList.size(); i++) {
			if (appList.get(i).getCategory().equals(from)) {
				appList.get(i).setCategory(to);
			}
		}
		updateView();
		savePreferences();
	}

	private void loadPreferences(File file) {
		System.out.println("Load " + file);
		if (!file.exists()) {
			return;
		}
		// Any read or format error ends loading silently; the apps and categories read until then
		// are kept.
		try (FileInputStream fis = new FileInputStream(file)) {
			BufferedInputStream bis = new BufferedInputStream(fis);
			GZIPInputStream gzin = new GZIPInputStream(bis);
			InputStreamReader isr = new InputStreamReader(gzin);
			BufferedReader br = new BufferedReader(isr);

			String line;
			String[] parts;

			while ((line = br.readLine()) != null) {
				if (line.equalsIgnoreCase("App{")) { // Begin of App{}
					HashMap<String, String> map = new HashMap<>();
					while (!(line = br.readLine()).equals("}")) {
						// Splitting only at the first colon keeps values that contain colons
						// whole: path:C:\Tools\a.exe gives key path and value C:\Tools\a.exe.
						parts = line.split(":", 2);
						if (parts.length == 2) {
							map.put(parts[0].toLowerCase(), parts[1]);
						}
					}
					if (map.containsKey("path")) {
						App app = new App(new File(map.get("path")));
						if (map.containsKey("name")) {
							app.setName(map.get("name"));
						}
						if (map.containsKey("autorun")) {
							String autorun = map.get("autorun");
							if (autorun.equals("1")) {
								app.setAutorun(true);
							}
						}
						if (map.containsKey("category")) {
							app.setCategory(map.get("category"));
						}
						if (map.containsKey("icon")) {
							try {
								BufferedIcon ico = BufferedIcon.createFromBase64(map.get("icon"));
								app.setIcon16(ico);
							} catch (Exception e) {
								System.out.println("Error while creating icon from base64-string: " + e);
							}
						}
						if (!appList.contains(app)) {
							appList.add(app);
							// Autorun apps are launched while loading, once per distinct path.
							if (app.isAutorun()) {
								execute(app);
							}
						}
					}
				} else if (line.equalsIgnoreCase("Categories{")) { // Begin of Categories{}
					while (!(line = br.readLine()).equals("}")) {
						if (!categoryList.contains(line)) {
							categoryList.add(line);
						}
					}
				} else if (line.equalsIgnoreCase("Location{")) { // Begin of Location{}
					int x = -1;
					int y = -1;
					while (!(line = br.readLine()).equals("}")) {
						parts = line.split(":", 2);
						if (parts.length == 2) {
							try {
								if (parts[0].equalsIgnoreCase("X")) {
									x = Integer.valueOf(parts[1]);
								} else if (parts[0].equalsIgnoreCase("Y")) {
									y = Integer.valueOf(parts[1]);
								}
							} catch (NumberFormatException e) {
								// A non-numeric value counts as missing.
							}
						}
					}
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					// The saved position is used only if the window fits: with a 1920 pixel wide
					// screen and a 300 wide view, x 1700 gives 2000, which is too far right, so
					// the view is placed automatically.
					if (x != -1 && y != -1 && (x + menuView.getWidth() < screenSize.width) && (y + menuView.getHeight() < screenSize.height)) {
						menuView.setLocation(x, y);
					} else {
						menuView.setAutoLocation();
					}
				}
			}

			br.close();
			isr.close();
			gzin.close();
			bis.close();
			fis.close();
		} catch (Exception e) {
		}
	}

	protected void savePreferences() {
		savePreferences(prefFile);
	}

	/**
	 * Rewrites the whole file each time, in the order categories, location, then apps, which is
	 * the order loadPreferences reads.
	 */
	private void savePreferences(File file) {
		System.out.println("Save to " + file);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			GZIPOutputStream gzout = new GZIPOutputStream(bos);
			PrintWriter pw = new PrintWriter(gzout);

			pw.println("Categories{");
			for (int i = 0; i < categoryList.size(); i++) {
				// Braces and newlines are removed from names, since a line of } ends the block and
				// a newline would split the name into two categories.
				pw.println(categoryList.get(i).replace("}", "").replace("\n", ""));
			}
			pw.println("}");

			pw.println("Location{");
			pw.println("x:" + menuView.getLocation().x);
			pw.println("y:" + menuView.getLocation().y);
			pw.println("}");

			for (int i = 0; i < appList.size(); i++) {
				App app = appList.get(i);
				pw.println("App{");
				pw.println("name:" + app.getName());
				// Relative to the working directory when on the same drive, otherwise absolute.
				pw.println("path:" + app.getRelativePath(Environment.getCurrentDir()));
				pw.println("category:" + app.getCategory());

				String s = null;
				try {
					// getIcon16 returns null when the icon lookup fails.
					BufferedIcon icon = app.getIcon16();
					s = icon != null ? icon.base64() : null;
				} catch (IOException e) {
					s = null;
				}
				if (s != null) {
					// The base64 text comes in wrapped lines, which are joined because each value
					// must fit on one line.
					s = s.replace("\n", "");
					pw.println("icon:" + s);
				}
				pw.println("autorun:" + (app.isAutorun() ? "1" : "0"));
				pw.println("}");
			}

			pw.close();
			gzout.close();
			bos.close();
			fos.close();
		} catch (IOException e) {
			System.out.println(e);
		}
	}
}
