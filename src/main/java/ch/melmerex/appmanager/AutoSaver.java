/*
 * A thread that starts itself on construction and calls savePreferences once per interval, the
 * first time one full interval after starting.
 */
package ch.melmerex.appmanager;

public class AutoSaver extends Thread {

	private AppManager am;
	private long intervall;
	private boolean running = true;

	AutoSaver(AppManager am, long intervallSeconds) {
		this.am = am;
		this.intervall = intervallSeconds;

		start();
	}

	@Override
	public void run() {
		while (running) {
			try {
				sleep(1000 * intervall);
				if (this.running) {
					am.savePreferences();
				}
			} catch (Exception e) {
			}
		}
	}
}
