/*
 * Displays a sectioned list of Local entries from a map keyed by section index. Each section gets
 * a header with a total, and each row gets a place name, an amount, a photo and an icon. Section 0
 * is labelled available, shows totalDis and uses a fixed icon. Every other section is labelled
 * accumulated, shows totalCan and picks its icon from the row's tipo. Tapping a row in section 1
 * only shows a message. Tapping any other row stores its position in se and ele and opens a
 * confirmation dialog. When its checkbox is ticked, the dialog's accept button passes that row's
 * monedero id to MonederoFragment.Onclic.
 */
package com.velbelor.zumbs.groupedlist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.Zumbs;
import com.velbelor.zumbs.fragments.MonederoFragment;
import com.velbelor.zumbs.modelos.Local;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.Fuentes;
import com.velbelor.zumbs.utilidades.SectionAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterMonedero extends SectionAdapter {

	/**
	 * Rows per section, looked up by section index. numberOfSections counts its entries, so its
	 * keys must run from 0 to size minus 1, or numberOfRows and getRowView get null for a section.
	 */
	private HashMap<Integer, ArrayList<Local>> hashMap;
	/**
	 * Header amount shown for section 0.
	 */
	private String totalDis;
	/**
	 * Header amount shown for every section other than 0.
	 */
	private String totalCan;
	/**
	 * Used by getSectionHeaderView to inflate headers. getRowView replaces it with an inflater
	 * from the application context, so headers inflated after a new row use that one.
	 */
	private LayoutInflater inflater;
	private Zumbs actividad;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Recreated on every mostrarDialogo call and dismissed only from its own buttons.
	 */
	private Dialog DialogConf = null;
	/**
	 * Checkbox of the most recently opened dialog. The accept listener reads its state at click
	 * time, not when the dialog opens.
	 */
	private CheckBox Check;
	private MonederoFragment M;
	/**
	 * Section and row of the last tapped row outside section 1. The accept listener looks the
	 * Local up again through them.
	 */
	private int se;
	private int ele;


	public AdapterMonedero(Zumbs actividad, HashMap<Integer, ArrayList<Local>> hashMap, String totalDis, String totalCan, LayoutInflater inflater, MonederoFragment M) {
		super();
		this.M = M;
		this.actividad = actividad;
		this.hashMap = hashMap;
		this.totalDis = totalDis;
		this.totalCan = totalCan;
		this.inflater = inflater;

		// Photos are cached in memory and on disk and decoded as RGB_565. An empty URI shows the
		// launcher icon and a failed load shows the photo placeholder.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.icon_foto_bg)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Initialises the shared ImageLoader singleton with default settings before any row asks
		// it to display an image.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(actividad
				.getApplicationContext()));

	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		// Every section gets a header, even one with no rows.
		return true;
	}

	@Override
	public int numberOfSections() {
		return hashMap.size();
	}

	@Override
	public int numberOfRows(int section) {
		return hashMap.get(section).size();
	}

	@Override
	public Object getRowItem(int section, int row) {
		// Returns null for every cell, because getRowView reads each Local straight from hashMap.
		return null;

	}

	@Override
	public View getRowView(int section, int row, View convertView,
			ViewGroup parent) {
		ViewHolderS holderS;

		if (convertView == null) {
			holderS = new ViewHolderS();
			inflater = (LayoutInflater) actividad.getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_mon, null);
			holderS.nombreMon = (TextView) convertView.findViewById(R.id.nombreMon);
			holderS.precioMon = (TextView) convertView.findViewById(R.id.precioMon);
			holderS.foto_monedero = (ImageView) convertView.findViewById(R.id.foto_monedero);
			holderS.icon_monedero = (ImageView) convertView.findViewById(R.id.icon_monedero);
			// The holder is stored under a keyed tag, so it can coexist with other tags on the
			// same view.
			convertView.setTag(R.string.MonholderS, holderS);
		} else {

			holderS = (ViewHolderS) convertView.getTag(R.string.MonholderS);
		}

		// A recycled view that carries no holder under MonholderS makes getTag return null. In
		// that case a fresh row is inflated instead of reusing the view.
		if (holderS == null) {
			holderS = new ViewHolderS();
			inflater = (LayoutInflater) actividad.getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_mon, null);
			holderS.nombreMon = (TextView) convertView.findViewById(R.id.nombreMon);
			holderS.precioMon = (TextView) convertView.findViewById(R.id.precioMon);
			holderS.foto_monedero = (ImageView) convertView.findViewById(R.id.foto_monedero);
			holderS.icon_monedero = (ImageView) convertView.findViewById(R.id.icon_monedero);
			convertView.setTag(R.string.MonholderS, holderS);
		}


		holderS.nombreMon.setText(hashMap.get(section).get(row).getNombreLocal());
		holderS.nombreMon.setTypeface(Fuentes.robotoThin(actividad));
		holderS.nombreMon.setTextColor(actividad.getResources().getColor(R.color.negro));
		// Shows the amount followed by the euro sign, so 5 becomes "5€".
		holderS.precioMon.setText(hashMap.get(section).get(row).getMonto() + "€");
		imageLoader.displayImage(hashMap.get(section).get(row).getFoto(), holderS.foto_monedero, options);
		holderS.precioMon.setTextColor(actividad.getResources().getColor(R.color.negro));

		// Section 0 rows always get the like icon and a bold amount. The else branch sets NORMAL
		// explicitly, so a recycled section-0 row does not keep its bold text.
		if(section == 0){
			holderS.icon_monedero.setImageResource(R.drawable.ic_like);
			holderS.precioMon.setTypeface(Fuentes.robotoThin(actividad), Typeface.BOLD);
		}else{
			holderS.precioMon.setTypeface(Fuentes.robotoThin(actividad), Typeface.NORMAL);
			// The icon is chosen from the Local's tipo. A tipo that matches none of the five cases
			// leaves whatever image the view already held.
			final Integer tipo = new Integer(hashMap.get(section).get(row).getTipo());

			switch (tipo) {
			case Constantes.RESTAURANTE:
				holderS.icon_monedero.setImageResource(R.drawable.rest160);
				break;
			case Constantes.PUBSDISCO:
				holderS.icon_monedero.setImageResource(R.drawable.pub_160);
				break;

			case Constantes.HOTEL:
				holderS.icon_monedero.setImageResource(R.drawable.hotel160);
				break;

			case Constantes.GASTRO:
				holderS.icon_monedero.setImageResource(R.drawable.gastro150);
				break;
			case Constantes.SELECTED:
				holderS.icon_monedero.setImageResource(R.drawable.selected150);
				break;
			}
		}

		return convertView;
	}

	/**
	 * Holds a row's child views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolderS {
		TextView nombreMon;
		TextView precioMon;
		ImageView foto_monedero;
		ImageView icon_monedero;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		ViewHolderH holderD;

		if (convertView == null) {
			holderD = new ViewHolderH();
			convertView = inflater.inflate(R.layout.header_mon, null);
			holderD.tvHeaderS = (TextView) convertView
					.findViewById(R.id.tvHeaderS);
			holderD.precioHeMon = (TextView) convertView
					.findViewById(R.id.precioHeMon);
			convertView.setTag(R.string.MonholderH, holderD);
		} else {

			holderD = (ViewHolderH) convertView.getTag(R.string.MonholderH);
		}

		// Same fallback as in getRowView: a reused view without a holder under MonholderH is
		// replaced by a freshly inflated header.
		if (holderD == null) {
			holderD = new ViewHolderH();
			convertView = inflater.inflate(R.layout.header_mon, null);
			holderD.tvHeaderS = (TextView) convertView
					.findViewById(R.id.tvHeaderS);
			holderD.precioHeMon = (TextView) convertView
					.findViewById(R.id.precioHeMon);
			convertView.setTag(R.string.MonholderH, holderD);
		}

		// Colour, typefaces, label and background are all set on every call, because one header
		// view may be reused for either kind of section.
		holderD.tvHeaderS.setTypeface(Fuentes.robotoThin(actividad));
		holderD.tvHeaderS.setTextColor(actividad.getResources().getColor(R.color.negro));
		holderD.precioHeMon.setTypeface(Fuentes.robotoLight(actividad));

		// Section 0 shows totalDis on the available colour. Any other section shows totalCan on
		// the redeemable colour.
		if (section == 0) {
			holderD.tvHeaderS.setText("disponible");
			holderD.precioHeMon.setText(totalDis);
			holderD.precioHeMon.setBackgroundColor(actividad.getResources().getColor(R.color.euros_disponibles));
		} else {
			holderD.tvHeaderS.setText("acumulado");
			holderD.precioHeMon.setText(totalCan);
			holderD.precioHeMon.setBackgroundColor(actividad.getResources().getColor(R.color.euros_canjeable));
		}
		return convertView;
	}

	static class ViewHolderH {
		TextView tvHeaderS;
		TextView precioHeMon;

	}

	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int sectionNumber, int row, long id ) {
		// Section 1 taps only show a short message. se and ele are assigned after the dialog is
		// shown, but still before either of its buttons can be clicked, so the accept listener
		// reads this row.
		if(sectionNumber == 1){
			Toast.makeText(actividad, R.string.msj_num_ins, Toast.LENGTH_SHORT).show();

		}else{
			mostrarDialogo(hashMap.get(sectionNumber).get(row).getNombreLocal());
			se = sectionNumber;
			ele = row;
		}

	}
	/**
	 * Builds and shows a fresh dialog titled with nombreLocal and styles its texts and buttons. It
	 * holds no reference to the row; the accept listener finds the row through se and ele.
	 */
	public void mostrarDialogo(String nombreLocal) {

		DialogConf = new Dialog(actividad);
		DialogConf.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DialogConf.setContentView(R.layout.dialog_mon_conf);
		TextView titulo =(TextView)DialogConf.findViewById(R.id.NombreLocalDia);
		titulo.setTypeface(Fuentes.robotoThin(actividad), Typeface.NORMAL);
		titulo.setText(nombreLocal);
		TextView tvNotaDia =(TextView)DialogConf.findViewById(R.id.tvNotaDia);
		tvNotaDia.setTypeface(Fuentes.robotoThin(actividad), Typeface.BOLD);
		TextView contenido =(TextView)DialogConf.findViewById(R.id.contenido);
		contenido.setTypeface(Fuentes.robotoThin(actividad), Typeface.NORMAL);
		TextView tvCheck =(TextView)DialogConf.findViewById(R.id.tvCheck);
		tvCheck.setTypeface(Fuentes.robotoLight(actividad), Typeface.BOLD);
		Check =(CheckBox)DialogConf.findViewById(R.id.checkbox);
		Button aceptar =(Button)DialogConf.findViewById(R.id.btnaceptarD);
		aceptar.setTypeface(Fuentes.robotoThin(actividad), Typeface.NORMAL);
		aceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// If the checkbox is not ticked, the dialog stays open and a reminder toast
				// appears. If it is ticked, the dialog closes before the fragment receives the id.
				if (Check.isChecked()) {
					DialogConf.dismiss();
					M.Onclic(hashMap.get(se).get(ele).getIdMonedero());

				} else {
					Toast.makeText(actividad,"Por favor confirma que te encuentras en el lugar", Toast.LENGTH_SHORT).show();

				}

			}

		});

		Button cancelar = (Button)DialogConf.findViewById(R.id.btncancelarD);
		cancelar.setTypeface(Fuentes.robotoThin(actividad), Typeface.NORMAL);
		cancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Closes the dialog without notifying the fragment.
				DialogConf.dismiss();
			}
		});

		DialogConf.show();

	}



}
