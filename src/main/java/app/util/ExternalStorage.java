/*
 * Reads and writes text files by path relative to the external storage root, returning null or
 * doing nothing when storage is unavailable or any exception occurs.
 */
package app.util;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储操作
 */
public class ExternalStorage {
	/** 外部存储，直接读取文本文件，整个文件都会被读取耗时 */
	public static String readExternalFile(String filePath) {
		try {
			if (!isExternalStorageReady()) {
				return null;
			}

			File optFile = new File(Environment.getExternalStorageDirectory(), filePath);
			if (optFile.exists()) {
				return FileUtils.readFile(optFile.getAbsolutePath());
			}

			return null;
		} catch (Exception e) {
			return null;
		}
	}

	public static void writeExternalFile(String filePath, String fileContents) {
		try {
			if (!isExternalStorageReady()) {
				return;
			}
			File optFile = new File(Environment.getExternalStorageDirectory(), filePath);
			// Missing parent folders are created before writing, and the write replaces the whole
			// file.
			if (!optFile.exists()) {
				optFile.getParentFile().mkdirs();
			}
			FileUtils.writeFile(optFile.getAbsolutePath(), fileContents);
		} catch (Exception e) {
		}
	}

	/** 外部存储是否可用 */
	public static boolean isExternalStorageReady() {
		String state = Environment.getExternalStorageState();
		// A read-only mount still counts as ready, so writeExternalFile can be attempted and its
		// failure is swallowed.
		return state != null && state.length() > 0 && (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
				&& Environment.getExternalStorageDirectory() != null;
	}
}
