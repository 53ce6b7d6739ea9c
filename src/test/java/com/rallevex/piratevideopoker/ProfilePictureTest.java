/*
 * Checks the game's own asset copy, and the background task that fetches a profile picture by ID
 * from the local server. The task saves the picture as a PNG under CVD in the files directory and
 * reports the saved path to its listener. flush lets the task finish before results are read.
 */
package com.rallevex.piratevideopoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Jobs 20 and 21: the game's own asset copy, and profile pictures. */
public class ProfilePictureTest extends AppTest {
	@Test
	public void assetsAreCopiedIntoTheFiles() throws IOException {
		File files = launch().getFilesDir();
		PirateVideoPoker.CopyFromAssets("deck.txt");
		assertEquals(Arrays.asList("Aces high"), Files.readAllLines(new File(files, "deck.txt").toPath()));
		try {
			PirateVideoPoker.CopyFromAssets("missing.txt");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void profilePictureIsFetchedAndSavedAsPng() throws IOException {
		File files = launch().getFilesDir();
		serve(80);
		// The server answers with the app's icon, so the saved file can be decoded as a real
		// bitmap.
		body = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
		final List<String> results = new ArrayList<String>();
		ResultListner listener = result -> results.add(result);
		PerformSelectorInBackground task = new PerformSelectorInBackground();
		task.setOnResultsListener(listener);
		task.execute("1234");
		flush();
		assertEquals(Arrays.asList("/1234/picture?type=large"), requests);
		assertEquals(Arrays.asList(files + "/CVD/1234.png"), results);
		assertNotNull(BitmapFactory.decodeFile(files + "/CVD/1234.png"));

		// On a 404 the listener gets nothing and no file is written, though the CVD folder
		// remains.
		status = 404;
		task = new PerformSelectorInBackground();
		task.setOnResultsListener(listener);
		task.execute("404");
		flush();
		assertEquals(1, results.size());
		assertFalse(new File(files, "CVD/404.png").exists());
		assertTrue(new File(files, "CVD").isDirectory());
	}
}
