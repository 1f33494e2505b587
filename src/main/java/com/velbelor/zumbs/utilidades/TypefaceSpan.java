/*
 * Loads each font from "fonts/" plus its name in the app assets the first time any span asks for
 * it. The face is kept in a static map shared by all spans and guarded by that map's lock. Setting
 * the face both when text is measured and when it is drawn keeps the measured widths in step with
 * what is drawn.
 */
package com.velbelor.zumbs.utilidades;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

/**
 * Applies a font from assets/fonts to the spanned text. Each face is loaded once and kept.
 */
public class TypefaceSpan extends MetricAffectingSpan {

	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	private final Typeface typeface;

	public TypefaceSpan(Context context, String typefaceName) {
		synchronized (cache) {
			Typeface tf = cache.get(typefaceName);
			if (tf == null) {
				tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
						String.format("fonts/%s", typefaceName));
				cache.put(typefaceName, tf);
			}
			typeface = tf;
		}
	}

	@Override
	public void updateMeasureState(TextPaint p) {
		aplicar(p);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		aplicar(tp);
	}

	private void aplicar(Paint paint) {
		paint.setTypeface(typeface);
	}
}
