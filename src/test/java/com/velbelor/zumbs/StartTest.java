/*
 * Starts the app the way its launcher would and checks the home screen. ZumbsApp runs first, then
 * Zumbs opens with its action bar tabs. The test waits for the Promos tab to fill from the stub
 * backend, prints the texts on the screen and checks some of them. Once the first promo's photo
 * has finished loading, it writes target/zumbs-home.png.
 */
package com.velbelor.zumbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: ZumbsApp, then Zumbs as its launcher opens it. It prints what the screen shows and
 * writes target/zumbs-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsOnTheHomeTabsWithTheSideMenu() throws Exception {
        Zumbs zumbs = Host.start();
        ActionBar bar = zumbs.getSupportActionBar();
        // The bar is expected to hold three tabs, with Promos first and News last.
        assertEquals(3, bar.getTabCount());
        assertEquals("Promos", bar.getTabAt(0).getText().toString());
        assertEquals("News", bar.getTabAt(2).getText().toString());
        // the Promos tab fills from the backend
        Host.await(() -> Host.texts(zumbs).contains("20% Descuento"));
        String screen = Host.texts(zumbs);
        // Passing the whole screen text as the message means a failure shows everything that was
        // on screen.
        assertTrue(screen, screen.contains("Mallorca") && screen.contains("Restaurantes") && screen.contains("Can Pep"));
        System.out.println("Zumbs shows:\n" + screen);
        // the picture waits for the first promo's photo from the backend
        android.widget.ImageView foto = (android.widget.ImageView) zumbs.findViewById(R.id.fotoEvento);
        // Universal Image Loader returns null for a view with no load in progress, so the picture
        // is taken only after the photo has been loaded.
        Host.await(() -> ImageLoader.getInstance().getLoadingUriForView(foto) == null);
        Host.picture(zumbs, "zumbs-home.png");
    }
}
