package com.velbelor.zumbs.groupedlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.velbelor.zumbs.modelos.Evento;
import com.velbelor.zumbs.modelos.Local;
import com.velbelor.zumbs.modelos.Noticia;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.Fuentes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/*
Clase adaptador personalizado para los elementos Destacados, Promocion, Eventos y Noticias
contiene una clase holder para cada uno de estos elementos
 */
public class AdapterListasDPEN extends ArrayAdapter<Object>
{

    private final static String LOGTAG = Constantes.APPTAG + AdapterListasDPEN.class.getSimpleName();

    private LayoutInflater mInflater;
    Typeface typeface;
    /**
     * Holds 0 for destacados, 1 for eventos, 2 for promos or 3 for noticias. It is fixed for the
     * adapter's life, so every recycled row already carries the holder its type needs.
     */
    private int tipoElementosList;
    private ArrayList<Object> listaElementos;

    private DisplayImageOptions options;
    public ImageLoader imageLoader;

    DisplayMetrics displayMetrics;
    int anchoPantalla;

    //Objetos auxiliares Destacados, Promociones, Eventos y Noticias
    private Descuento descuentoTemp;
    private Evento eventoTemp;
    private Noticia noticiaTemp;
    private Local localTemp;

    /**
     * Shared by all rows; a row that starts it while another is still animating restarts the same
     * instance.
     */
    private TranslateAnimation animation;
    private int lastPosition;

    //Contructor adaptador
    public AdapterListasDPEN(Context context, int resource, List objects, int tipoElementos)
    {
        // Rows are inflated from their own layouts in getView, so resource only reaches the
        // ArrayAdapter.
        super(context, resource, objects);
        //Obtener la fuente liviana
        typeface = Fuentes.robotoLight(context);

        this.tipoElementosList = tipoElementos;

        //Guardar la lista de elementos recibida
        listaElementos = (ArrayList) objects;

        //Obtener el inflater para las vistas de los items
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Configuracion de la imagen con UIL
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_foto_bg)
                .showImageOnFail(R.drawable.icon_foto_bg)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The loader is a shared singleton, so this configuration serves every use of it in the
        // app.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        //Obtener el Ancho de la pantalla
        WindowManager w = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        Display d = w.getDefaultDisplay();

        // widthPixels is in physical pixels, which is the unit LayoutParams heights use.
        displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        // The width is read once when the adapter is built, and rows are sized to it until a new
        // adapter is created.
        anchoPantalla = displayMetrics.widthPixels;

