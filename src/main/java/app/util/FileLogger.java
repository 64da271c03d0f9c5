/*
 * Appends timestamped lines to a log file under the external storage root, creating the folder and
 * file as needed. When the file grows past the size limit, it is renamed to a timestamped .bak
 * file and a fresh file is started. Before each rotation, .bak files older than three days are
 * deleted from a fixed logs folder. appendLog is synchronized on the class, which also guards the
 * shared date formatter.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressLint("SimpleDateFormat")
public class FileLogger {
    
    /**
     * SimpleDateFormat is not thread-safe; it is only used inside the synchronized appendLog.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd kk:mm:ss.SSS");
    public static ConcurrentLinkedQueue<Object> pendingLogs = new ConcurrentLinkedQueue<Object>();
    public static Runnable logCallback = null;

	@SuppressLint("SimpleDateFormat")
	public static synchronized void appendLog(String dir, String fileName, String log) throws IOException {
        Date now = new Date();
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// dir is appended straight to the root path, so it must start with a separator, for
		// example "/logs".
		dirPath += dir;
		File dirFileObj = new File(dirPath);
		if(!dirFileObj.exists()) {
			dirFileObj.mkdirs();
		}
		File logFileObj = new File(dirPath + File.separator + fileName);
		if(!logFileObj.exists()) {
			try {
				logFileObj.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		} else {
			// >>> 20 turns bytes into whole mebibytes, so rotation starts at 3 MiB: a
			// 3,145,728-byte file gives 3 > 2, while 3,145,727 bytes gives 2.
			if(logFileObj.length() >>> 20 > 2) {
				deleteOldBackups();
				SimpleDateFormat backupSdf = new SimpleDateFormat("-MM-dd-kk-mm-ss");
				String backupName = backupSdf.format(now);
				StringBuilder sb = new StringBuilder(dirPath);
				sb.append(File.separator);
				sb.append(fileName);
				sb.append(backupName);
				sb.append(".bak");
				logFileObj.renameTo(new File(sb.toString()));
			}
		}
		String dateTag = dateFormat.format(now);
        StringBuffer sb = new StringBuffer(dateTag);
        sb.append(' ').append(log).append('\n');
        FileWriter writer = new FileWriter(logFileObj, true);
        try {
            writer.write(sb.toString());
            writer.flush();
        } finally {
            writer.close();
        }
    }
    
    private static void deleteOldBackups() {
        File file = Environment.getExternalStorageDirectory();
        if(!file.exists()) {
            return;
        }
        String path = file.getAbsolutePath();
        StringBuilder sb = new StringBuilder(path);
        sb.append("/exampleco/reader/logs");
        path = sb.toString();
        file = new File(path);
        if(!file.exists()) {
            return;
        }
        long now = System.currentTimeMillis();
        for(final File f:file.listFiles()) {
            String fileName = f.getName();
            if(!fileName.endsWith(".bak")) {
                continue;
            }
            long last = f.lastModified();
            if(now - last > 3L * 24 * 60 * 60 * 1000) {
                f.delete();
            }
        }
    }
}
