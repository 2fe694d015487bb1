package ch.melmerex.appmanager;

import java.awt.Desktop;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

/** Represents a File, which can be executed. */
public class App implements Comparable<App> {

	private boolean autorun = false;
	private File file;
	private BufferedIcon ico16 = null;
	private String category = "default";
	private String name;
	private boolean executable;

	public App(File file) {
		this.file = file;
		this.name = file.getName();
		// Executability is read once, here. execute() refuses to run the app if the file was not
		// executable at construction.
		executable = this.file.canExecute();
	}

	public boolean isAutorun() {
		return autorun;
	}

	public void setAutorun(boolean b) {
		this.autorun = b;
	}

	public boolean isExecutable() {
		return executable;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return this.category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}

	/**
	 * Two apps are equal when their absolute paths match, ignoring case. List lookups therefore
	 * treat differently cased paths as the same app.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof App) {
			return ((App) obj).file.getAbsolutePath().equalsIgnoreCase(this.file.getAbsolutePath());
		}
		return false;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 73 * hash + (this.file != null ? this.file.hashCode() : 0);
		return hash;
	}

	/** Executes the File */
	public AppProcess execute() {

		if (!executable) {
			return null;
		}

		// Only names ending in ".exe" (case-sensitive) get a tracked process. Other files go to
		// the desktop opener and yield null.
		if (file.getName().endsWith(".exe")) {
			Process process = null;

			if (file.canExecute()) {
				try {
					// One argument, so that spaces in the path do not split it.
					process = Runtime.getRuntime().exec(new String[] {file.getAbsolutePath()});
				} catch (Exception e) {
					System.out.println(e);
				}
			}

			// A process that could not be started is not tracked.
			return process != null ? new AppProcess(process, this, file.getName()) : null;
		} else {
			if (Environment.desktopSupported()) {
				try {
					System.out.println(file);
					Desktop.getDesktop().open(file);
				} catch (Exception e) {
					System.out.println("Error while executing app: " + e);
				}
			}
			return null;
		}
	}

	/** @return file */
	public File getFile() {
		return file;
	}

	/** Updates the icon, so it's the same as the JFileChooser */
	public void updateIcon16() {
		BufferedIcon bi = null;
		try {
			// On failure the previous icon is kept, so ico16 may stay null.
			bi = Environment.getIcon16(this.file);
			if (bi != null) {
				this.ico16 = bi;
			}
		} catch (Exception e) {}
	}

	/** @return ico16
	 * if ico16 is null, updateIcon16 is called */
	public BufferedIcon getIcon16() {
		if (ico16 == null) {
			updateIcon16();
		}
		return ico16;
	}

	public Image getIconImage16() {
		// Always a 16x16 image without alpha, whatever the icon's own size, and blank without one.
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_3BYTE_BGR);
		BufferedIcon icon = getIcon16();
		if (icon != null) {
			icon.paintIcon(null, image.getGraphics(), 0, 0);
		}
		return image;
	}

	@Override
	public int compareTo(App other) {
		// Ordering uses the display name (case-sensitive), while equality uses the path. Two apps
		// can compare as 0 yet be unequal.
		return this.name.compareTo(other.name);
	}

	public String getRelativePath(File base) {
		return Environment.getRelativePath(base, file);
	}

	public void setIcon16(BufferedIcon ico) {
		this.ico16 = ico;
	}
}
