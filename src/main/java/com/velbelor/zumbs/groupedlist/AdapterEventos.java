/*
 * Builds the rows of an event list from Evento objects, each row a square as tall as the screen is
 * wide, split between a photo area and an information area. The constructor computes the fonts,
 * the image options, the screen width and a slide-in animation once. getView binds one row per
 * call through a holder cached as a view tag. It fills the date, place name, town and event name,
 * loads the square photo and keeps the Evento as a second tag for click handling. lastPosition is
 * shared between calls and decides which rows slide in.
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
import com.velbelor.zumbs.modelos.Evento;
import com.velbelor.zumbs.utilidades.Fuentes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AdapterEventos extends ArrayAdapter<Object> {

    private static final String LOGTAG = "COM.EXAMPLE.APP: " + AdapterPromos.class.getSimpleName();


    public ImageLoader imageLoader;

    /**
     * Same list as the superclass; the constructor requires an ArrayList, and getView requires
     * every item to be an Evento.
     */
    private ArrayList<Object> listaElementos;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    /**
     * Only the event of the row currently being bound; it is replaced on every getView call.
     */
    private Evento eventoTemp;
    private Context context;
    /**
     * Last bound index, starting at 0; a row animates only when its index exceeds this value.
     */
    private int lastPosition;

    Typeface typeface;


    //atributos para controlar el tamaño de la imagen
    DisplayMetrics displayMetrics;
    int anchoPantalla;
    private TranslateAnimation animation;



    public AdapterEventos(Context context, int resource, List objects) {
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

        // Photos are cached on disk only, not in memory, and decoded as RGB_565 at two bytes per
        // pixel. An empty or failing URL shows icon_foto_bg.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));


        WindowManager w = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();

        displayMetrics =  new DisplayMetrics();
        d.getMetrics(displayMetrics);

        // Width of the default display in pixels; the row and both of its areas are sized from it.
        anchoPantalla=displayMetrics.widthPixels;

        // The row moves from 150 pixels below its final place up to it over 400 ms, starting 50 ms
        // after it is started.
        animation = new TranslateAnimation(0f, 0f, 150f, 0f);
        animation.setDuration(400);
        animation.setStartOffset(50);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        viewHolderEVENTOS holderE;

        if(convertView == null){
            holderE=new viewHolderEVENTOS();
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against the list, so the row has its layout params from the start.
            convertView=mInflater.inflate(R.layout.item_evento, parent, false);

            holderE.layoutFotoE=(RelativeLayout)convertView.findViewById(R.id.layoutFotoEvento);
            holderE.layoutInfE=(RelativeLayout)convertView.findViewById(R.id.layoutInfoEvento);
            holderE.fechaEvento=(TextView)convertView.findViewById(R.id.textFechaEvento);
            holderE.nombreLocalEvento=(TextView)convertView.findViewById(R.id.textNombreLocalEvento);
            holderE.municipioEvento=(TextView)convertView.findViewById(R.id.textMunicipioEvento);
            holderE.informacionEvento=(TextView)convertView.findViewById(R.id.textDescriptcionEvento);
            holderE.fotoEvento=(ImageView)convertView.findViewById(R.id.fotoEvento);

            // Stored under a resource-id key, which setTag with a key demands, leaving room for
            // the Evento tag on the same view.
            convertView.setTag(R.string.EVENTOSKEY,holderE);
        }else{
            holderE=(viewHolderEVENTOS)convertView.getTag(R.string.EVENTOSKEY);
        }


        // Present because the row was inflated against the list; when set, the row height equals
        // the screen width, for example 720 pixels on a 720-pixel-wide screen.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams)convertView.getLayoutParams();//para controlar el tamaño total

        //para contolar el tamaño total del item

        if (params!=null){
            params.height = (int)anchoPantalla;
        }

        //controlar el tamaño de la foto y la informacion del evento
        holderE.fotoEvento.setImageResource(R.drawable.zumbs_default);

        RelativeLayout.LayoutParams paramslayoutFotoE=(RelativeLayout.LayoutParams)holderE.layoutFotoE.getLayoutParams();
        RelativeLayout.LayoutParams paramslayoutInfE=(RelativeLayout.LayoutParams)holderE.layoutInfE.getLayoutParams();

        // For width 720, the photo area gets (int)(720 × 0.846) = 609 pixels and the information
        // area gets 111, so the two areas fill the row exactly.
        int heightFoto=(int)(anchoPantalla*0.846);

        paramslayoutFotoE.height=heightFoto;
        paramslayoutInfE.height=anchoPantalla-heightFoto;


        // Read after sizing; the item's position in the list matches the row position handed in by
        // the list.
        eventoTemp =(Evento)listaElementos.get(position);


        holderE.informacionEvento.setTypeface(typeface);
        holderE.fechaEvento.setText(eventoTemp.getFecha());
        // The date uses Bebas Neue, while the place name and town use bold Roboto.
        holderE.fechaEvento.setTypeface(Fuentes.bebasNeue(getContext()));
        holderE.nombreLocalEvento.setText(eventoTemp.getNombreLocal());
        holderE.nombreLocalEvento.setTypeface(Fuentes.robotoBold(getContext()));
        holderE.municipioEvento.setText(eventoTemp.getMunicipio());
        holderE.municipioEvento.setTypeface(Fuentes.robotoBold(getContext()));
        holderE.informacionEvento.setText(eventoTemp.getNombre());

        // Loads the square variant of the event photo; until it arrives, the default image set
        // above is shown.
        imageLoader.displayImage(eventoTemp.getFotoCuadrada(), holderE.fotoEvento,options);

        //guarda toda la informacion del evento para el click en el evento...
        convertView.setTag(R.string.EVENTOSKEYONCLICK,eventoTemp);


        // animar solo los elementos que aparecen al desplazarse hacia abajo
        if (position > lastPosition)
            convertView.startAnimation(animation);

        // Stored after the animation check, so the comparison always uses the index bound just
        // before this one.
        lastPosition=position;

        return convertView;
    }

    static class viewHolderEVENTOS{

        RelativeLayout layoutFotoE;//para medida de la foto
        RelativeLayout layoutInfE;//para medida de la informacion
        TextView fechaEvento;// fecha del evento
        TextView nombreLocalEvento;//nombre del local
        TextView municipioEvento;//municipio del local
        TextView informacionEvento;//nombre del promo,evento,precio.
        ImageView fotoEvento;//foto grande
    }
}