        // One animation instance is shared by every row. It starts each row 150 px below its place
        // and slides it up over 400 ms, after a 50 ms delay.
        animation = new TranslateAnimation(0.0f, 0.0f, 150.0f, 0.0f);
        animation.setDuration(400);
        animation.setStartOffset(50);
    }

    /**
     * Each row is inflated and given its holder once, then refilled on every call, including when
     * the row is recycled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //si el convertView es NULL, se infla el layout correspondiente al tipo de elemento
        if (convertView == null)
        {
            switch (tipoElementosList)
            {
                case Constantes.DESTACADOS:
                    // Passing parent with attach set to false gives the row the list's layout
                    // params without adding it to the list.
                    convertView = mInflater.inflate(R.layout.item_destacado, parent, false);
                    //Utilizar el viewHolder propio para los destacados
                    viewHolderDESTACADOS holderD = new viewHolderDESTACADOS();
                    holderD.layoutFotoDest = (RelativeLayout) convertView.findViewById(R.id.layoutFotoDestacado);
                    holderD.layoutInfDest = (RelativeLayout) convertView.findViewById(R.id.layoutInfoDestacado);

                    holderD.nombreLocalDest = (TextView) convertView.findViewById(R.id.textNombreLocalDestacado);
                    holderD.municipioDest = (TextView) convertView.findViewById(R.id.textMunicipioDestacado);
                    holderD.informacionDest = (TextView) convertView.findViewById(R.id.textDescriptcionDestacado);
                    holderD.fotoDest = (ImageView) convertView.findViewById(R.id.fotoDestacado);
                    // The holder is stored under a resource-id key and must be read back with the
                    // same key in the fill switch below.
                    convertView.setTag(R.string.DESTACADOSKEY, holderD);
                    break;
                case Constantes.EVENTOS:
                    //Utilizar el viewHolder propio para los eventos
                    viewHolderEVENTOS holderE = new viewHolderEVENTOS();
                    convertView = mInflater.inflate(R.layout.item_evento, parent, false);
                    holderE.layoutFotoE = (RelativeLayout) convertView.findViewById(R.id.layoutFotoEvento);
                    holderE.layoutInfE = (RelativeLayout) convertView.findViewById(R.id.layoutInfoEvento);

                    holderE.fechaEvento = (TextView) convertView.findViewById(R.id.textFechaEvento);
                    holderE.nombreLocalEvento = (TextView) convertView.findViewById(R.id.textNombreLocalEvento);
                    holderE.municipioEvento = (TextView) convertView.findViewById(R.id.textMunicipioEvento);
                    holderE.informacionEvento = (TextView) convertView.findViewById(R.id.textDescriptcionEvento);
                    holderE.fotoEvento = (ImageView) convertView.findViewById(R.id.fotoEvento);
                    convertView.setTag(R.string.EVENTOSKEY, holderE);
                    break;
                case Constantes.PROMOS:
                    // Promos reuse the event layout, and the date text view shows the percentage.
                    convertView = mInflater.inflate(R.layout.item_evento, parent, false);
                    //Utilizar el viewHolder para las promociones
                    ViewHolderPROMOS holder = new ViewHolderPROMOS();
                    holder.layoutFotoP = (RelativeLayout) convertView.findViewById(R.id.layoutFotoEvento);
                    holder.layoutInfP = (RelativeLayout) convertView.findViewById(R.id.layoutInfoEvento);

                    holder.porcentajeP = (TextView) convertView.findViewById(R.id.textFechaEvento);
                    holder.nombreLocalP = (TextView) convertView.findViewById(R.id.textNombreLocalEvento);
                    holder.municipioP = (TextView) convertView.findViewById(R.id.textMunicipioEvento);
                    holder.informacionP = (TextView) convertView.findViewById(R.id.textDescriptcionEvento);
                    holder.fotoP = (ImageView) convertView.findViewById(R.id.fotoEvento);
                    convertView.setTag(R.string.PROMOSKEY, holder);
                    break;
                case Constantes.NEWS:
                    //Utilizar el viewHolderNEWS propia
                    viewHolderNEWS holderN = new viewHolderNEWS();
                    convertView = mInflater.inflate(R.layout.item_new, parent, false);
                    holderN.nombreLocalN = (TextView) convertView.findViewById(R.id.tagLocal);
                    holderN.fechaN = (TextView) convertView.findViewById(R.id.fecha);
                    holderN.municipioN = (TextView) convertView.findViewById(R.id.tagMunicipio);
                    holderN.descripcionN = (TextView) convertView.findViewById(R.id.descripcion);
                    holderN.nombreN = (TextView) convertView.findViewById(R.id.nombre);
                    holderN.fotoN = (ImageView) convertView.findViewById(R.id.foto);
                    convertView.setTag(R.string.NEWSKEY, holderN);
                    break;
                //Por defecto se asume el de los eventos
                default: //EVENTOS
                    convertView = mInflater.inflate(R.layout.item_evento, parent, false);
                    break;
            }
        }

        //Llenar el contenido de los holders con la informacion correspondiente al tipo de elemento
        switch (tipoElementosList)
        {
            case Constantes.DESTACADOS:
                //Obtener el objeto Local con los datos del destacado
                localTemp = (Local) getItem(position);
                //Obtener el viewHolder del tag
                viewHolderDESTACADOS holderD = (viewHolderDESTACADOS) convertView.getTag(R.string.DESTACADOSKEY);
                //Alterar el tamaño del contenedor para tener siempre un cuadrado en base al ancho de la pantalla
                AbsListView.LayoutParams paramsDesta = (AbsListView.LayoutParams) convertView.getLayoutParams();
                // When the row has no layout params, its height is left as the layout file sets
                // it.
                if (paramsDesta != null)
                {
                    // Setting the height to the screen width makes every row a square.
                    paramsDesta.height = anchoPantalla;
                }
                //Obtener los Parametros del layoutFTO y LayoutInf
                RelativeLayout.LayoutParams paramsFotoDest = (RelativeLayout.LayoutParams) holderD.layoutFotoDest.getLayoutParams();
                RelativeLayout.LayoutParams paramsInfDest = (RelativeLayout.LayoutParams) holderD.layoutInfDest.getLayoutParams();
                //Calcular sus alturas, teniendo en cuenta que layoutFoto siempre debe ocupar el 84,6%
                int heightFotoDes = (int) (anchoPantalla*0.846);
                paramsFotoDest.height = heightFotoDes;
                paramsInfDest.height = anchoPantalla - heightFotoDes;
                Log.d(Constantes.APPTAG, "AnchoPantalla: " + anchoPantalla + " Alto FotoEvento: " + paramsFotoDest.height + "Alto InfEvento: " + paramsInfDest.height);

                //Colocar toda la informacion en los textview
                holderD.informacionDest.setTypeface(typeface);
                holderD.nombreLocalDest.setText(localTemp.getNombreLocal());
                holderD.nombreLocalDest.setTypeface(Fuentes.robotoBold(getContext()));
                holderD.municipioDest.setText(localTemp.getMunicipio());
                holderD.municipioDest.setTypeface(Fuentes.robotoBold(getContext()));
                // The description line of a destacado shows the price.
                holderD.informacionDest.setText(localTemp.getPrecio());
                //Colocar la imagen en el imageView
                imageLoader.displayImage(localTemp.getFoto(), holderD.fotoDest, options);
                // The bound Local is stored under its own key so a click handler can read it from
                // the row without a position.
                convertView.setTag(R.string.DESTACADOSKEYONCLICK, localTemp);
                break;
            case Constantes.EVENTOS:
                //Obtener el viewHolder del tag
                viewHolderEVENTOS holderE = (viewHolderEVENTOS) convertView.getTag(R.string.EVENTOSKEY);
                //Alterar el tamaño del contenedor para tener siempre un cuadrado en base al ancho de la pantalla
                AbsListView.LayoutParams paramsEvent = (AbsListView.LayoutParams) convertView.getLayoutParams();
                if (paramsEvent != null)
                {
                    paramsEvent.height = anchoPantalla;
                }
                //Obtener los Parametros del layoutFTO y LayoutInf
                RelativeLayout.LayoutParams paramsFotoE = (RelativeLayout.LayoutParams) holderE.layoutFotoE.getLayoutParams();
                RelativeLayout.LayoutParams paramsInfE = (RelativeLayout.LayoutParams) holderE.layoutInfE.getLayoutParams();
                //Calcular sus alturas, teniendo en cuenta que layoutFoto siempre debe ocupar el 84,6%
                int heightFoto = (int) (anchoPantalla*0.846);
                paramsFotoE.height = heightFoto;
                paramsInfE.height = anchoPantalla - heightFoto;
                Log.d(Constantes.APPTAG, "AnchoPantalla: " + anchoPantalla + " Alto FotoEvento: " + paramsFotoE.height + "Alto InfEvento: " + paramsInfE.height);

                //Obtener el objeto Evento correspondiente
                eventoTemp = (Evento) getItem(position);

                //Colocar toda la informacion en los textview
                holderE.informacionEvento.setTypeface(typeface);
                //Fecha con la fuente BebasNeue
                holderE.fechaEvento.setText(eventoTemp.getFecha());
                holderE.fechaEvento.setTypeface(Fuentes.bebasNeue(getContext()));
                holderE.nombreLocalEvento.setText(eventoTemp.getNombreLocal());
                holderE.nombreLocalEvento.setTypeface(Fuentes.robotoBold(getContext()));
                holderE.municipioEvento.setText(eventoTemp.getMunicipio());
                holderE.municipioEvento.setTypeface(Fuentes.robotoBold(getContext()));
                holderE.informacionEvento.setText(eventoTemp.getNombre());
                //Colocar la imagen en el imageView
                imageLoader.displayImage(eventoTemp.getFotoCuadrada(), holderE.fotoEvento, options);
                convertView.setTag(R.string.EVENTOSKEYONCLICK, eventoTemp);
                break;
            case Constantes.PROMOS:
                //Obtener el objeto Descuento correspondiente
                descuentoTemp = (Descuento) listaElementos.get(position);
                //Alterar el tamaño del contenedor para tener siempre un cuadrado en base al ancho de la pantalla
                AbsListView.LayoutParams paramsP = (AbsListView.LayoutParams) convertView.getLayoutParams();
                if (paramsP != null)
                {
                    paramsP.height = anchoPantalla;
                }
                //Obtener el viewHolder del tag
                ViewHolderPROMOS holder = (ViewHolderPROMOS) convertView.getTag(R.string.PROMOSKEY);
                //Obtener los Parametros del layoutFTO y LayoutInf
                RelativeLayout.LayoutParams paramsFotoP = (RelativeLayout.LayoutParams) holder.layoutFotoP.getLayoutParams();
                RelativeLayout.LayoutParams paramsInfP = (RelativeLayout.LayoutParams) holder.layoutInfP.getLayoutParams();
                //Calcular sus alturas, teniendo en cuenta que layoutFoto siempre debe ocupar el 84,6%
                int heightFotoP = (int) (anchoPantalla*0.846);
                paramsFotoP.height = heightFotoP;
                paramsInfP.height = anchoPantalla - heightFotoP;
                //Obtener los layout
                RelativeLayout layoutPorcentaje = (RelativeLayout) convertView.findViewById(R.id.layoutFechaEvento);
                //Colocar la informacion general en el holder
                holder.nombreLocalP.setText(descuentoTemp.getNombreLocal());
                holder.nombreLocalP.setTypeface(Fuentes.robotoBold(getContext()));
                holder.municipioP.setText(descuentoTemp.getMunicipio());
                holder.municipioP.setTypeface(Fuentes.robotoBold(getContext()));
                holder.informacionP.setTypeface(typeface);
                //Segun el tipo de descuento se cargan los holder
                if (descuentoTemp.getTipo().equalsIgnoreCase("promo"))
                {
                    layoutPorcentaje.setVisibility(View.GONE);
                    holder.informacionP.setText("Promocion " + descuentoTemp.getPromocion());
                }
                else if (descuentoTemp.getTipo().equalsIgnoreCase("descuento"))
                {
                    //La vista reciclada pudo haber ocultado el porcentaje
                    layoutPorcentaje.setVisibility(View.VISIBLE);
                    holder.porcentajeP.setText(descuentoTemp.getPorcentaje() + "%");
                    holder.porcentajeP.setTypeface(Fuentes.bebasNeue(getContext()));
                    holder.informacionP.setText(descuentoTemp.getPorcentaje() + "% Descuento " + descuentoTemp.getProducto() );
                }
                //Colocar la imagen en el imageView
                imageLoader.displayImage(descuentoTemp.getFoto(), holder.fotoP, options);
                convertView.setTag(R.string.PROMOSKEYONCLICK, descuentoTemp);
                break;
            case Constantes.NEWS:
                //Obtener el viewHolder del tag
                viewHolderNEWS holderN = (viewHolderNEWS) convertView.getTag(R.string.NEWSKEY);
                //Obtener el objeto Noticia correspondiente
                noticiaTemp = (Noticia) getItem(position);
                //Alterar el tamaño del contenedor para tener siempre un cuadrado en base al ancho de la pantalla
                AbsListView.LayoutParams paramsN = (AbsListView.LayoutParams) convertView.getLayoutParams();
                // News rows are made square too, but their inner blocks keep the heights from
                // item_new.
                if (paramsN != null)
                {
                    paramsN.height = anchoPantalla;
                }
                //Colocar toda la informacion en los textview
                holderN.nombreN.setText(noticiaTemp.getNombre());
                holderN.nombreN.setTypeface(Fuentes.robotoBold(getContext()));
                holderN.descripcionN.setTypeface(typeface);
                holderN.nombreLocalN.setText(noticiaTemp.getNombreLocal());
                holderN.nombreLocalN.setTypeface(Fuentes.robotoBold(getContext()));
                holderN.municipioN.setText(noticiaTemp.getMunicipio());
                holderN.municipioN.setTypeface(Fuentes.robotoBold(getContext()));

                holderN.descripcionN.setText(noticiaTemp.getDescripcion());
                //Fecha con la fuente BebasNeue
                holderN.fechaN.setText(noticiaTemp.getFecha());
                holderN.fechaN.setTypeface(Fuentes.bebasNeue(getContext()));

                //Colocar la imagen en el imageView
                imageLoader.displayImage(noticiaTemp.getFoto(), holderN.fotoN, options);
                convertView.setTag(R.string.NEWSKEYONCLICK, noticiaTemp);
                break;
        }

        //Animacion
        if (position > lastPosition)
        {
            // Rows animate only when the position is greater than the last one bound, which means
            // scrolling down. lastPosition starts at 0, so row 0 never animates on its first bind.
            convertView.startAnimation(animation);
        }
        // The position is stored whichever way the list moves, so scrolling back up shows rows
        // with no animation.
        lastPosition = position;

        return convertView;
    }

    /////////////////////////////////////////////////////////////////////
    //VIEWHOLDERS PERSONALIZADOS PARA ELEMENTOS DESTACADOS EVENTOS, NEWS
    /////////////////////////////////////////////////////////////////////
    //ViewHolder para los Destacados
    static class viewHolderDESTACADOS
    {
        /**
         * Kept so each bind changes layout heights and text without repeating findViewById.
         */
        RelativeLayout layoutFotoDest, layoutInfDest;
        TextView nombreLocalDest;
        TextView municipioDest;
        TextView informacionDest;
        ImageView fotoDest;
    }
    //ViewHolder para los Eventos
    static class viewHolderEVENTOS
    {
        RelativeLayout layoutFotoE, layoutInfE;
        TextView fechaEvento;
        TextView nombreLocalEvento;
        TextView municipioEvento;
        TextView informacionEvento;
        ImageView fotoEvento;
    }
    //ViewHolder para las Promociones
    static class ViewHolderPROMOS
    {
        /**
         * These point at views in the event layout; porcentajeP is the date text view.
         */
        RelativeLayout layoutFotoP, layoutInfP;
        TextView porcentajeP;
        TextView nombreLocalP;
        TextView municipioP;
        TextView informacionP;
        ImageView fotoP;
    }

    //ViewHolder para las Noticias
    static class viewHolderNEWS
    {
        /**
         * News rows have no photo or info blocks to resize, so only text and image views are held.
         */
        TextView fechaN,
                nombreLocalN,
                municipioN,
                nombreN,
                descripcionN;
        ImageView fotoN;
    }

}
