/*
 * Checks that the running-process list gains an entry when an app starts and loses it once the
 * process ends or is killed, and that an app that cannot start is never listed.
 */
package ch.melmerex.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.DefaultListModel;

import org.junit.Test;

public class ProcessExitListenerTest extends AppManagerTestCase {

	@Test
	public void runningAppLeavesTheListWhenItEnds() throws Exception {
		// sleep 1 ends after about a second; waitFor allows about ten, enough for the listener's
		// one-second polling.
		App app = new App(exe("short.exe", "sleep 1"));
		start(null);
		DefaultListModel<AppProcess> model = view.getProcessListModel();
		am.execute(app);
		// Lets the queued invokeLater that adds the process reach the model.
		onEdt(() -> {});
		assertEquals("short.exe", model.get(0).getName());
		waitFor(model::isEmpty);
	}

	@Test
	public void killedAppLeavesTheList() throws Exception {
		App app = new App(exe("long.exe", "exec sleep 60"));
		start(null);
		DefaultListModel<AppProcess> model = view.getProcessListModel();
		am.execute(app);
		onEdt(() -> {});
		model.get(0).kill();
		waitFor(model::isEmpty);
	}

	@Test
	public void appThatCannotStartIsNotListed() throws Exception {
		File file = exe("gone.exe", "exit 0");
		App app = new App(file);
		// Deleting the file before execute makes the start fail.
		file.delete();
		start(null);
		DefaultListModel<AppProcess> model = view.getProcessListModel();
		am.execute(app);
		onEdt(() -> {});
		assertTrue(model.isEmpty());
	}
}
