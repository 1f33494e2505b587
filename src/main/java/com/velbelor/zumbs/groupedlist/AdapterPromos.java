/*
 * Renders each Descuento in the list as a square row whose height equals the screen width, split
 * between a photo area and an info area. For "promo" items the percentage block is hidden, and for
 * "descuento" items it is shown and filled. The constructor computes once the screen width, the
 * image display options and a shared slide-in animation, and getView reuses them for every row.
 * getView keeps view lookups in a ViewHolder stored under a resource-id tag, loads the photo
 * asynchronously through Universal Image Loader and animates rows only while the user scrolls
 * forward. The list passed in must be an ArrayList holding only Descuento objects, because it is
 * cast when the adapter is built and again for each row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.modelos.Descuento;
import com.velbelor.zumbs.utilidades.Fuentes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AdapterPromos extends ArrayAdapter<Object> {

	private static final String LOGTAG = "COM.EXAMPLE.APP: " + AdapterPromos.class.getSimpleName();

	private Context context;
	private ArrayList<Object> listaElementos;
	private LayoutInflater mInflater;
	Typeface typeface;
	private Descuento descuentoTemp;
	private DisplayImageOptions options;
	/**
	 * Process-wide singleton taken from getInstance, so every adapter shares the same loader and
	 * its disc cache.
	 */
	public ImageLoader imageLoader;
	DisplayMetrics displayMetrics;
	/**
	 * Width of the default display in pixels, used as the full row height so each row comes out
	 * square.
	 */
	int anchoPantalla;
	//VARIABLES DE ANIMACION ENTRADA 
	private int lastPosition;
	/**
	 * Single instance shared by every row; starting it on a new view restarts it from the
	 * beginning.
	 */
	private TranslateAnimation animation;

	
	public AdapterPromos(Context context, int viewResourceId,
			List list) {
		super(context, viewResourceId, (List<Object>) list);
		this.context = context;
		//Establecemos la fuente robotoLight para las descripciones de la promo o descuento
		typeface = Fuentes.robotoLight(context);
		// Throws ClassCastException if the caller passes a List that is not an ArrayList.
		listaElementos = (ArrayList<Object>) list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//ImageSettings
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_foto_bg)
				.showImageOnFail(R.drawable.icon_foto_bg)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageLoader = ImageLoader.getInstance();
		// Runs on every adapter construction, using the library's default configuration built from
		// the adapter's context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
		//ANCHO DE PANTALLA
		WindowManager w = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		displayMetrics = new DisplayMetrics();
		d.getMetrics(displayMetrics);
		anchoPantalla = displayMetrics.widthPixels;
		//ANIMACION ENTRADA 
		animation = new TranslateAnimation(0, 0, 150, 0);
	    	animation.setDuration(400);
	    	animation.setStartOffset(50);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderPROMOS holder;

		if (convertView == null) {
			holder = new ViewHolderPROMOS();
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			

			// Passing parent with attachToRoot false lets the list generate the row's layout
			// params without adding the view to it yet.
			convertView = mInflater.inflate(R.layout.item_evento, parent, false);

			holder.layoutFotoP = (RelativeLayout)convertView.findViewById(R.id.layoutFotoEvento);
			holder.layoutInfP = (RelativeLayout)convertView.findViewById(R.id.layoutInfoEvento);
			
			holder.porcentajeP = (TextView) convertView.findViewById(R.id.textFechaEvento);
			
			holder.nombreLocalP = (TextView) convertView.findViewById(R.id.textNombreLocalEvento);
			
			holder.municipioP = (TextView) convertView.findViewById(R.id.textMunicipioEvento);
			
			holder.informacionP = (TextView) convertView.findViewById(R.id.textDescriptcionEvento);
			
			holder.fotoP= (ImageView) convertView.findViewById(R.id.fotoEvento);
			
			// Keyed by a resource id so the same view can also carry the clicked item under a
			// second key.
			convertView.setTag(R.string.PROMOSKEY,holder);

		} else {			
			holder = (ViewHolderPROMOS) convertView.getTag(R.string.PROMOSKEY);
		}//else
		
		// Throws ClassCastException if the list holds anything other than Descuento at this
		// position.
		descuentoTemp = (Descuento) listaElementos.get(position);
		
		//Ajustamos el layout de la foto del evento. 
		AbsListView.LayoutParams paramsP = (AbsListView.LayoutParams)convertView.getLayoutParams();
		// Inflated against the list, a row has its params from the first time it is shown.
		if(paramsP != null)
			paramsP.height = anchoPantalla;
		// Clears any photo left on a recycled row so it does not show while the new image loads.
		holder.fotoP.setImageResource(R.drawable.zumbs_default);
		//Inflamos los params de los RL para dividir el espacio entre la foto y la info
		RelativeLayout.LayoutParams paramsFotoP = (RelativeLayout.LayoutParams)holder.layoutFotoP.getLayoutParams();
		RelativeLayout.LayoutParams paramsInfP = (RelativeLayout.LayoutParams)holder.layoutInfP.getLayoutParams();
		// Example: a width of 1080 gives 1080 * 0.846 = 913.68, truncated to 913 for the photo,
		// leaving 167 for the info area, so the two parts add up to exactly the row height.
		int heightFotoP = (int) (anchoPantalla * 0.846);
		paramsFotoP.height = heightFotoP;
		paramsInfP.height = anchoPantalla - heightFotoP;
		
		//Recuperamos el layout que contiene la fecha para poder ocultarlo en caso de promo
		RelativeLayout layoutPorcentaje = (RelativeLayout) convertView.findViewById(R.id.layoutFechaEvento);
		
		holder.nombreLocalP.setText(descuentoTemp.getNombreLocal());
		
		holder.nombreLocalP.setTypeface(Fuentes.robotoBold(getContext()));
		
		holder.municipioP.setText(descuentoTemp.getMunicipio());
		
		holder.municipioP.setTypeface(Fuentes.robotoBold(getContext()));
		
		//Establecemos la fuente robotoLight para las descripciones de la promo o descuento
		holder.informacionP.setTypeface(typeface);
		// The comparison ignores case; a tipo matching neither branch leaves the percentage block
		// and description as they already were. A null tipo throws NullPointerException.
		if (descuentoTemp.getTipo().equalsIgnoreCase("promo")) {
			
			//Ocultamos el layout con la fecha y descuento en caso de una promo
			layoutPorcentaje.setVisibility(View.GONE);
			
			// Example: a promocion of "2x1" shows "Promocion 2x1".
			holder.informacionP.setText("Promocion " + descuentoTemp.getPromocion());

		} else if (descuentoTemp.getTipo().equalsIgnoreCase("descuento")) {
			
			//Una vista reciclada de una promo puede tenerlo oculto
			layoutPorcentaje.setVisibility(View.VISIBLE);
			
			holder.porcentajeP.setText(descuentoTemp.getPorcentaje() + "%");
			
			holder.porcentajeP.setTypeface(Fuentes.bebasNeue(getContext()));
			
			// Example: porcentaje "30" and producto "menu" give "30% Descuento menu".
			holder.informacionP.setText(descuentoTemp.getPorcentaje() + "% " + "Descuento " + descuentoTemp.getProducto());
			
		}
		// A null or empty photo URI, and any load failure, shows icon_foto_bg according to the
		// options built in the constructor.
		imageLoader.displayImage(descuentoTemp.getFoto(), holder.fotoP,options); 
		// Click handling can read the row's Descuento back from this key without knowing its
		// position.
		convertView.setTag(R.string.PROMOSKEYONCLICK,descuentoTemp);
		//ANIMACION ENTRADA 
		if (position > lastPosition)
	      {
		    // Only forward scrolling animates; going from row 3 to 4 slides in, but going back to
		    // 2 does not. Because lastPosition starts at 0, row 0 never animates.
		    convertView.startAnimation(animation);
	      }
		lastPosition = position;

		return convertView;
	}
	
	/**
	 * Holds each row's view references so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolderPROMOS {

		RelativeLayout layoutFotoP;
		RelativeLayout layoutInfP;
		TextView porcentajeP;
		TextView nombreLocalP;
		TextView municipioP;
		TextView informacionP;
		ImageView fotoP;

	}
}
