/* A stand-in for the Bluetooth card reader device (the qPOS reader the zenmeza.qpos SDK talks to), which can't be had here. */
package reader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The card reader on the far end of the Bluetooth link. It reads the SDK's command frames (4D, length, 00, CLA, INS,
 * P1, data length, data, MAC, LRC) from what the app writes to its socket and answers the commands the app uses with
 * frames of the same shape whose P1 byte is the status (0 = done), closed by the LRC:
 * 02 00 terminal info (8-byte product id, then the terminal id), 0D 0F the working keys (PIN, MAC, track; each 16
 * bytes and 4 check bytes, taken as sent: the stand-in holds no master key), 02 08 a trade (the card is swiped or
 * inserted and the PIN entered at once), 02 0A a MAC of the data (ANSI X9.19 with the MAC key), 02 88 giving up
 * (nothing is pending, so no answer). Frames with a wrong LRC and other commands get no answer.
 * The card and the device are the ones the System properties give: mops.reader.pan, .expiry (YYMM), .track2,
 * .pin (empty: no PIN entered), .card ("swipe" or "ic"), .tid (16 digits), .name and .address. Track data is given
 * in clear; the PIN block is ISO format 0 under the PIN key.
 */
public final class StubReader implements Runnable {

    private final DataInputStream in;
    private final OutputStream out;
    private byte[] pinKey = new byte[16];
    private byte[] macKey = new byte[16];

    /** in carries what the app writes to its socket, out what the app reads from it. */
    public StubReader(InputStream in, OutputStream out) {
        this.in = new DataInputStream(in);
        this.out = out;
    }

    public static String name() {
        return System.getProperty("mops.reader.name", "mPOS-Stub");
    }

    public static String address() {
        return System.getProperty("mops.reader.address", "00:0D:18:A0:00:01");
    }

    public static String terminalId() {
        return System.getProperty("mops.reader.tid", "8800000000000001");
    }

    public static String pan() {
        return System.getProperty("mops.reader.pan", "6222020200112233445");
    }

    public static String track2() {
        String expiry = System.getProperty("mops.reader.expiry", "2812");
        return System.getProperty("mops.reader.track2", pan() + "D" + expiry + "20100000000").replace('=', 'D');
    }

