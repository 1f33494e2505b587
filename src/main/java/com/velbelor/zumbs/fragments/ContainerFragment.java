/*
 * Shows the local lists of one category as swipeable pages tied to action bar tabs. newInstance
 * stores the category, onCreate reads it, onCreateView finds the ViewPager, and onActivityCreated
 * calls setupPager. setupPager builds the adapter on the child fragment manager, styles the action
 * bar and adds one tab per page. Tabs and pages are kept in step both ways, through the page
 * listener and onTabSelected. The options menu depends on the category, and onDetach clears the
 * support Fragment's private child fragment manager field through reflection.
 */
package com.velbelor.zumbs.fragments;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velbelor.zumbs.R;
import com.velbelor.zumbs.utilidades.Constantes;
import com.velbelor.zumbs.utilidades.TypefaceSpan;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ContainerFragment extends Fragment implements ActionBar.TabListener {

    private static final String CATEGORIA_LOCALES = "categoriaLocales";
    private View myView;
    private int categoriaLocales;
    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    private FragmentInteraction listener;
    /**
     * Reflection handle on the private mChildFragmentManager field of the support Fragment, looked
     * up once when the class loads; it stays null if the field is not found.
     */
    private final static Field sChildFragmentManagerField;
    private ViewPager mViewPager;

    FragmentManager childFragmentManager;

    static {
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            // The field is private, so access has to be enabled before onDetach can write it.
            f.setAccessible(true);

        } catch (NoSuchFieldException e) {
            Log.e(Constantes.APPTAG, "Error getting mChildFragmentManager field", e);
        }
        // Assigned after the try so the final field is set exactly once: the Field on success,
        // null on failure, which onDetach checks.
        sChildFragmentManagerField = f;
    }


    public static ContainerFragment newInstance(int categoriaLocales) {
        ContainerFragment fragment = new ContainerFragment();
        Bundle args = new Bundle();
        args.putInt(CATEGORIA_LOCALES, categoriaLocales);
        fragment.setArguments(args);
        return fragment;
    }

    public ContainerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments categoriaLocales keeps its default of 0.
            categoriaLocales = getArguments().getInt(CATEGORIA_LOCALES);
        }

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    private void setupPager() {
        // Uses the child fragment manager, so the list pages are nested fragments owned by this
        // fragment rather than by the activity.
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getChildFragmentManager(), categoriaLocales);
        final ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Clears any tabs already on the shared action bar so each setup starts from an empty tab
        // bar instead of adding to old tabs.
        actionBar.removeAllTabs();
        // A category not listed here leaves the action bar title and colour as they were.
        switch (categoriaLocales) { //Título y color del ACTIONBAR
            case Constantes.TODOS:
                definirActionBar(R.string.title_fragment_home,R.color.ab_bg_home);
                break;
            case Constantes.RESTAURANTE:
                definirActionBar(R.string.title_fragment_restaurantes,R.color.ab_bg_rest);
                break;
            case Constantes.PUBSDISCO:
                definirActionBar(R.string.title_fragment_pubs, R.color.ab_bg_pubs);
                break;
            case Constantes.HOTEL:
                definirActionBar(R.string.title_fragment_hotels, R.color.ab_bg_hotel);
                break;
            case Constantes.GASTRO:
                definirActionBar(R.string.title_fragment_gastros, R.color.ab_bg_gastros);
                break;
            case Constantes.SELECTED:
                definirActionBar(R.string.title_fragment_selected, R.color.ab_bg_selected);
                break;
        }
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        // Swiping selects the matching tab; onTabSelected covers the other direction, and setting
        // the page already shown makes no further change.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // For each of the sections in the app, add a tab to the actionBar.
        for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
            // Create a tab with text corresponding to the page title defined by
            // the adapter. This fragment, which implements the TabListener
            // interface, is the callback (listener) for when this tab is selected.
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(mAppSectionsPagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupPager runs here, after onCreateView, because it needs mViewPager and the activity's
        // support action bar.
        setupPager();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_container, container, false);

        mViewPager = (ViewPager) myView.findViewById(R.id.pager);
        return myView;
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // The host must implement FragmentInteraction; the cast is checked before
            // super.onAttach runs.
            listener = (FragmentInteraction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " debe implementar el FragmentInteraction interface");
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (sChildFragmentManagerField != null) {
            try {
                // Writes null into the support Fragment's private child manager once the fragment
                // is detached; any failure is only logged.
                sChildFragmentManagerField.set(this, null);

            } catch (Exception e) {
                Log.e(Constantes.APPTAG, "Error setting mChildFragmentManager field", e);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        if (categoriaLocales == Constantes.TODOS) {
            inflater.inflate(R.menu.home, menu);
        } else {
            inflater.inflate(R.menu.zumbs, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_monedero:
                // With an active session the wallet options open; otherwise a toast says there is
                // no session and the host is asked for a login.
                if (listener.sesionIniciada()) {
                    listener.onOpcionesMonedero();
                } else {
                    Toast.makeText(getActivity(), R.string.msj_ses_no, Toast.LENGTH_SHORT).show();
                    listener.onLoginRequerido();
                }
                break;
            default:

                break;
        }
        // Every item, handled or not, ends in the default handler, so its result is what this
        // method returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Tab positions match page indexes one to one, since setupPager adds exactly one tab per
        // page in order.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }



    public static class AppSectionsPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<String> nombresTipoLista;
        private int categoriaLocales;

        public AppSectionsPagerAdapter(FragmentManager fm, int categoriaLocales) {
            super(fm);
            this.categoriaLocales = categoriaLocales;

            nombresTipoLista = new ArrayList();
            nombresTipoLista.add("Destacados");
            nombresTipoLista.add("Promos");
            nombresTipoLista.add("Eventos");
            nombresTipoLista.add("News");

        }

        @Override
        public Fragment getItem(int i) { //Obtiene el fragment por cada tab
            Fragment resultado = null;
            Log.d(Constantes.APPTAG, "Get Item Pager Container");
            if (categoriaLocales != Constantes.TODOS) {
                switch (i) {
                    case 0:
                        resultado = ListaLocalesFragment.newInstance(categoriaLocales, Constantes.DESTACADOS);
                        break;
                    case 1:
                        resultado = ListaLocalesFragment.newInstance(categoriaLocales, Constantes.PROMOS);
                        break;
                    case 2:
                        resultado = ListaLocalesFragment.newInstance(categoriaLocales, Constantes.EVENTOS);
                        break;
                    case 3:
                        resultado = ListaLocalesFragment.newInstance(categoriaLocales, Constantes.NEWS);
                        break;
                    default:
                        resultado = null;
                        break;
                }
            } else {
                switch (i) {
                    case 0:
                        resultado = ListaLocalesFragment.newInstance(categoriaLocales, Constantes.PROMOS);
                        break;
                    case 1:
                        resultado = ListaLocalesFragment.newInstance(categoriaLocales, Constantes.EVENTOS);
                        break;
                    case 2:
                        resultado = ListaLocalesFragment.newInstance(categoriaLocales, Constantes.NEWS);
                        break;
                    default:
                        resultado = null;
                        break;
                }
            }
            return resultado;
        }

        @Override
        public int getCount() { //Cantidad de tabs
            return categoriaLocales == Constantes.TODOS ? 3 : 4;
        }

        @Override
        public CharSequence getPageTitle(int position) { //Name en TOPTABS

            return (categoriaLocales == Constantes.TODOS ? nombresTipoLista.get(position + 1) : nombresTipoLista.get(position));
        }
    }

    private void definirActionBar(int resourceTitle, int resourceColor){

        // Builds a styled title from a string resource, then sets it and a solid background colour
        // on the activity's support action bar.
        SpannableString spanString = new SpannableString(getResources().getString(resourceTitle)); //creando la cadena
        // Cambio de color cuando es la categoria principal
        if(categoriaLocales==Constantes.TODOS){
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fuente_actionbarhome)), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Each span covers the whole title, from 0 to its length.
        spanString.setSpan(new TypefaceSpan(getActivity(), "REZ.ttf"), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without the dip flag, AbsoluteSizeSpan reads 45 as pixels, so the text's physical size
        // changes with screen density.
        spanString.setSpan(new AbsoluteSizeSpan(45), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(spanString);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(resourceColor)));

    }
}
