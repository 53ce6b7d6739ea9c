/*
 * Exercises the file helpers of CYWFileSaver against a launched game: text files under the app's
 * files directory, folders, downloads from the test's local server into Downloads and external
 * storage, moves between those places, asset copies and the user agent string. Each test starts
 * from launch(). The download test steers the server's answers between calls through the inherited
 * body and status fields.
 */
package com.bradaza.cywjavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import android.webkit.WebView;

import com.rallevex.piratevideopoker.AppTest;
import com.rallevex.piratevideopoker.PirateVideoPoker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;

/** Jobs 18-20 and 22: the game's documents, downloads, assets and user agent. */
public class FileSaverTest extends AppTest {
	/**
	 * Reads through the class under test, so a missing file shows up as the IOException that
	 * getFileContents throws.
	 */
	private static String read(File file) throws IOException {
		return CYWFileSaver.getFileContents(file.getPath());
	}

	/**
	 * Captures what testFunction prints by swapping System.out. The finally block restores the
	 * real stream even if testFunction throws, so later output is not lost.
	 */
	private static String testFunctionSays() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			CYWFileSaver.testFunction();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void documentsAreWrittenReadMovedAndRemoved() throws IOException {
		File files = launch().getFilesDir();
		CYWFileSaver.SaveFileContentToDocuments("hand.txt", "old hand");
		// This save replaces "old hand". After the append the file holds "ace\nking", but the read
		// returns "aceking", so getFileContents drops line breaks.
		CYWFileSaver.SaveFileContentToDocuments("hand.txt", "ace\n");
		CYWFileSaver.AppendFileContentToDocuments("hand.txt", "king");
		assertEquals("aceking", CYWFileSaver.getFileContents(CYWFileSaver.getFilePathInDocuments("hand.txt")));

		CYWFileSaver.CreateFolderInPath(files + "/decks/red");
		CYWFileSaver.SaveFileContentToDocuments("decks/red/card.txt", "queen");
		// Creating a folder that already exists must leave its files alone, as the read after it
		// checks. The doubled createAssetsDirectory call checks the same.
		CYWFileSaver.CreateFolderInPath(files + "/decks/red");
		assertEquals("queen", read(new File(files, "decks/red/card.txt")));
		CYWFileSaver.createAssetsDirectory();
		CYWFileSaver.createAssetsDirectory();
		assertTrue(new File(files, "Assets").isDirectory());

		// testFunction reports on Assets/rend.png: absent before the save, present after it.
		assertTrue(testFunctionSays().contains("FileDoes not Exist"));
		CYWFileSaver.SaveFileContentToDocuments("Assets/rend.png", "png");
		assertTrue(testFunctionSays().contains("FileExists"));
		CYWFileSaver.RemoveFileInDocuments("Assets/rend.png");
		assertFalse(new File(files, "Assets/rend.png").exists());
		// Reading the removed file must throw rather than return empty text.
		try {
			read(new File(files, "Assets/rend.png"));
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void downloadsSaveTheServersAnswer() throws IOException {
		File files = launch().getFilesDir();
		serve(0);
		CYWFileSaver.SaveFileContentFromURL(url() + "/deck", "deck.bin");
		// The second download under the same name replaces the first answer with the new body.
		body = "new deck".getBytes();
		CYWFileSaver.SaveFileContentFromURL(url() + "/deck", "deck.bin");
		assertEquals("new deck", read(new File(files, "Downloads/deck.bin")));
		// A file: URI as the source writes no copy.
		CYWFileSaver.SaveFileContentFromURL(new File(files, "Downloads/deck.bin").toURI().toString(), "copy.bin");
		assertFalse(new File(files, "Downloads/copy.bin").exists());

		CYWFileSaver.writeToSD(url() + "/table", "table.bin");
		File sd = new File(Environment.getExternalStorageDirectory(), "table.bin");
		// After the server turns to 404, neither kind of download touches the files saved earlier,
		// so both still hold "new deck".
		status = 404;
		CYWFileSaver.SaveFileContentFromURL(url() + "/deck", "deck.bin");
		CYWFileSaver.writeToSD(url() + "/table", "table.bin");
		assertEquals("new deck", read(new File(files, "Downloads/deck.bin")));
		assertEquals("new deck", read(sd));

		// The move from Downloads to Assets reports true once. The second call finds no source and
		// reports false.
		assertTrue(CYWFileSaver.SaveFileToDocumentsFromDownloads("deck.bin"));
		assertFalse(new File(files, "Downloads/deck.bin").exists());
		assertEquals("new deck", read(new File(files, "Assets/deck.bin")));
		assertFalse(CYWFileSaver.SaveFileToDocumentsFromDownloads("deck.bin"));

		// movefile shifts the external file into an Assets folder on external storage, which is
		// also where getFilePathInExternalStorage points.
		CYWFileSaver.movefile("table.bin");
		assertFalse(sd.exists());
		assertEquals("new deck", CYWFileSaver.getFileContents(CYWFileSaver.getFilePathInExternalStorage("table.bin")));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Assets/table.bin").getPath(), CYWFileSaver.getFilePathInExternalStorage("table.bin"));
	}

	@Test
	public void assetsAreCopiedIntoTheFiles() throws IOException {
		File files = launch().getFilesDir();
		CYWFileSaver.CopyFromAssets("deck.txt");
		assertEquals("Aces high", read(new File(files, "deck.txt")));
		try {
			// An asset name that does not exist throws IOException.
			CYWFileSaver.CopyFromAssets("missing.txt");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void userAgentIsTheWebViews() {
		PirateVideoPoker game = launch();
		// The user agent must match a fresh WebView's default settings and must not be empty.
		assertEquals(new WebView(game).getSettings().getUserAgentString(), CYWFileSaver.getUserAgent());
		assertFalse(CYWFileSaver.getUserAgent().isEmpty());
	}
}
