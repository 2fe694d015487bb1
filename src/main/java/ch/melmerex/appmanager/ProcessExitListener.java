package ch.melmerex.appmanager;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * Watches the started processes and removes each one from the running-process list once it has
 * ended. The thread starts itself in the constructor.
 */
public class ProcessExitListener extends Thread {

	private DefaultListModel<AppProcess> model;
	private CopyOnWriteArrayList<AppProcess> processes = new CopyOnWriteArrayList<>();

	ProcessExitListener(DefaultListModel<AppProcess> model) {
		this.model = model;

		start();
	}

	/** Shows the process in the list and watches it until it ends */
	public void addProcess(AppProcess process) {
		processes.add(process);
		SwingUtilities.invokeLater(() -> model.addElement(process));
	}

	@Override
	public void run() {
		while (true) {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
			}
			for (AppProcess process : processes) {
				if (!process.isRunning()) {
					processes.remove(process);
					SwingUtilities.invokeLater(() -> model.removeElement(process));
				}
			}
		}
	}
}
