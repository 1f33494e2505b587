/*
 * Binds a list of Noticia items to cards showing name, place, town, description, date and an
 * asynchronously loaded photo. The constructor measures the display width once and builds a single
 * slide-up animation. getView uses that width for each card's height and plays the animation only
 * when a position is higher than the one bound before, which it tracks through lastPosition.
 */
package com.velbelor.zumbs.groupedlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.modelos.Noticia;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.Fuentes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AdapterNews extends ArrayAdapter<Object> {


	/**
	 * This is the same list object passed to the superclass. It must be an ArrayList whose items
	 * are all Noticia, otherwise the casts in the constructor or in getView fail.
	 */
	private ArrayList<Object> listaElementos;
	private Noticia noticiaTemp;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	public ImageLoader imageLoader;
	private static final String LOGTAG = Constantes.APPTAG + AdapterNews.class.getSimpleName();
	Typeface typeface;
	DisplayMetrics displayMetrics;
	/**
	 * Position of the previously bound card, starting at 0, compared in getView to decide whether
	 * to animate.
	 */
	private int lastPosition;
	/**
	 * Display width in pixels, reused as every card's height.
	 */
	int anchoPantalla;
	/**
	 * One instance shared by every card: it slides a card up from 150 px below its place to 0 over
	 * 400 ms, after a 50 ms delay.
	 */
	private TranslateAnimation animation;
	private Context context;

	public AdapterNews(Context context, int resource, List objects) {
		super(context, resource, objects);
		this.context = context;
		typeface = Fuentes.robotoLight(context);
		listaElementos = (ArrayList<Object>) objects;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		// Photos are cached only on disk, not in memory. Empty or failing URIs show the photo
		// placeholder.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_foto_bg)
				.showImageOnFail(R.drawable.icon_foto_bg)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));


		WindowManager w = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		displayMetrics = new DisplayMetrics();
		d.getMetrics(displayMetrics);
		
		
		anchoPantalla = displayMetrics.widthPixels;
		animation =
			     new TranslateAnimation(0.0f, 0.0f, 150.0f, 0.0f);
		animation.setDuration(400); 
		animation.setStartOffset(50);


	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolderNEWS holderN;

		if (convertView == null) {
			holderN = new viewHolderNEWS();
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_new, parent, false);

			holderN.nombreLocalN = (TextView) convertView.findViewById(R.id.tagLocal);
			holderN.fechaN = (TextView) convertView.findViewById(R.id.fecha);
			holderN.municipioN = (TextView) convertView.findViewById(R.id.tagMunicipio);
			holderN.descripcionN = (TextView) convertView.findViewById(R.id.descripcion);
			holderN.nombreN = (TextView) convertView.findViewById(R.id.nombre);
			holderN.fotoN = (ImageView) convertView.findViewById(R.id.foto);

			convertView.setTag(R.string.NEWSKEY, holderN);
		} else {
			holderN = (viewHolderNEWS) convertView.getTag(R.string.NEWSKEY);
		}


		noticiaTemp = (Noticia) listaElementos.get(position);

		// Inflated against the list, every card gets the square height, e.g. 1080 px wide gives
		// 1080 px tall.
		AbsListView.LayoutParams paramsN = (AbsListView.LayoutParams) convertView.getLayoutParams();
		if(paramsN != null){
			paramsN.height = anchoPantalla;
		}

		// The default image is set first, so a recycled card does not keep showing the previous
		// item's photo while the new one loads.
		holderN.fotoN.setImageResource(R.drawable.zumbs_default);
		holderN.nombreN.setText(noticiaTemp.getNombre());
		holderN.nombreN.setTypeface(Fuentes.robotoBold(getContext()));
		holderN.descripcionN.setTypeface(typeface);
		holderN.nombreLocalN.setText(noticiaTemp.getNombreLocal());
		holderN.nombreLocalN.setTypeface(Fuentes.robotoBold(getContext()));
		holderN.municipioN.setText(noticiaTemp.getMunicipio());
		holderN.municipioN.setTypeface(Fuentes.robotoBold(getContext()));
		holderN.descripcionN.setText(noticiaTemp.getDescripcion());
		holderN.fechaN.setText(noticiaTemp.getFecha());
		holderN.fechaN.setTypeface(Fuentes.bebasNeue(getContext()));

		imageLoader.displayImage(noticiaTemp.getFoto(), holderN.fotoN, options);
		// Attaches the bound Noticia to the card under a second key, so the item can be read back
		// from the view alone.
		convertView.setTag(R.string.NEWSKEYONCLICK, noticiaTemp);

		// For example, binding 3 after 2 animates, while binding 2 after 3, or binding position 0
		// first, does not. Scrolling back lowers lastPosition again.
		if(position > lastPosition)
		{
			convertView.startAnimation(animation);			
		} 
		lastPosition = position;

		return convertView;
	}

	static class viewHolderNEWS {

		TextView nombreN;
		TextView descripcionN;
		TextView municipioN;
		TextView fechaN;
		TextView nombreLocalN;
		ImageView fotoN;
	}

}
