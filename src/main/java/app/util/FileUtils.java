/*
 * Small file and string helpers: writeFile replaces a file's text and readFile reads one back as
 * UTF-8, and both swallow I/O errors; isBlank tests for null, empty or whitespace-only strings.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

	public static void writeFile(String filePath, String fileContents) {
		File optFile = new File(filePath);
		FileWriter writer = null;
		try {
			// false means overwrite, not append; any failure here is dropped without being
			// reported.
			writer = new FileWriter(optFile, false);
			writer.write(fileContents);
		} catch (Exception e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static boolean isBlank(String str) {
		int strLen;
		if ((str == null) || ((strLen = str.length()) == 0)) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static String readFile(String filePath) {

		if (new File(filePath).exists()) {
			BufferedReader bReader = null;
			StringBuilder strBuilder = new StringBuilder();
			try {
				bReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
				String strLine = null;
				// readLine strips line terminators and they are not re-added, so "a\nb" comes back
				// as "ab".
				while ((strLine = bReader.readLine()) != null) {
					strBuilder.append(strLine);
				}
			} catch (IOException e) {
			} finally {
				if (bReader != null) {
					try {
						bReader.close();
					} catch (Throwable e) {
					}
				}
			}
			// Returns whatever was read so far even if reading failed; the result is null only
			// when the file does not exist.
			return strBuilder.toString();
		}
		return null;
	}

	/**
	 * Whether the chapter's text is cached, on the layout BookStore.writeFile writes.
	 */
	public static boolean isChapterCached(String bookId, String chapterTitle) {
		return BookStore.getChapterFile(bookId, chapterTitle).exists();
	}

}
