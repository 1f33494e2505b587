/*
 * Binds a list of Favorito items to rows showing the place name, an asynchronously loaded photo
 * and an icon chosen from the item's tipo. getCount reads the same list the superclass holds. That
 * list must be an ArrayList, because the constructor casts it.
 */
package com.velbelor.zumbs.groupedlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.modelos.Favorito;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.Fuentes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AdapterOpMon extends ArrayAdapter {

	private ArrayList<Favorito> listaElementos;
	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public AdapterOpMon(Context context, int resource, List<Favorito> objects) {
		super(context, resource, objects);

		listaElementos = (ArrayList<Favorito>) objects;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		// Photos are cached in memory and on disk and decoded as RGB_565. An empty URI shows the
		// launcher icon and a failed load shows the photo placeholder.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.icon_foto_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

        // Initialises the shared ImageLoader singleton with default settings before getView uses
        // it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));

		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fav_layout, parent, false); // carga
			holder.nombrereco = (TextView) convertView
					.findViewById(R.id.nombreFav);
			holder.fotorec = (ImageView) convertView
					.findViewById(R.id.list_icon);
			holder.fotoLocal = (ImageView) convertView.findViewById(R.id.list_photo);
			convertView.setTag(R.string.OPMOKEY, holder);

		} else {
			holder = (ViewHolder) convertView.getTag(R.string.OPMOKEY);
		}
		// The default image is set before the asynchronous load, so a recycled row does not keep
		// showing the previous favourite's photo.
		holder.fotoLocal.setImageResource(R.drawable.zumbs_default);
		holder.nombrereco.setTypeface(Fuentes.robotoLight(mContext));
		holder.nombrereco.setText(listaElementos.get(position).getNombreLocal());
	
		
        imageLoader.displayImage(listaElementos.get(position).getFotoLocal(), holder.fotoLocal, options);
		
		// A tipo that matches none of the five cases leaves the icon view unchanged.
		final Integer tipo = new Integer(listaElementos.get(position).getTipo());

		switch (tipo) {
		case Constantes.RESTAURANTE:
			holder.fotorec.setImageResource(R.drawable.rest160);
			break;
		case Constantes.PUBSDISCO:
			holder.fotorec.setImageResource(R.drawable.pub_160);
			break;

		case Constantes.HOTEL:
			holder.fotorec.setImageResource(R.drawable.hotel160);
			break;

		case Constantes.GASTRO:
			holder.fotorec.setImageResource(R.drawable.gastro150);
			break;
		case Constantes.SELECTED:
			holder.fotorec.setImageResource(R.drawable.selected150);
			break;
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Counts listaElementos, which is the same list that was given to the superclass.
		return listaElementos.size();

	}

	static class ViewHolder {
		TextView nombrereco;
		ImageView fotorec;
		ImageView fotoLocal;
	}

}
