package app.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Buffers appended text per file and writes it out once a number of
 * appends has been reached. Default is 15.
 */
class BufferedLogWriter {

	private String fileName;
	protected static int flushThreshold = 15;
	/**
	 * Static and keyed by file path, so all writers for one file share a buffer. The map is
	 * synchronized, and each buffer is changed only under its own lock.
	 */
	private static Map<String, Buffer> buffers = Collections.synchronizedMap(new HashMap<String, Buffer>());

	/**
	 * Specified the target log file. Will automatically create the buffer for the file.
	 */
	public BufferedLogWriter(String file) {
		if (file == null) {
			throw new NullPointerException("file may not be null");
		}
		this.fileName = file;
		// An existing buffer is reused, keeping its unflushed text.
		synchronized (buffers) {
			if (!buffers.containsKey(file)) {
				buffers.put(fileName, new Buffer());
			}
		}
	}

	public void append(StringBuffer log) throws IOException {
		if (log == null || log.length() == 0) {
			return;
		}
		Buffer buffer = buffers.get(fileName);
		if (buffer == null) {
			throw new NullPointerException("Buffer may not be null !");
		}
		synchronized (buffer) {
			buffer.content.append(log);
			// Counts appends, not lines. One StringBuffer holding several newlines counts once.
			buffer.lineCount++;

			// With the default 15, the 15th append writes all 15 to disk.
			if (buffer.lineCount >= flushThreshold) {
				flush();
			}
		}
	}

	public void flush() throws IOException {
		flushFile(fileName);
	}

	private static void flushFile(String file) throws IOException {
		Buffer buffer = buffers.get(file);
		if (buffer == null) {
			throw new NullPointerException("Buffer may not be null !");
		}
		// Nothing buffered means no file is opened.
		if (buffer.lineCount == 0 || buffer.content.length() == 0) {
			return;
		}
		// The lock is per buffer, so different files flush independently.
		synchronized (buffer) {
			FileWriter fw = new FileWriter(new File(file), true);
			try {
				fw.write(buffer.content.toString());
				fw.flush();
			} finally {
				fw.close();
			}
			
			// The count and content reset only after the write succeeds. If it throws, the text
			// stays buffered for the next flush.
			buffer.lineCount = 0;
			buffer.content.delete(0, buffer.content.length());
		}
	}

	static class Buffer {
		public int lineCount = 0;
		public final StringBuilder content = new StringBuilder();

		Buffer() {
			lineCount = 0;
		}
	}
}
