/*
 * Pairs a started process with the app and the name shown for it, and reports whether it still
 * runs.
 */
package ch.melmerex.appmanager;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AppProcess {

	private Process process;
	private String name;
	private App app;

	public AppProcess(Process process, App app, String name) {
		this.process = process;
		this.name = name;
		this.app = app;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getName();
	}

	public Process getProcess() {
		return process;
	}

	public boolean isRunning() {
		// exitValue throws IllegalThreadStateException until the process has ended, so the
		// exception means it is still running.
		try {
			process.exitValue();
			return false;
		} catch (IllegalThreadStateException e) {
			return true;
		}
	}

	public void kill() {
		process.destroy();
	}

	public Icon getIcon() {
		if (app != null) {
			return app.getIcon16();
		} else {
			return new ImageIcon();
		}
	}
}
