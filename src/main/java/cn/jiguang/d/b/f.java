/*
 * Dispatches messages on a given looper to the engine held in a and to the singleton request
 * manager h.a(). A message whose bundle carries an instance id other than cn.jiguang.d.a_2.a is
 * passed to cn.jiguang.d.d.a_2 and skips the switch. Codes in the 1000s call engine methods,
 * report stored values or post 1010 and 1011 back to this handler as timers. 7401 creates a
 * request and sends or queues it, 7402 matches an ack to it and removes its pending 7404, and 7403
 * and 7404 hand it to h.b or retry it.
 */
package cn.jiguang.d.b;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.e.d;

public final class f extends Handler {
	/**
	 * Fifteen strings decoded once by the static block; handleMessage uses slots 1, 7, 10, 12 and
	 * 13 as bundle keys, slot 5 as the log tag, and the rest as log texts.
	 */
	private static final String[] b;
    /**
     * Engine whose context a.b and methods many cases use; set only by the constructor.
     */
    final e a;

    // Decodes the string table of this class
    static {
        // Same scheme as the table in b_2, but with keys 113, 71, 82, 106 and 64 picked by index
        // mod 5; for example, index 4 gives key 64.
        String[] strings = new String[15];
        int slot = 0;
        String source = "";
        int stage = -1;
        outer:
        while (true) {
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos = 0;
            int ready;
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
                                key = 113;
                                break;
                            case 1:
                                key = 71;
                                break;
                            case 2:
                                key = 82;
                                break;
                            case 3:
                                key = 106;
                                break;
                            default:
                                key = 64;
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
                    // The stage chain runs from -1 to 13 and fills slots 0 to 14 in order; stage
                    // 13 stores the last one and exits.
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
                            slot = 5;
                            source = "";
                            stage = 4;
                            continue outer;
                        case 4:
                            strings[slot] = value;
                            slot = 6;
                            source = "";
                            stage = 5;
                            continue outer;
                        case 5:
                            strings[slot] = value;
                            slot = 7;
                            source = "";
                            stage = 6;
                            continue outer;
                        case 6:
                            strings[slot] = value;
                            slot = 8;
                            source = "";
                            stage = 7;
                            continue outer;
                        case 7:
                            strings[slot] = value;
                            slot = 9;
                            source = "";
                            stage = 8;
                            continue outer;
                        case 8:
                            strings[slot] = value;
                            slot = 10;
                            source = "";
                            stage = 9;
                            continue outer;
                        case 9:
                            strings[slot] = value;
                            slot = 11;
                            source = "";
                            stage = 10;
                            continue outer;
                        case 10:
                            strings[slot] = value;
                            slot = 12;
                            source = "";
                            stage = 11;
                            continue outer;
                        case 11:
                            strings[slot] = value;
                            slot = 13;
                            source = "";
                            stage = 12;
                            continue outer;
                        case 12:
                            strings[slot] = value;
                            slot = 14;
                            source = "";
                            stage = 13;
                            continue outer;
                        case 13:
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
    }

    /**
     * handleMessage runs on the thread of looper l. Cases that read engine fields throw on a null
     * engine, and the catch-all in handleMessage drops such messages.
     */
    public f(e engine, Looper l) {
		super(l);
		this.a = engine;
	}

	@Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        String message = b[4];
        String messageInfo = msg.toString();
        message = new StringBuilder(message).append(messageInfo).toString();
        d.a(b[5], message);
        // Everything below sits in a catch-all, so a failing case stops at the failing step and
        // keeps earlier effects, such as the map insert in 7401.
        try {
            // Without a bundle the id stays empty; getString returns null when the key is absent.
            String instanceId = "";
            Bundle data = msg.getData();
            if (data != null) {
                String idKey = b[1];
                instanceId = data.getString(idKey);
            }
            // A message from another instance is forwarded with its whole bundle and returns here;
            // cn.jiguang.d.d.a_2.a() is called before each forward.
            if (!cn.jiguang.g.h.a(instanceId) && !instanceId.equals(cn.jiguang.d.a_2.a)) {
                cn.jiguang.d.d.a_2.a();
                cn.jiguang.d.d.a_2.a(a.b, instanceId, data);
                return;
            }
            switch (msg.what) {
                default:
                    // Unknown codes are only logged, with the code appended to b[9].
                    String prefix = b[9];
                    String defaultText = new StringBuilder(prefix).append(msg.what).toString();
                    d.g(b[5], defaultText);
                    break;
                // 1001 and 1031 both run cn.jiguang.g.a_2.h on the application context; 1001 also
                // logs and calls cn.jiguang.d.d.b_2.a with this package's a_2.b.
                case 1001:
                    String logText = b[8];
                    d.c(b[5], logText);
                    Context engineContext = a.b;
                    Context baseContext = engineContext.getApplicationContext();
                    cn.jiguang.g.a_2.h(baseContext);
                    cn.jiguang.d.d.b_2.a(a.b, a_2.b);
                    break;
                case 1002:
                    Context context = a.b;
                    cn.jiguang.a.c.c.a(context);
                    break;
                case 1003:
                    a.f();
                    break;
                // 1004 and 1005 call the same engine method with true and false; 7404 posts 1005
                // after repeated retries.
                case 1004:
                    a.a(true);
                    break;
                case 1005:
                    a.a(false);
                    break;
                // Debounce: each 1006 removes a pending 1011 and any 1010 queued by 1007, then
                // schedules 1011 in 3 s. A burst of 1006 messages 1 s apart therefore yields one
                // 1011, 3 s after the last one.
                case 1006:
                    removeMessages(1011);
                    removeMessages(1010);
                    sendEmptyMessageDelayed(1011, 3000L);
                    break;
                // Earlier 1007 messages are not removed, so two of them 100 ms apart give two 1010
                // runs unless a 1006 arrives in between.
                case  1007:
                    sendEmptyMessageDelayed(1010, 200L);
                    break;
                case 1010:
                    // g_3 is read when 1010 runs, 200 ms after its 1007, not when 1007 arrived.
                    String s = a.g_3;
                    a.d(s);
                    break;
                case 1011:
                    a.d();
                    break;
                case 1022:
                    a.e();
                    break;
                case 1031:
                    Context engineContext2 = a.b;
                    Context baseContext2 = engineContext2.getApplicationContext();
                    cn.jiguang.g.a_2.h(baseContext2);
                    break;

                // Reads four stored values keyed by the names of four enum constants of
                // cn.jiguang.b.j and reports each one that is neither null nor empty under its own
                // code 1, 2, 4 or 5. A null context logs and stops before any read.
                case 1032:
                    cn.jiguang.d.d.d instance = cn.jiguang.d.d.d.a();
                    Context reportContext = a.b;
                    if (reportContext == null) {
                        d.g(cn.jiguang.d.d.d.f[2], cn.jiguang.d.d.d.f[24]);
                        break;
                    }
                    String firstValue = cn.jiguang.d.d.d.a(reportContext, cn.jiguang.b.j.b.name());
                    String secondValue = cn.jiguang.d.d.d.a(reportContext, cn.jiguang.b.j.e.name());
                    String thirdValue = cn.jiguang.d.d.d.a(reportContext, cn.jiguang.b.j.c.name());
                    String fourthValue = cn.jiguang.d.d.d.a(reportContext, cn.jiguang.b.j.d.name());
                    if (!TextUtils.isEmpty(firstValue)) {
                        instance.a((short) 1, firstValue, cn.jiguang.b.j.b.name());
                    }
                    if (!TextUtils.isEmpty(secondValue)) {
                        instance.a((short) 2, secondValue, cn.jiguang.b.j.e.name());
                    }
                    if (!TextUtils.isEmpty(thirdValue)) {
                        instance.a((short) 4, thirdValue, cn.jiguang.b.j.c.name());
                    }
                    if (!TextUtils.isEmpty(fourthValue)) {
                        instance.a((short) 5, fourthValue, cn.jiguang.b.j.d.name());
                    }
                    break;
                case 7306:
                    // getLong returns 0 when key b[7] is absent; the second value comes from arg2,
                    // not arg1.
                    long entityId = msg.getData().getLong(b[7]);
                    int capabilities = msg.arg2;
                    e.a(entityId, capabilities);
                    break;
                case 7301:
                    long seqId = msg.getData().getLong(b[7]);
                    a.d(seqId);
                    break;

                case 7304:
                    long sq = msg.getData().getLong(b[7]);
                    a.b(sq);
                    break;

                case 7303:
                    long sequence = msg.getData().getLong(b[7]);
                    a.c(sequence);
                    break;

                case 7307:
                    // Clears the flag g.c; no engine call follows.
                    g.c.set(false);
                    break;

                // 7402 matches an ack to a pending request. The ack's d value and the transaction
                // id from b[10] form the lookup key through h.a.
                case 7402:
                    Bundle bundl = msg.getData();
                    if (bundl == null) {
                        d.h(b[5], b[3]);
                        return;
                    }
                    String transIdId = bundl.getString(b[10]);

                    h task = h.a();
                    long sequenceId = msg.getData().getLong(b[7]);
                    Object obj = msg.obj;
                    if (obj == null) {
                        d.g(h.e[1], h.e[17]);
                        return;
                    }
                    if (!(obj instanceof cn.jiguang.d.e.a.a.c)) {
                        d.g(h.e[1], h.e[20]);
                        return;
                    }
                    cn.jiguang.d.e.a.a.c ack = (cn.jiguang.d.e.a.a.c) obj;
                    String ackmsg = h.e[18];
                    String receivedACK = ackmsg + sequenceId + h.e[16] + ack.toString() + h.e[22] + transIdId;
                    d.c(h.e[1], receivedACK);
                    // A sequence id that differs from g.a is only logged; matching continues.
                    if (sequenceId != g.a.get()) {
                        d.g(h.e[1], h.e[19]);
                    }
                    String key = h.a(ack.d.longValue(), transIdId);
                    i task2 = task.a(key);
                    if (task2 == null) {
                        d.g(h.e[1], h.e[23]);
                        return;
                    }
                    if (task2 == null) {
                        d.g(h.e[1], h.e[15]);
                    } else {
                        d.a(h.e[1], new StringBuilder(h.e[21]).append(task2.a()).toString());
                        // Removes the 7404 message posted for this request object on the manager's
                        // handler, so no retry or expiry runs for it after the ack.
                        task.c.removeMessages(7404, task2);
                    }
                    // The request is looked up again in map a by its key. Only if it is still
                    // there is it handed to task.a; otherwise a log line is written.
                    i pending = task.a.get(task2.a());
                    if (pending != null) {
                        task.a(pending);
                        return;
                    }
                    d.g(h.e[1], h.e[14]);
                    break;

                case 7403:
                    // Only an i object is handed to h.b; any other object logs b[11] and null logs
                    // b[2].
                    if (msg.obj != null) {
                        if (msg.obj instanceof i) {
                            h.a().b((i) msg.obj);
                        } else {
                            String tag = b[5];
                            String text = b[11];
                            d.g(tag, text);
                        }
                    } else {
                        String tag = b[5];
                        String text = b[2];
                        d.g(tag, text);
                    }
                    break;

                case 7404:
                    if (msg.obj != null) {
                        if (msg.obj instanceof i) {
                            h manager = h.a();
                            i request = (i) msg.obj;
                            if (request == null) {
                                d.g(h.e[1], h.e[31]);
                                break;
                            }
                            d.a(h.e[1], new StringBuilder(h.e[32]).append(request.toString()).toString());
                            manager.a(request.a());
                            // Each retry while e.c() is true takes 10000 off request.a and raises
                            // request.b by one. Starting at 25000: 15000 (b=1), then 5000 (b=2,
                            // 1005 posted), then -5000 (b=3, 1005 posted again); a later 7404 at a
                            // <= 0 goes to manager.b.
                            if (request.a > 0) {
                                e.a();
                                if (e.c()) {
                                    d.a(h.e[1], new StringBuilder(h.e[34]).append(request.toString()).toString());
                                    request.a -= 10000;
                                    request.b++;
                                    manager.c(request);
                                } else {
                                    d.a(h.e[1], h.e[33]);
                                    // When e.c() is false, a and b stay unchanged and the request
                                    // goes to the front of deque b, ahead of requests that 7401
                                    // appended with offerLast.
                                    manager.b.offerFirst(request);
                                }
                                // This check runs after both branches, so once b reaches 2, every
                                // further 7404 with a > 0 posts another 1005 in 2 s.
                                if (request.b >= 2) {
                                    manager.c.sendEmptyMessageDelayed(1005, 2000L);
                                }
                            } else {
                                manager.b(request);
                            }
                        }else {
                            String tag = b[5];
                            String text = b[0];
                            d.g(tag, text);
                        }
                    } else {
                        String tag = b[5];
                        String text = b[14];
                        d.g(tag, text);
                    }
                    break;

                case 7401:
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        d.h(b[5], b[6]);
                        return;
                    }
                    // getInt returns 0 when key b[13] is absent, and a timeout of 10000 or less
                    // gets no 7403 message below.
                    int timeout = bundle.getInt(b[13]);
                    byte[] byteBuffer = bundle.getByteArray(b[12]);
                    String transIdId_ = bundle.getString(b[10]);
                    h task_ = h.a();
                    d.d(h.e[1], h.e[8] + g.a.get() + h.e[6] + timeout
                            + h.e[12] + transIdId_
                            + h.e[10] + Thread.currentThread().getId());
                    // A null payload returns before any request is built or stored.
                    if (byteBuffer == null) {
                        d.g(h.e[1], h.e[13]);
                        return;
                    }
                    // Rejects only when more than 200 requests are held, so the map can grow to
                    // 201 entries; a rejected request is neither stored nor queued.
                    if (task_.a.size() > 200) {
                        d.h(h.e[1], h.e[9]);
                        return;
                    }
                    i task__ = new i(byteBuffer, transIdId_, timeout);
                    // Stored before sending or queueing, so the lookup task.a.get(task2.a()) in
                    // 7402 can find it.
                    task_.a.put(task__.a(), task__);
                    e.a();
                    boolean connected = e.c();
                    // Sends now only when e.c() is true and cn.jiguang.g.a_2.b accepts the
                    // context; otherwise the request waits at the back of deque b.
                    if (connected && cn.jiguang.g.a_2.b(task_.d_3.getApplicationContext())) {
                        if (timeout > 10000) {
                            d.a(h.e[1], h.e[11]);
                            // The 7403 message carries the request object and is delayed by the
                            // request's own a field, not by the raw timeout.
                            Message timeoutMessage = Message.obtain(task_.c, 7403, task__);
                            task_.c.sendMessageDelayed(timeoutMessage, task__.a);
                        }
                        task_.c(task__);
                        break;
                    } else {
                        d.e(h.e[1], h.e[7]);
                        task_.b.offerLast(task__);
                    }
                    break;
            }
        } catch (Exception spruce) {
            // failures while handling a message are ignored
        }

    }


}
