/*
 * Loads typefaces from the assets folder under fonts/ on first request and caches each one in its
 * own static field. Every later call returns that same Typeface object. Each accessor follows one
 * pattern: it checks its field and, only when the field is null, builds the typeface from the
 * given context's assets and stores it.
 */
package com.velbelor.zumbs.utilidades;

import android.content.Context;
import android.graphics.Typeface;

public final class Fuentes {

	/**
	 * Each field stays null until its accessor first runs, then keeps the loaded typeface for as
	 * long as the class stays loaded; only the Typeface is kept, never the Context.
	 */
	private static Typeface bebasNeue;
	private static Typeface robotoCondensed;
	private static Typeface robotoCondensedItalic;
	private static Typeface robotoBlack;
	private static Typeface robotoBlackItalic;
	private static Typeface robotoBold;
	private static Typeface robotoBoldCondensed;
	private static Typeface robotoBoldCondensedItalic;
	private static Typeface robotoBoldItalic;
	private static Typeface robotoItalic;
	private static Typeface robotoLight;
	private static Typeface robotoLightItalic;
	private static Typeface robotoMedium;
	private static Typeface robotoMediumItalic;
	private static Typeface robotoRegular;
	private static Typeface robotoThin;
	private static Typeface robotoThinItalic;
	
	/**
	 * The context is read only on the first call, when its assets are opened. Later calls return
	 * the cached typeface without touching it, so a context is needed only for that first call.
	 */
	public static Typeface bebasNeue(Context context) {
		if (bebasNeue == null) { 
			// String.format builds the asset path, here fonts/BebasNeue.otf; this is the one
			// OpenType file, while every other accessor loads a .ttf file.
			bebasNeue = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "BebasNeue.otf"));
		}
		return bebasNeue;
	}

	public static Typeface robotoBlack(Context context) {
		if (robotoBlack == null) {
			// Each Roboto style has a separate cache field from its italic counterpart, so loading
			// one never loads the other.
			robotoBlack = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-Black.ttf"));
		}
		return robotoBlack;
	}
	public static Typeface robotoBlackItalic(Context context) {
		if (robotoBlackItalic == null) {
			robotoBlackItalic = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-BlackItalic.ttf"));
		}
		return robotoBlackItalic;
	}
	public static Typeface robotoBold(Context context) {
		if (robotoBold == null) {
			robotoBold =  Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-Bold.ttf"));
		}
		return robotoBold;
	}

	public static Typeface robotoBoldCondensed(Context context) {
		if (robotoBoldCondensed == null) {
			// Bold condensed comes from its own file and field, apart from both robotoBold and
			// robotoCondensed; the three accessors never share a typeface.
			robotoBoldCondensed =  Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-BoldCondensed.ttf"));
		}
		return robotoBoldCondensed;
	}

	public static Typeface robotoBoldCondensedItalic(Context context) {
		if (robotoBoldCondensedItalic == null) {
			robotoBoldCondensedItalic = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-BoldCondensedItalic.ttf"));
		}
		return robotoBoldCondensedItalic;
	}
	public static Typeface robotoBoldItalic(Context context) {
		if (robotoBoldItalic == null) {
			robotoBoldItalic = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-BoldItalic.ttf"));
		}
		return robotoBoldItalic;
	}

	/**
	 * Condensed and condensed italic load from separate files, so each needs its own asset present
	 * under fonts/.
	 */
	public static Typeface robotoCondensed(Context context) {
		if (robotoCondensed == null) {
			robotoCondensed = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-Condensed.ttf"));
		}
		return robotoCondensed;
	}


	public static Typeface robotoCondensedItalic(Context context) {
		if (robotoCondensedItalic == null) {
			robotoCondensedItalic = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-CondensedItalic.ttf"));
		}
		return robotoCondensedItalic;
	}

	public static Typeface robotoItalic(Context context) {
		if (robotoItalic == null) {
			robotoItalic = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-Italic.ttf"));
		}
		return robotoItalic;
	}

	public static Typeface robotoLight(Context context) {
		if (robotoLight == null) {
			robotoLight = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-Light.ttf"));
		}
		return robotoLight;
	}

	public static Typeface robotoLightItalic(Context context) {
		if (robotoLightItalic == null) {
			robotoLightItalic = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-LightItalic.ttf"));
		}
		return robotoLightItalic;
	}

	public static Typeface robotoMedium(Context context) {
		if (robotoMedium == null) {
			robotoMedium = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-Medium.ttf"));
		}
		return robotoMedium;
	}
	
	public static Typeface robotoMediumItalic(Context context) {
		if (robotoMediumItalic == null) {
			robotoMediumItalic = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-MediumItalic.ttf"));
		}
		return robotoMediumItalic;
	}

	/**
	 * Regular is loaded from its asset file like the others rather than taken from the system
	 * default typeface.
	 */
	public static Typeface robotoRegular(Context context) {
		if (robotoRegular == null) {
			robotoRegular = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-Regular.ttf"));
		}
		return robotoRegular;
	}
	
	public static Typeface robotoThin(Context context) {
		if (robotoThin == null) {
			robotoThin = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-Thin.ttf"));
		}
		return robotoThin;
	}

	/**
	 * The path here is fonts/Roboto-ThinItalic.ttf; renaming an asset file means changing the
	 * matching string in its accessor.
	 */
	public static Typeface robotoThinItalic(Context context) {
		if (robotoThinItalic == null) {
			robotoThinItalic = Typeface.createFromAsset(context.getAssets(),String.format("fonts/%s", "Roboto-ThinItalic.ttf"));
		}
		return robotoThinItalic;
	}
}
