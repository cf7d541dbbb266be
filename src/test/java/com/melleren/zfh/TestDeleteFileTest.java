/*
 * Host-run JUnit tests of the static helpers in TestDeleteFile, using files made in a temporary
 * folder. They cover deleteFileWithSign with a plain path or a pattern containing '*', deleteFile
 * and deleteDir. Each case builds a fresh folder with dir and compares the sorted names left in it
 * through left.
 */
package com.melleren.zfh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import host.HostRunner;

import static org.junit.Assert.*;

@RunWith(HostRunner.class)
public class TestDeleteFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The names are chosen so that each pattern below removes a different subset.
	 */
	static final String[] FILES = {"cam_1.jpg", "cam_2.jpg", "cam_1.mp4", "dog_1.jpg", "x_cam.jpg"};

	File dir(String... names) throws Exception {
		File d = tmp.newFolder();
		for (String n : names) new File(d, n).createNewFile();
		return d;
	}

	/**
	 * Sorting makes the comparison independent of the order in which the file system lists names.
	 */
	static String left(File d) {
		return String.join(" ", new TreeSet<>(Arrays.asList(d.list())));
	}

	@Test
	public void deleteFileWithSignDeletesWhatEachPatternTypeMatches() throws Exception {
		// For example, "*am*.jpg" matches cam_1.jpg, cam_2.jpg and x_cam.jpg and leaves cam_1.mp4
		// and dog_1.jpg, while "c*1.jpg" removes only cam_1.jpg.
		String[][] cases = { // pattern (its delete type), files left
				{"*_1.jpg", "cam_1.mp4 cam_2.jpg x_cam.jpg"}, // 1: ends with
				{"cam*.jpg", "cam_1.mp4 dog_1.jpg x_cam.jpg"}, // 2: starts with
				{"c*1.jpg", "cam_1.mp4 cam_2.jpg dog_1.jpg x_cam.jpg"}, // 3: starts with, ends with
				{"*am*.jpg", "cam_1.mp4 dog_1.jpg"}, // 4: contains
				{"*a*_2.jpg", "cam_1.jpg cam_1.mp4 dog_1.jpg x_cam.jpg"}, // 5: contains, ends with
				{"do*1*.jpg", "cam_1.jpg cam_1.mp4 cam_2.jpg x_cam.jpg"}, // 6: starts with, contains
				{"c*m*2.jpg", "cam_1.jpg cam_1.mp4 dog_1.jpg x_cam.jpg"}, // 7: starts with, contains, ends with
				{"dog_1.jpg", "cam_1.jpg cam_1.mp4 cam_2.jpg x_cam.jpg"}}; // no '*': that one file
		for (String[] c : cases) {
			// Each case gets its own folder, so earlier deletions do not affect it.
			File d = dir(FILES);
			assertTrue(c[0], TestDeleteFile.deleteFileWithSign(d + "/" + c[0]));
			assertEquals(c[0], c[1], left(d));
		}
	}

	@Test
	public void deleteFileWithSignFailsWithoutAMatchAndStopsAtADirectory() throws Exception {
		File d = dir(FILES);
		// Null, empty, a missing folder, no match and patterns that match nothing must all return
		// false, and the comparison after them checks that no file was removed.
		assertFalse(TestDeleteFile.deleteFileWithSign(null));
		assertFalse(TestDeleteFile.deleteFileWithSign(""));
		assertFalse(TestDeleteFile.deleteFileWithSign(d + "/none/*.jpg"));
		assertFalse(TestDeleteFile.deleteFileWithSign(d + "/*.png"));
		assertFalse(TestDeleteFile.deleteFileWithSign(d + "/bird.jpg"));
		assertFalse(TestDeleteFile.deleteFileWithSign(d + "/cam*"));
		assertFalse(TestDeleteFile.deleteFileWithSign(d + "/v.1/cam*"));
		assertFalse(TestDeleteFile.deleteFileWithSign(d + "/a*m.jpg")); // pieces inside names, not at their ends
		assertFalse(TestDeleteFile.deleteFileWithSign(d + "/a*a*1.jpg"));
		assertEquals(String.join(" ", new TreeSet<>(Arrays.asList(FILES))), left(d));
		File d2 = dir("a.jpg", "c.jpg");
		new File(d2, "b.jpg").mkdir();
		// A directory among the matches makes the call return false and is itself left in place.
		assertFalse(TestDeleteFile.deleteFileWithSign(d2 + "/*.jpg"));
		assertTrue(left(d2).contains("b.jpg"));
	}

	@Test
	public void deleteFileAndDeleteDir() throws Exception {
		File d = dir("a.jpg");
		// deleteFile returns false for a directory, and also for a file already removed.
		assertFalse(TestDeleteFile.deleteFile(d.getPath()));
		assertTrue(TestDeleteFile.deleteFile(d + "/a.jpg"));
		assertFalse(TestDeleteFile.deleteFile(d + "/a.jpg"));

		File sub = new File(d, "x/y");
		sub.mkdirs();
		new File(sub, "f.txt").createNewFile();
		new File(d, "g.txt").createNewFile();
		// deleteDir removes nested folders and files along with the folder, and returns false once
		// the folder is gone.
		assertTrue(TestDeleteFile.deleteDir(d.getPath()));
		assertFalse(d.exists());
		assertFalse(TestDeleteFile.deleteDir(d.getPath()));
	}
}