    public void start() {
        Thread thread = new Thread(this, "StubReader " + address());
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        try {
            while (true) {
                int head = in.readUnsignedByte();
                if (head != 0x4D) {
                    continue;
                }
                int length = in.readUnsignedShort();
                byte[] frame = new byte[4 + length];
                frame[0] = 0x4D;
                frame[1] = (byte) (length >> 8);
                frame[2] = (byte) length;
                in.readFully(frame, 3, length + 1);
                byte[] reply = frame.length >= 10 && lrc(frame) == frame[frame.length - 1] ? answer(frame) : null;
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the link is gone
        }
    }

    private byte[] answer(byte[] frame) {
        int command = (frame[4] & 0xFF) << 8 | frame[5] & 0xFF;
        byte[] data = Arrays.copyOfRange(frame, 9, 9 + ((frame[7] & 0xFF) << 8 | frame[8] & 0xFF));
        switch (command) {
            case 0x0200:
                return reply(command, concat(ascii("00000001"), new byte[2], bcd(terminalId(), '0')));
            case 0x0D0F:
                pinKey = Arrays.copyOfRange(data, 0, 16);
                macKey = Arrays.copyOfRange(data, 20, 36);
                return reply(command, new byte[0]);
            case 0x0208:
                return reply(command, card(new String(data, 2, data[1], StandardCharsets.US_ASCII)));
            case 0x020A:
                byte[] mac = mac(Arrays.copyOfRange(data, 2, 2 + ((data[0] & 0xFF) << 8 | data[1] & 0xFF)));
                return reply(command, concat(new byte[] {(byte) mac.length}, mac));
            default:
                return null;
        }
    }

    /** PIN block, then the magnetic card's number and track 2, or for a chip card its field 55 and card record. */
    private byte[] card(String amount) {
        String pan = pan();
        String pin = System.getProperty("mops.reader.pin", "123456");
        byte[] pinBlock = pin.isEmpty() ? new byte[0] : pinBlock(pin, pan);
        if (!"ic".equals(System.getProperty("mops.reader.card", "swipe"))) {
            byte[] number = bcd(pan, '0');
            byte[] track = bcd(track2(), '0');
            return concat(new byte[] {(byte) pinBlock.length}, pinBlock, new byte[] {(byte) number.length}, number,
                    new byte[] {(byte) track.length}, track);
        }
        Random random = new Random();
        String date = new SimpleDateFormat("yyMMdd").format(new Date());
        String field55 = "9F2608" + String.format("%016X", random.nextLong()) + "9F270180" + "9F3704"
                + String.format("%08X", random.nextInt()) + "9F3602" + "0001" + "9505" + "0000000000" + "9A03" + date
                + "9C0100" + "9F0206" + String.format("%012d", Long.parseLong(amount)) + "5F2A020156" + "82027C00"
                + "9F1A020156" + "9F0306000000000000" + "9F3303E0E1C8"
                + "00000000"; // four more bytes, which the app cuts off
        byte[] number = bcd(pan, 'F');
        byte[] track = bcd(track2(), 'F');
        byte[] record = concat(new byte[] {0x5A, (byte) number.length}, number, new byte[] {0x5F, 0x34, 1, 1},
                new byte[] {0x57, (byte) track.length}, track);
        byte[] icc = hex(field55);
        return concat(new byte[] {(byte) pinBlock.length}, pinBlock, new byte[] {0, 0, (byte) (icc.length >> 8),
                (byte) icc.length}, icc, new byte[] {(byte) record.length}, record);
    }

    private byte[] pinBlock(String pin, String pan) {
        byte[] block = hex(("0" + Integer.toHexString(pin.length()) + pin + "FFFFFFFFFFFFFF").substring(0, 16));
        byte[] account = hex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= account[i];
        }
        return des(Cipher.ENCRYPT_MODE, pinKey, block);
    }

    /** ANSI X9.19: single-DES CBC under the key's left half, the last block then decrypted under the right half and encrypted again. */
    private byte[] mac(byte[] message) {
        byte[] left = Arrays.copyOfRange(macKey, 0, 8);
        byte[] block = new byte[8];
        for (int i = 0; i < Math.max(message.length, 1); i += 8) {
            for (int j = 0; j < 8 && i + j < message.length; j++) {
                block[j] ^= message[i + j];
            }
            block = des(Cipher.ENCRYPT_MODE, left, block);
        }
        block = des(Cipher.DECRYPT_MODE, Arrays.copyOfRange(macKey, 8, 16), block);
        return des(Cipher.ENCRYPT_MODE, left, block);
    }

    private static byte[] des(int mode, byte[] key, byte[] data) {
        try {
            boolean single = key.length == 8;
            Cipher cipher = Cipher.getInstance(single ? "DES/ECB/NoPadding" : "DESede/ECB/NoPadding");
            byte[] k = single ? key : concat(key, Arrays.copyOf(key, 8));
            cipher.init(mode, new SecretKeySpec(k, single ? "DES" : "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] reply(int command, byte[] data) {
        byte[] frame = new byte[10 + data.length];
        frame[0] = 0x4D;
        frame[1] = (byte) ((data.length + 6) >> 8);
        frame[2] = (byte) (data.length + 6);
        frame[4] = (byte) (command >> 8);
        frame[5] = (byte) command;
        frame[7] = (byte) (data.length >> 8);
        frame[8] = (byte) data.length;
        System.arraycopy(data, 0, frame, 9, data.length);
        frame[frame.length - 1] = lrc(frame);
        return frame;
    }

    /** XOR of every byte but the last. */
    private static byte lrc(byte[] frame) {
        byte lrc = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            lrc ^= frame[i];
        }
        return lrc;
    }

    /** Digits (and D) two to a byte, an odd count padded with pad. */
    private static byte[] bcd(String digits, char pad) {
        return hex(digits.length() % 2 == 0 ? digits : digits + pad);
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            all.write(part, 0, part.length);
        }
        return all.toByteArray();
    }
}
