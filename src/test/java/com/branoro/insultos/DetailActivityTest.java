/*
 * Drives the detail screen the way a user reaches it: launcher start, a category button, then a
 * row of its list. It checks the favourite toggle stored in the fav preferences, speech with a
 * three-second lockout, the share chooser, the rewriting by gender and name, and the layout chosen
 * by screen size. Each test gets its screen through openDetail, which restarts offline, so every
 * list position points into a resource array.
 */
package com.branoro.insultos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class DetailActivityTest extends AppTest {

	/**
	 * Tests compare spoken, shared and rewritten text against this field rather than a fixed
	 * string, apart from the personalise test.
	 */
	private static String text(DetailActivity detail) {
		return ((EditText) detail.findViewById(R.id.insultoText)).getText().toString();
	}

	@Test
	public void favouriteButtonAddsThenRemovesTheKeyOnceAVisit() {
		// Gordo stores category B, so position 1 is saved as the key B01, ending in a comma like
		// every key in the string.
		DetailActivity detail = openDetail(R.id.btnGordo, 1);
		ImageButton favoritos = detail.findViewById(R.id.btnFavoritos);
		// The add icon means the key is not stored yet; after one click the button is disabled, so
		// a visit toggles only once.
		assertEquals(R.drawable.ic_content_add, shadowOf(favoritos.getDrawable()).getCreatedFromResId());
		favoritos.performClick();
		assertEquals("B01,", Utils.PREFS_FAV.getString("com.branoro.insultos.fav", ""));
		assertFalse(favoritos.isEnabled());
		assertEquals("Insulto guardado en Favoritos", ShadowToast.getTextOfLatestToast());

		// Puts another category's key before B01, so removal must cut only B01 and leave A03 with
		// its comma; the reopened screen reads this string and shows the remove icon.
		Utils.PREFS_FAV.edit().putString("com.branoro.insultos.fav", "A03,B01,").apply();
		detail = openDetail(R.id.btnGordo, 1);
		favoritos = detail.findViewById(R.id.btnFavoritos);
		assertEquals(R.drawable.ic_content_remove, shadowOf(favoritos.getDrawable()).getCreatedFromResId());
		favoritos.performClick();
		assertEquals("A03,", Utils.PREFS_FAV.getString("com.branoro.insultos.fav", ""));
		assertFalse(favoritos.isEnabled());
		assertEquals("Insulto eliminado de Favoritos", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listenSpeaksTheFieldInSpanishAndTurnsTheButtonOffForThreeSeconds() {
		DetailActivity detail = openDetail(R.id.btnTonto, 0);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Fires the activity's init listener as a ready engine would, so the language is set
		// before the click.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
		ImageButton escuchar = detail.findViewById(R.id.btnEscuchar);
		// Taken before the click, so the gap measured after waitFor covers the whole lockout.
		long clicked = System.currentTimeMillis();
		escuchar.performClick();
		assertEquals(text(detail), shadowOf(tts).getLastSpokenText());
		assertEquals(new Locale("es"), shadowOf(tts).getCurrentLanguage());
		assertFalse(escuchar.isEnabled());
		// Polls and idles the main looper until the button comes back; the next line then needs at
		// least 3000 ms of wall time, so an earlier re-enable fails.
		waitFor(escuchar::isEnabled);
		assertTrue(System.currentTimeMillis() - clicked >= 3000);
	}

	@Test
	public void shareSendsTheFieldTextWithTheDownloadLine() {
		DetailActivity detail = openDetail(R.id.btnPeligro, 2);
		detail.findViewById(R.id.btnCompartirTexto).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent travels inside the chooser under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		// The field text is followed directly by "!!!", and the body closes with the store details
		// query for the app's package.
		assertTrue(body.startsWith(text(detail) + "!!!"));
		assertTrue(body.endsWith("details?id=com.branoro.insultos"));
	}

	@Test
	public void personaliseRewritesForHerOrHimWithTheNameFirstOrNone() {
		DetailActivity detail = openDetail(R.id.btnFeo, 2);
		((EditText) detail.findViewById(R.id.insultoNombre)).setText("ana");
		detail.findViewById(R.id.btnMujer).performClick();
		// The typed name "ana" comes out capitalised and followed by a comma before the rewritten
		// insult.
		assertEquals("Ana, eres más fea que un lunes por la mañana", text(detail));
		// Hombre after Mujer turns fea back into feo, so the gender can be switched either way in
		// one visit.
		detail.findViewById(R.id.btnHombre).performClick();
		assertEquals("Ana, eres más feo que un lunes por la mañana", text(detail));

		detail = openDetail(R.id.btnGordo, 4);
		detail.findViewById(R.id.btnMujer).performClick();
		// On a fresh visit no name is typed, so only the adjective changes and no prefix is added.
		assertEquals("Eres gorda hasta por teléfono", text(detail));
	}

	@Test
	public void smallScreenTakesTheCompactLayoutAndUpGoesToTheLists() {
		DetailActivity detail = openDetail(R.id.btnFeo, 0);
		float density = detail.getResources().getDisplayMetrics().density;
		// The compact layout makes the listen button 40 dp, compared in pixels; at density 2.0
		// that is 80 px.
		assertEquals(Math.round(40 * density), detail.findViewById(R.id.btnEscuchar).getLayoutParams().width);
		shadowOf(detail).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		// CLEAR_TOP brings back an existing list screen instead of stacking a new one.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	@Config(qualifiers = "w411dp-h891dp-xxhdpi")
	public void largeScreenTakesTheNormalLayout() {
		DetailActivity detail = openDetail(R.id.btnFeo, 0);
		float density = detail.getResources().getDisplayMetrics().density;
		// At xxhdpi the density is 3.0, so the normal layout's 64 dp button is 192 px wide.
		assertEquals(Math.round(64 * density), detail.findViewById(R.id.btnEscuchar).getLayoutParams().width);
	}
}
