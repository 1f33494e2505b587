/*
 * Pages through a list of image URLs, one ImageView per page, built when the pager asks for it and
 * filled by the shared Universal Image Loader instance. That loader has to be configured before
 * the first page is built. The list is held as given, so changes to it need notifyDataSetChanged
 * before the pager sees them.
 */
package com.velbelor.zumbs.groupedlist;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages of a place's gallery, one image URL a page.
 */
public class AdapterGaleria extends PagerAdapter {

	private final Context context;
	private final ArrayList<String> imagenes;

	public AdapterGaleria(Context context, ArrayList<String> imagenes) {
		this.context = context;
		this.imagenes = imagenes;
	}

	@Override
	public int getCount() {
		return imagenes.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity test is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imagen = new ImageView(context);
		imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(imagenes.get(position), imagen);
		container.addView(imagen);
		return imagen;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
