/*
 * Builds the rows of a search-result list from Local objects, reusing the favourites row layout
 * but filling only its photo and name. Each row caches its views in a holder tag and also carries
 * its Local as a second tag, so a click handler can read the place behind the row.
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
import com.velbelor.zumbs.modelos.Local;
import com.velbelor.zumbs.utilidades.Fuentes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AdapterListaBusqueda extends ArrayAdapter {

    private ArrayList<Local> listaElementos;
    private Context mContext;
    private LayoutInflater mInflater;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public AdapterListaBusqueda(Context context, int resource, List<Local> objects) {
        super(context, resource, objects);
        // Must be an ArrayList of Local; the same list backs the superclass, so the count and the
        // indexes in getView agree.
        listaElementos = (ArrayList<Local>) objects;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_foto_bg)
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
            convertView = mInflater.inflate(R.layout.fav_layout, parent, false);
            holder = new ViewHolder();
            holder.list_photo = (ImageView) convertView.findViewById(R.id.list_photo);
            holder.nombref = (TextView) convertView.findViewById(R.id.nombreFav);
            // Set only when the row is inflated, because the font is the same for every row and
            // stays on the TextView when the row is reused.
            holder.nombref.setTypeface(Fuentes.robotoBoldCondensed(mContext));
            convertView.setTag(R.string.BUSQUEDAKEY,holder);
        }
        else
            holder=(ViewHolder)convertView.getTag(R.string.BUSQUEDAKEY);

        // Shows the z_zumbs image while the photo loads, replacing any photo left from a reused
        // row; an empty or failing URL shows icon_foto_bg instead.
        holder.list_photo.setImageResource(R.drawable.z_zumbs);
        holder.nombref.setText(listaElementos.get(position).getNombreLocal());

        imageLoader.displayImage(listaElementos.get(position).getFoto(), holder.list_photo,options);

        // Stored under its own resource-id key beside the holder, so click handling can get the
        // Local without searching the list.
        convertView.setTag(R.string.BUSQUEDAKEYONCLICK,listaElementos.get(position));

        return convertView;
    }

    static class ViewHolder {
        ImageView list_photo;
        TextView nombref;
    }
}
