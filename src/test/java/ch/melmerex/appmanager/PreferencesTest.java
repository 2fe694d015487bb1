/*
 * Checks that the gzip-compressed preference file survives being written and read back, and that
 * bad entries are reported or passed over without stopping the load. Each test writes a file
 * through start, then inspects AppManager's state and readPref.
 */
package ch.melmerex.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class PreferencesTest extends AppManagerTestCase {

	@Test
	public void preferencesComeBackAfterSaving() throws Exception {
		File editor = exe("tools/editor.exe", "exit 0");
		File started = new File(dir, "started");
		File runner = exe("runner.exe", "touch " + started.getAbsolutePath());
		// A 16×16 image with one pixel set at (3,4); its base64 text has its line breaks removed
		// so that it fits on the single icon: line.
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_4BYTE_ABGR);
		image.setRGB(3, 4, 0xffff0000);
		String icon = new BufferedIcon(image).base64().replace("\n", "");
		// The Location y is not a number, and Runner has autorun:1, so the started file its script
		// creates shows that autorun ran during start.
		start("Categories{\ndefault\nGames\n}\nLocation{\nx:10\ny:twenty\n}\n"
				+ "App{\nname:Editor\npath:" + editor.getAbsolutePath() + "\ncategory:Games\nicon:" + icon + "\nautorun:0\n}\n"
				+ "App{\nname:Runner\npath:" + runner.getAbsolutePath() + "\ncategory:default\nautorun:1\n}\n");
		waitFor(started::exists);
		// The file was written with absolute paths; finding one relative to the working directory
		// shows AppManager rewrote it.
		assertTrue(readPref().contains("path:" + dir.getName() + "/tools/editor.exe\n"));

		// The second start reads what the first one wrote.
		view.dispose();
		// With null nothing is written, so this start loads the file the first one left.
		start(null);
		assertEquals(Arrays.asList("default", "Games"), am.getCategories());
		assertEquals(2, am.getApps().size());
		App first = am.getApps().get(0);
		App second = am.getApps().get(1);
		assertEquals(Arrays.asList("Editor", "Games", false), Arrays.asList(first.getName(), first.getCategory(), first.isAutorun()));
		assertEquals(Arrays.asList("Runner", "default", true), Arrays.asList(second.getName(), second.getCategory(), second.isAutorun()));
		assertEquals(editor.getAbsoluteFile(), first.getFile().getAbsoluteFile());
		// The pixel set above comes back through the saved and reloaded icon.
		assertEquals(0xffff0000, first.getIcon16().getBufferedImage().getRGB(3, 4));
	}

	@Test
	public void brokenIconIsReportedAndItsAppLoads() throws Exception {
		File app = exe("app.exe", "exit 0");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is captured to read the error message, and restored in finally even if start
		// throws.
		System.setOut(new PrintStream(log, true));
		try {
			start("App{\npath:" + app.getAbsolutePath() + "\nicon:not*base64\n}\n");
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().contains("Error while creating icon"));
		// The broken icon still leaves its app loaded.
		assertEquals(1, am.getApps().size());
	}

	@Test
	public void renamingACategoryMovesItsApps() throws Exception {
		File app = exe("app.exe", "exit 0");
		start("Categories{\nGames\n}\nApp{\npath:" + app.getAbsolutePath() + "\ncategory:Games\n}\n");
		onEdt(() -> am.renameCategory("Games", "Fun"));
		assertEquals(Arrays.asList("default", "Fun"), am.getCategories());
		assertEquals("Fun", am.getApps().get(0).getCategory());
		assertTrue(readPref().contains("category:Fun\n"));
		// No trace of the old name is left in the file.
		assertFalse(readPref().contains("Games"));
	}
}
