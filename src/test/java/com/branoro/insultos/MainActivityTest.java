/*
 * Covers the list screen opened from a category button. It checks the stored codes A to D, and the
 * two action-bar tabs whose fragments CustomTabListener creates once, then detaches and attaches.
 * It also checks the list rows and the tap into detail, the click counter behind the interstitial,
 * and favourites filtered by category. The private ListaFragment fields numClic and interstitial
 * are read by reflection. The interstitial's loadAd posts its loaded flag to the main looper and
 * show clears it, so the tests idle before reading it.
 */
package com.branoro.insultos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

import java.lang.reflect.Field;

public class MainActivityTest extends AppTest {

	@Test
	public void eachCategoryButtonStoresItsCodeAndOpensTheLists() {
		int[] buttons = {R.id.btnFeo, R.id.btnGordo, R.id.btnTonto, R.id.btnPeligro};
		String[] codes = {"A", "B", "C", "D"};
		InitialActivity start = startApp(false);
		for (int i = 0; i < buttons.length; i++) {
			start.findViewById(buttons[i]).performClick();
			// Each button writes its code before starting the lists; getNextStartedActivity takes
			// each started intent off the queue, so each turn of the loop checks its own click.
			assertEquals(codes[i], Utils.PREFS_SELEC.getString("com.branoro.insultos.selec", ""));
			assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void tabsShowTheirOwnFragmentAndUpGoesToTheStart() {
		InitialActivity start = startApp(false);
		start.findViewById(R.id.btnGordo).performClick();
		MainActivity main = opened(start, MainActivity.class);
		ActionBar bar = main.getActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Lista", bar.getTabAt(0).getText());
		assertEquals("Favoritos", bar.getTabAt(1).getText());
		assertTrue(shown(main, "lista"));
		// The Favoritos fragment doesn't exist until its tab is selected the first time.
		assertNull(main.getFragmentManager().findFragmentByTag("favoritos"));

		// Selecting one tab detaches the other, whose view goes away; idle runs the tab
		// transaction.
		bar.selectTab(bar.getTabAt(1));
		idle();
		assertTrue(shown(main, "favoritos"));
		assertFalse(shown(main, "lista"));
		bar.selectTab(bar.getTabAt(0));
		idle();
		assertTrue(shown(main, "lista"));
		assertFalse(shown(main, "favoritos"));

		shadowOf(main).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(main).getNextStartedActivity();
		assertEquals(InitialActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	private static boolean shown(MainActivity main, String tag) {
		Fragment fragment = main.getFragmentManager().findFragmentByTag(tag);
		// A fragment that exists but is detached, not added, or without a view counts as hidden.
		return fragment != null && fragment.isAdded() && !fragment.isDetached() && fragment.getView() != null;
	}

	@Test
	public void listShowsTheCategoryTapOpensDetailAndTheFifthTapLetsTheNextInterstitialShow() throws Exception {
		Field numClic = ListaFragment.class.getDeclaredField("numClic");
		numClic.setAccessible(true);
		// numClic is static (read with a null target), so it is set to zero to make the tap count
		// start here.
		numClic.setInt(null, 0);
		InitialActivity start = startApp(false);
		start.findViewById(R.id.btnTonto).performClick();
		MainActivity main = opened(start, MainActivity.class);
		ListView list = list(main, "lista");
		String[] tonto = main.getResources().getStringArray(R.array.tontoArray);
		assertEquals(tonto.length, list.getCount());
		assertEquals(tonto[4], list.getItemAtPosition(4));

		shadowOf(list).performItemClick(2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(tonto[2], detail.getStringExtra("insulto"));
		assertEquals(2, detail.getIntExtra("index", -1));
		// Tonto stores C, and the tapped position travels as the index.
		assertEquals("C", detail.getStringExtra("codigo"));

		// Together with the tap above, that makes four taps; the ad loaded on the tab round trip
		// must be ready.
		for (int tap = 2; tap <= 4; tap++) shadowOf(list(main, "lista")).performItemClick(tap);
		assertTrue(reloadedInterstitial(main).isLoaded());
		shadowOf(list(main, "lista")).performItemClick(0);
		// The fifth tap sets the counter back to 0; the first round trip after it finds no loaded
		// ad, and the next one finds one.
		assertFalse(reloadedInterstitial(main).isLoaded());
		assertEquals(0, numClic.getInt(null));
		assertTrue(reloadedInterstitial(main).isLoaded());
	}

	/** Leaves the Lista tab and comes back, so its view and interstitial are made anew and loaded. */
	private static InterstitialAd reloadedInterstitial(MainActivity main) throws Exception {
		ActionBar bar = main.getActionBar();
		// Detaching and reattaching Lista rebuilds its view; idle runs the posted load callback.
		bar.selectTab(bar.getTabAt(1));
		idle();
		bar.selectTab(bar.getTabAt(0));
		idle();
		Field interstitial = ListaFragment.class.getDeclaredField("interstitial");
		interstitial.setAccessible(true);
		// Reads the field from the fragment tagged lista, the one just reattached.
		return (InterstitialAd) interstitial.get(main.getFragmentManager().findFragmentByTag("lista"));
	}

	@Test
	public void aSavedFavouriteShowsUnderItsOwnCategoryOnly() {
		DetailActivity detail = openDetail(R.id.btnFeo, 3);
		detail.findViewById(R.id.btnFavoritos).performClick();
		// Up returns to the lists of the same category, feo.
		shadowOf(detail).clickMenuItem(android.R.id.home);
		MainActivity main = opened(detail, MainActivity.class);
		main.getActionBar().selectTab(main.getActionBar().getTabAt(1));
		idle();
		ListView favoritos = list(main, "favoritos");
		String feo3 = main.getResources().getStringArray(R.array.feoArray)[3];
		// The saved key A03 gives exactly one favourite, the resource entry at position 3.
		assertEquals(1, favoritos.getCount());
		assertEquals(feo3, favoritos.getItemAtPosition(0));
		shadowOf(favoritos).performItemClick(0);
		assertEquals(feo3, opened(main, DetailActivity.class).getIntent().getStringExtra("insulto"));

		// Preferences survive the restart, so the stored A03 is still there; under gordo, category
		// B, the favourites list must be empty.
		InitialActivity start = startApp(false);
		start.findViewById(R.id.btnGordo).performClick();
		main = opened(start, MainActivity.class);
		main.getActionBar().selectTab(main.getActionBar().getTabAt(1));
		idle();
		assertEquals(0, list(main, "favoritos").getCount());
	}
}
