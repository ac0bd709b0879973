/*
 * Appends timestamped lines to a file in the app's files directory while the static write flag is
 * on; a null context also skips writing.
 */
package zenmeza.qpos.Record;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK通讯日志写文件，setWrite(true)后追加到应用files目录下的qpos_log.txt
 */
public final class Lw {

	private static boolean isWrite = false;

	public static void setWrite(boolean write) {
		isWrite = write;
	}

	/**
	 * The class-wide lock keeps lines from concurrent callers from mixing in the file.
	 */
	public static synchronized void WriteLog(Context context, String msg) {
		if (!isWrite || context == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(context.getFilesDir(), "qpos_log.txt"), true);
			writer.write(time + " " + msg + "\n");
			writer.close();
			// Nulled after a successful close, so finally closes the writer only when a failure
			// left it open; errors go to L.
			writer = null;
		} catch (Exception e) {
			L.e("写日志失败:" + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
