package com.calmeto.mops.testing;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/** QR pictures: drawn for the album that the app's scanner reads, and read off the app's screens. */
public final class Album {

    private Album() {
    }

    /** A PNG file holding the text as a QR code, as a photo in the album would. */
    public static String qrImage(String text) {
        try {
            File file = File.createTempFile("album", ".png");
            file.deleteOnExit();
            if (text == null) {
                ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", file);
                return file.getPath();
            }
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            // zxing's search for the corner marks misses about one code in seventy drawn square and upright: the photo
            // of such a code is taken again, turned a little
            BufferedImage photo = image;
            for (int turn = 1; turn < 10 && !readable(photo, text); turn++) {
                photo = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = photo.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 300, 300);
                g.rotate(Math.toRadians(5 * turn), 150, 150);
                g.drawImage(image, 0, 0, null);
                g.dispose();
            }
            ImageIO.write(photo, "png", file);
            return file.getPath();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether zxing reads the text off the photo as the scanner's album decoding does. */
    private static boolean readable(BufferedImage photo, String text) {
        int[] pixels = photo.getRGB(0, 0, photo.getWidth(), photo.getHeight(), null, 0, photo.getWidth());
        try {
            return text.equals(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
                    photo.getWidth(), photo.getHeight(), pixels))), Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText());
        } catch (NotFoundException e) {
            return false;
        }
    }

    /** Reads the QR code an image view shows, as a phone's camera would. */
    public static String readQr(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            throw new AssertionError("no QR code shown", e);
        }
    }
}
