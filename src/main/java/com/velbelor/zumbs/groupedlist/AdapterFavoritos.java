/*
 * Builds the rows of a favourites list from Favorito objects. Each row shows the place name in
 * bold condensed Roboto, the place photo loaded from its URL, and an icon chosen by the
 * favourite's type. Views are found once per inflated row and cached in a holder tag, and getCount
 * reports the size of the same list given to the superclass.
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

public class AdapterFavoritos extends ArrayAdapter {

    /**
     * Must be an ArrayList, since the constructor casts it; getView and getCount read it directly.
     */
    private ArrayList<Favorito> listaElementos;
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public AdapterFavoritos(Context context, int resource, List<Favorito> objects) {
        super(context, resource, objects);

        listaElementos = (ArrayList<Favorito>) objects;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // An empty photo URL shows the launcher icon, while a failed load shows icon_foto_bg;
        // photos are cached both in memory and on disk, decoded as RGB_565.
        options=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.icon_foto_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        mContext=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.fav_layout, parent, false);
            holder.nombrefav = (TextView) convertView.findViewById(R.id.nombreFav);
            holder.fotofav = (ImageView) convertView.findViewById(R.id.list_icon);
            holder.fotoLocal = (ImageView) convertView.findViewById(R.id.list_photo);
            // The key is a resource id, as setTag with a key requires.
            convertView.setTag(R.string.FAVKEY,holder);
        }
        else
            holder=(ViewHolder)convertView.getTag(R.string.FAVKEY);

        // Resets the photo to the default image before loading, so a reused row does not show the
        // previous favourite's photo while the new one arrives.
        holder.fotoLocal.setImageResource(R.drawable.zumbs_default);

        holder.nombrefav.setTypeface(Fuentes.robotoBoldCondensed(mContext));
        holder.nombrefav.setText(listaElementos.get(position).getNombreLocal());


        imageLoader.displayImage(listaElementos.get(position).getFotoLocal(), holder.fotoLocal,options);

        // icono segun el tipo de favorito
        int tipo=new Integer(listaElementos.get(position).getTipo());
        // Picks the icon for the five Constantes types; any other type value sets no icon.
        switch (tipo){
            case Constantes.RESTAURANTE:
                holder.fotofav.setImageResource(R.drawable.rest160);
                break;
            case Constantes.PUBSDISCO:
                holder.fotofav.setImageResource(R.drawable.pub_160);
                break;
            case Constantes.HOTEL:
                holder.fotofav.setImageResource(R.drawable.hotel160);
                break;
            case Constantes.GASTRO:
                holder.fotofav.setImageResource(R.drawable.gastro150);
                break;
            case Constantes.SELECTED:
                holder.fotofav.setImageResource(R.drawable.selected150);
                break;
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Counts the same list that getView indexes, so every position passed in has an item.
        return listaElementos.size();
    }

    static class ViewHolder {
        ImageView fotofav;
        TextView nombrefav;
        ImageView fotoLocal;
    }
}
