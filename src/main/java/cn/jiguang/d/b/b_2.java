/*
 * Holds a shared three-state flag a, the five-string table b that c uses for its file name, log
 * tag and log texts, and entry points that start background work. a starts at -1. b() hands a new
 * c runnable to cn.jiguang.d.f.d.a(), and c.run later sets a to 1 or 0, so a() and c() both return
 * false until that run has stored a result. a(Context) only builds a d for the context and calls
 * start on it.
 */
package cn.jiguang.d.b;

import android.content.Context;

public final class b_2 {
	/**
	 * Filled once by the static block in slot order 0 to 4; c reads every slot, with b[1] as the
	 * file name and b[3] as the log tag.
	 */
	static final String[] b;
    /**
     * Set to -1 at the end of the static block and later to 1 or 0 by c.run; a() tests for 0 and
     * c() tests for 1.
     */
    public static int a;

    // Decodes the string table of this class
    static {
        // Each pass turns source into chars, XORs each char with a key chosen by its index mod 5,
        // interns the result and stores it at slot; for example, index 7 gives 7 % 5 = 2, so key
        // 62.
        String[] strings = new String[5];
        int slot = 0;
        String source = "";
        int stage = -1;
        outer:
        while (true) {
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos = 0;
            int ready;
            // A string of more than one char goes first to the length check, which sends it back
            // to the XOR step for as long as chars remain.
            if (length <= 1) {
                ready = 0;
            } else {
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    int keyIndex = pos;
                    char[] target = chars;
                    while (true) {
                        char original = target[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 97;
                                break;
                            case 1:
                                key = 47;
                                break;
                            case 2:
                                key = 62;
                                break;
                            case 3:
                                key = 85;
                                break;
                            default:
                                key = 56;
                                break;
                        }
                        target[pos] = (char) (key ^ original);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        target = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    ready = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // stage names the pass that just finished: the first pass (stage -1) fills
                    // slot 0, stage 0 fills slot 1, and so on, until stage 3 fills slot 4 and
                    // leaves the loop.
                    switch (stage) {
                        case 0:
                            strings[slot] = value;
                            slot = 2;
                            source = "";
                            stage = 1;
                            continue outer;
                        case 1:
                            strings[slot] = value;
                            slot = 3;
                            source = "";
                            stage = 2;
                            continue outer;
                        case 2:
                            strings[slot] = value;
                            slot = 4;
                            source = "";
                            stage = 3;
                            continue outer;
                        case 3:
                            strings[slot] = value;
                            break outer;
                        default:
                            strings[slot] = value;
                            slot = 1;
                            source = "";
                            stage = 0;
                            continue outer;
                    }
                }
                ready = 0;
            }
        }
        b = strings;
        a = -1;
    }

    public static void a(Context context) {
        // The d is not stored, so each call builds and starts a new one.
        d timer = new d(context);
        timer.start();
    }

    public static boolean a() {
        return a == 0;
    }

    public static void b() {
        cn.jiguang.d.f.d.a().a(new c());
    }

    public static boolean c() {
        return a == 1;
    }
}
