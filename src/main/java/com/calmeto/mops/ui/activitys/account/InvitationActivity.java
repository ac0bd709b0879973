/*
 * Builds a QR code of a fixed download link, sized to three quarters of the screen width, with the
 * launcher icon pasted over its centre, and shows it. The share button saves that bitmap to the
 * media store and offers it to other apps through a chooser. onCreate must size the logo before
 * calling onConfirm, because onConfirm reads logoSize and logoBitmap. onConfirm then fills
 * qrBitmap, which the image view and the share handler both use.
 */
package com.calmeto.mops.ui.activitys.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.datayp.android.mpos.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;

import java.util.Hashtable;

/**
 * 邀请及分享页面，显示带图标的下载二维码
 */
public class InvitationActivity extends BaseActivity {
	private final String inviteUrl="https://www.app-download.example/gateway/page/download.html";
	private Bitmap qrBitmap;
	private Bitmap logoBitmap;
	/**
	 * Both sizes are defaults that onCreate overwrites from the screen width before encoding.
	 */
	private int logoSize=60;
	private int qrSize = 900;
	private ImageView imageView;
	private Button shareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);
		imageView=(ImageView)findViewById(R.id.image);
		shareButton=(Button)findViewById(R.id.btn_share);

		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// For example, a 1080-pixel-wide screen gives qrSize 810 and logoSize 50, so the logo
			// area is 100 by 100 pixels.
			qrSize=dm.widthPixels*3/4;
			logoSize=qrSize/16;
			logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
			Matrix matrix = new Matrix();
			// Scales the icon to a 2*logoSize square whatever its aspect ratio, matching the area
			// that onConfirm reserves in the centre.
			matrix.setScale(logoSize * 2f / logoBitmap.getWidth(), logoSize * 2f / logoBitmap.getHeight());
			logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap
					.getHeight(), matrix, false);
			// If encoding throws, setting the image and the share listener below are skipped; the
			// title is still set after the catch.
			onConfirm();
			imageView.setImageBitmap(qrBitmap);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap inserts a new copy of the bitmap into the media store and shares
					// the returned content URI.
					Uri uri=Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),qrBitmap, null,null));
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.setType("image/jpeg");
					startActivity(Intent.createChooser(intent, getTitle()));
				}
			});
		} catch (WriterException e) {

		}
		topBarManager.setTitle("邀请及分享");
	}
	
	private void onConfirm() throws WriterException {
		Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
		// Level H is the highest error correction, which leaves room for the code to decode with
		// its centre covered.
		hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
		
		hst.put(EncodeHintType.MARGIN, 1);
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		BitMatrix matrix = multiFormatWriter
				.encode(inviteUrl, BarcodeFormat.QR_CODE, qrSize, qrSize, hst);

		int matrixWidth = matrix.getWidth();
		int matrixHeight = matrix.getHeight();
		// 图标区域以中心为准，边长为 2 * logoSize
		int hasLogoLeft = matrixWidth / 2 - logoSize;
		int hasLogoRight = matrixWidth / 2 + logoSize;
		int hasLogoTop = matrixHeight / 2 - logoSize;
		int hasLogoBottom = matrixHeight / 2 + logoSize;
		int[] pixels = new int[matrixWidth * matrixHeight];
		for (int y = 0; y < matrixHeight; y++) {
			for (int x = 0; x < matrixWidth; x++) {
				// Bounds are strict: with the 810/50 example the logo covers x 356 to 454 and
				// reads logo columns 1 to 99, so its first row and column are never drawn.
				if (x > hasLogoLeft && x < hasLogoRight && y > hasLogoTop && y < hasLogoBottom) {
					pixels[y * matrixWidth + x] = logoBitmap.getPixel(x - hasLogoLeft, y
							- hasLogoTop);
				} else {
					if (matrix.get(x, y)) {
						// Set modules become opaque black and all others opaque white, in ARGB.
						pixels[y * matrixWidth + x] = 0xff000000;
					} else {
						pixels[y * matrixWidth + x] = 0xffffffff;
					}
				}

			}
		}
		// ARGB_8888 keeps the logo's colours; the stride equals the width because pixels is packed
		// row by row.
		qrBitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
		qrBitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled checks keep a repeated destroy from recycling a bitmap twice.
		if (logoBitmap != null && !logoBitmap.isRecycled()) {
			logoBitmap.recycle();
		}
		if (qrBitmap != null && !qrBitmap.isRecycled()) {
			qrBitmap.recycle();
		}
	}

	/**
	 * No requests are sent, so both callbacks stay empty.
	 */
	@Override
	public final void onSuccess(int type, BaseResp response) {

	}

	@Override
	public final void onFailure(int type, String msg) {

	}

}
