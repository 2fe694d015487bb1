package ch.melmerex.appmanager;

import java.awt.Desktop;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.swing.filechooser.FileSystemView;

/** Environment.java
 * <p/>
 * Contains some methods, which give information about files and system icons */
public class Environment {

	/** Detects the root drive of the running program
	 * 
	 * @return Root drive */
	public static File getCurrentDrive() {
		return getDrive(getCurrentDir());
	}

	/** Detects the parent of a given file and then does it several times to get the root */
	public static File getDrive(File f) {
		File root;
		do {
			root = new File(f.getPath());
			f = f.getParentFile();
		} while (f != null);
		return root;
	}

	/** Determines the current working directory
	 * 
	 * @return Current directory */
	public static File getCurrentDir() {
		// user.dir is the directory the JVM was started from.
		return new File(System.getProperty("user.dir"));
	}

	/** Relativizes two paths
	 * 
	 * @return Relative path */
	public static String getRelativePath(File base, File file) {
		file = file.getAbsoluteFile(); // Make sure both are absolute
		base = base.getAbsoluteFile();

		// A file on another drive cannot be relative, so its absolute path is kept.
		if (!getDrive(base).equals(getDrive(file))) {
			return file.getAbsolutePath();
		}

		String path = file.getAbsolutePath();
		String basePath = base.getAbsolutePath();

		// relativize returns the file's URI unchanged when it is not below base, so no ".."
		// segments are ever produced. E.g. base "C:\Apps" and file "C:\Apps\Tools\t.exe" give
		// "Tools\t.exe".
		URI uri = new File(basePath).toURI().relativize(new File(path).toURI());
		return new File(uri.getPath()).getPath();
	}

	/** Gets the system icon of a file
	 * 
	 * @param f
	 *            File
	 * @return system icon, or an empty 16x16 icon on failure */
	public static BufferedIcon getIcon16(File f) {
		BufferedIcon icon;
		FileSystemView fsv = FileSystemView.getFileSystemView();
		try {
			// Any failure, including a null system icon, falls back to a blank 16x16 icon.
			icon = new BufferedIcon(fsv.getSystemIcon(f));
		} catch (Exception e) {
			icon = new BufferedIcon(16);
		}
		return icon;
	}

	/** Creates an Image out of the detected icon
	 * 
	 * @return icon as an image */
	public static Image getIconImage16(File f) {
		// Returned only on failure; otherwise the system icon keeps its own size.
		BufferedImage icon = new BufferedImage(16, 16, BufferedImage.TYPE_3BYTE_BGR);
		try {
			return getIcon16(f).getBufferedImage();
		} catch (Exception e) {
			return icon;
		}
	}

	/** Determines if the Desktop is supported for this platform
	 * 
	 * @return true, if it's supported */
	public static boolean desktopSupported() {
		return Desktop.isDesktopSupported();
	}

	/** Opens a folder with the system file manager */
	public static void openFolder(File f) {
		Desktop desktop = null;
		if (Environment.desktopSupported()) {
			// Anything but a directory is ignored, and errors while opening are dropped silently.
			if (f.isDirectory()) {
				desktop = Desktop.getDesktop();
				try {
					desktop.open(f.getAbsoluteFile());
				} catch (IOException e) {
				}
			}
		}
	}

	/** Opens a file with the systems' default file opener */
	public static void openFile(File f) {
		Desktop desktop = null;
		if (Environment.desktopSupported()) {
			desktop = Desktop.getDesktop();
			try {
				desktop.open(f.getAbsoluteFile());
			} catch (IOException e) {
			}
		}
	}
}
