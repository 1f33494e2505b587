/*
 * Shows a web page inside a WebView hosted by an ActionBarActivity that must also implement
 * FragmentInteraction. The URL and the cartelera flag travel through the arguments bundle and are
 * read in onCreate. onCreateView inflates the layout and finds the WebView. onActivityCreated,
 * which runs after it, resets the action bar, restyles it unless the flag is set, and loads the
 * page. The wallet menu item, offered only when the flag is false, asks the listener whether a
 * session is open before opening the wallet or requesting login.
 */
package com.velbelor.zumbs.fragments;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.utilidades.TypefaceSpan;

public class WebViewFragment extends Fragment {

    private static final String URL = "url";
    private static final String IS_CARTELERA = "isCartelera";

    private String url;
    private WebView webView;
    private View myView;

    /**
     * The hosting activity, cast in onAttach; it answers session queries and receives wallet and
     * login requests.
     */
    private FragmentInteraction listener;

    private boolean isCartelera;
    private ActionBar actionBar;

    /**
     * The url and isCartelera go into the arguments bundle and are read back in onCreate. When
     * isCartelera is true, the action bar title and colour are left unchanged and no menu items
     * are added.
     */
    public static WebViewFragment newInstance(String url, boolean isCartelera) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putBoolean(IS_CARTELERA, isCartelera);
        fragment.setArguments(args);
        return fragment;
    }

    public WebViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url stays null and isCartelera stays false, so the fragment acts as a
        // non-cartelera page.
        if (getArguments() != null) {
            url = getArguments().getString(URL);
            isCartelera = getArguments().getBoolean(IS_CARTELERA);
        }

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // Stops attachment at once with a clear message if the activity lacks the interface,
            // instead of failing at the first listener call.
            listener = (FragmentInteraction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " debe implementar el FragmentInteraction interface");
        }
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        // Removes any tabs already on the shared action bar and switches to standard navigation,
        // so no tab bar sits above the page.
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        if (!isCartelera)
            definirActionBar(R.string.title_fragment_fotos, R.color.ab_bg_perfil);

        // webView was assigned in onCreateView, which the fragment lifecycle runs before this
        // method, so it is not null here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SwAWebClient());
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_web_view, container, false);

        webView = (WebView)myView.findViewById(R.id.webView);

        return myView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);

        // Drops items already in the menu, so a cartelera page shows an empty menu and other pages
        // show only the zumbs menu.
        menu.clear();

        if (!isCartelera)
            inflater.inflate(R.menu.zumbs, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.action_monedero:
                // Without an open session, a short toast is shown and the listener is asked for
                // login instead of opening the wallet.
                if (listener.sesionIniciada())
                    listener.onOpcionesMonedero();
                else {
                    Toast.makeText(getActivity(),R.string.msj_ses_no,Toast.LENGTH_SHORT).show();
                    listener.onLoginRequerido();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Mantiene la navegacion dentro del propio WebView
    private class SwAWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false makes the WebView load the requested URL itself rather than handing
            // it to another application.
            return false;
        }
    }

    /**
     * Styles the title with the REZ.ttf typeface at an absolute size of 45 pixels, both spans
     * covering the whole text, and paints the bar with the given colour resource.
     */
    private void definirActionBar(int titulo_resource, int fondo_resource) {
        SpannableString s = new SpannableString(getResources().getString(titulo_resource));
        // Modificar el typeface
        s.setSpan(new TypefaceSpan(getActivity(), "REZ.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        s.setSpan(new AbsoluteSizeSpan(45), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Establecer el titulo
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(s);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(fondo_resource)));
    }
}
