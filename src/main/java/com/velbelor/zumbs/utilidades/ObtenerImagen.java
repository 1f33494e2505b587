/*
 * Each instance runs once as an AsyncTask: the download and decoding happen on a background
 * thread, and the bitmap is set on the main thread. A missing or non-String tag, a network error
 * or undecodable data leaves the view unchanged.
 */
package com.velbelor.zumbs.utilidades;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image whose URL is the view's tag and shows it in that view.
 */
public class ObtenerImagen extends AsyncTask<ImageView, Void, Bitmap> {

	private ImageView imageView;

	@Override
	protected Bitmap doInBackground(ImageView... imageViews) {
		imageView = imageViews[0];
		try {
			InputStream in = new URL((String) imageView.getTag()).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			imageView.setImageBitmap(result);
		}
	}
}
