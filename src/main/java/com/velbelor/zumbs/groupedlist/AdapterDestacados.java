/*
 * Builds the rows of a featured-places list from Local objects, each row a square as tall as the
 * screen is wide. The constructor prepares the fonts, the image options, the screen width and a
 * slide-in animation once. getView reuses or inflates a row, reaches its views through a holder
 * stored as a tag, sizes the photo and text areas, fills the texts, starts the photo download and
 * stores the Local as a second tag for click handling. lastPosition carries over between calls, so
 * that only rows reached by scrolling down animate.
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
import com.velbelor.zumbs.modelos.Local;
import com.velbelor.zumbs.utilidades.Fuentes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AdapterDestacados extends ArrayAdapter<Object> {

    private static final String LOGTAG = "COM.EXAMPLE.APP: " + AdapterDestacados.class.getSimpleName();

    public ImageLoader imageLoader;

    /**
     * The same list given to the superclass; it must be an ArrayList, and every item must be a
     * Local, because getView casts each one.
     */
    private ArrayList<Object> listaElementos;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    /**
     * Holds only the item of the row being bound; every getView call overwrites it.
     */
    private Local localTemp;


    Typeface typeface;
    /**
     * Index of the row bound last; it starts at 0, so row 0 does not animate.
     */
    private int lastPosition;


    private Context context;
    //atributos para controlar el tamaño de la imagen
    DisplayMetrics displayMetrics;
    int anchoPantalla;
    private TranslateAnimation animation;




    public AdapterDestacados(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context=context;


        typeface=Fuentes.robotoLight(context);
        listaElementos = (ArrayList<Object>) objects;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Opciones default para la cargar de likas a travez de la url
        options=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_foto_bg)
                .showImageOnFail(R.drawable.icon_foto_bg)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The loader is one shared instance. The options keep photos on disk but not in memory and
        // decode them as RGB_565, which takes two bytes per pixel instead of four.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));



        WindowManager w = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();

        displayMetrics =  new DisplayMetrics();
        d.getMetrics(displayMetrics);

        anchoPantalla=displayMetrics.widthPixels;

        // Slides a row up over 400 ms from 150 pixels below its place, after a 50 ms delay.
        animation = new TranslateAnimation(0f, 0f, 150f, 0f);
        animation.setDuration(400);
        animation.setStartOffset(50);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolderDESTACADOS holderD;

        //contruir vistas DESTACADO
        if(convertView == null){
            holderD=new viewHolderDESTACADOS();
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against the list, so the row has its layout params from the start.
            convertView=mInflater.inflate(R.layout.item_destacado, parent, false);


            holderD.layoutFotoDest=(RelativeLayout)convertView.findViewById(R.id.layoutFotoDestacado);
            holderD.layoutInfDest=(RelativeLayout)convertView.findViewById(R.id.layoutInfoDestacado);
            holderD.nombreLocalDest=(TextView)convertView.findViewById(R.id.textNombreLocalDestacado);
            holderD.municipioDest=(TextView)convertView.findViewById(R.id.textMunicipioDestacado);
            holderD.informacionDest=(TextView)convertView.findViewById(R.id.textDescriptcionDestacado);
            holderD.fotoDest=(ImageView)convertView.findViewById(R.id.fotoDestacado);

            // The key is a resource id, as setTag with a key requires, so the holder and the
            // clicked Local can sit on the same view as two separate tags.
            convertView.setTag(R.string.DESTACADOSKEY,holderD);
        }else {
            holderD=(viewHolderDESTACADOS)convertView.getTag(R.string.DESTACADOSKEY);
        }
        localTemp =(Local)listaElementos.get(position);

        // The params come from the list because the row was inflated against it. On a
        // 1080-pixel-wide screen the row becomes 1080 pixels tall.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams)convertView.getLayoutParams();
        if (params!=null){
            params.height = (int)anchoPantalla;
        }

        // Shows the default image while the new photo loads, so a reused row does not keep showing
        // the previous place's photo.
        holderD.fotoDest.setImageResource(R.drawable.zumbs_default);

        RelativeLayout.LayoutParams paramslayoutFotoDest=(RelativeLayout.LayoutParams)holderD.layoutFotoDest.getLayoutParams();
        RelativeLayout.LayoutParams paramslayoutInfDest=(RelativeLayout.LayoutParams)holderD.layoutInfDest.getLayoutParams();
        // Splits the square: for width 1080 the photo area gets (int)(1080 × 0.846) = 913 pixels
        // and the info area the remaining 167.
        int heightFotoDes=(int)(anchoPantalla*0.846);
        paramslayoutFotoDest.height=heightFotoDes;
        paramslayoutInfDest.height=anchoPantalla-heightFotoDes;

        holderD.informacionDest.setTypeface(typeface);
        holderD.nombreLocalDest.setText(localTemp.getNombreLocal());
        holderD.nombreLocalDest.setTypeface(Fuentes.robotoBold(getContext()));
        holderD.municipioDest.setText(localTemp.getMunicipio());
        holderD.municipioDest.setTypeface(Fuentes.robotoBold(getContext()));
        holderD.informacionDest.setText(localTemp.getPrecio());

        imageLoader.displayImage(localTemp.getFoto(), holderD.fotoDest,options);

        //guarda toda la informacion del local para el click en el destacado...
        convertView.setTag(R.string.DESTACADOSKEYONCLICK,localTemp);

        // animar solo los elementos que aparecen al desplazarse hacia abajo
        if (position > lastPosition)
            convertView.startAnimation(animation);

        // Updated on every call; after scrolling up, a smaller index is stored, so the next row
        // further down animates again.
        lastPosition=position;

        return convertView;
    }

       static class viewHolderDESTACADOS{

        RelativeLayout layoutFotoDest;//para medida de la foto
        RelativeLayout layoutInfDest;//para medida de la informacion
        TextView nombreLocalDest;//nombre del local
        TextView municipioDest;//municipio del local
        TextView informacionDest;//nombre del promo,evento,precio.
        ImageView fotoDest;//foto grande
    }
}
