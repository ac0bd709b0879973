/*
 * Runnable that b_2.b() submits; it polls for a file named by b_2.b[1] in the app's files
 * directory and stores the outcome in b_2.a. It stores 1 when the file is found or a check throws,
 * and 0 when cn.jiguang.g.a_2.p rejects the context or all ten checks, 100 ms apart, miss.
 */
package cn.jiguang.d.b;

import android.content.Context;

import java.io.File;

import cn.jiguang.e.d;

final class c implements Runnable {
	// Checks up to ten times for the file and records the outcome in b_2.a
	@Override
	public final void run() {
		Context context = cn.jiguang.d.a_2.e;
		if (cn.jiguang.g.a_2.p(context)) {
			for (int i = 10; i > 0; i--) {
				try {
					File exit = new File(context.getFilesDir(), b_2.b[1]);
					String key = b_2.b[3];
					String msg = new StringBuilder(b_2.b[0]).append(i).toString();
					d.a(key, msg);
					if (!exit.exists()) {
					    Thread.sleep(100L);
                        continue;
                    }
                    b_2.a = 1;
                    break;
				} catch (InterruptedException interrupted) {
                    b_2.a = 1;
                } catch (Exception error) {
					d.c(b_2.b[3], b_2.b[2]);
                    b_2.a = 1;
                    break;
				}
			}
			// This only replaces the initial -1, so a 1 set earlier stays.
			if (b_2.a == -1) b_2.a = 0;
			d.a(b_2.b[3], new StringBuilder(b_2.b[4]).append(b_2.a).toString());
		} else {
			b_2.a = 0;
		}
	}
}
