/*
 * Checks the start screen and the shared state its start leaves in Utils: the label font and size
 * by screen size, the preference handles, the category lists, the random pick and the menu
 * actions. The lists come from resources when offline, or from a JSON URL when online. The online
 * test serves the working directory with python3's http.server on a free loopback port and points
 * the app at it through a system property. startApp clears ARRAY_FEO, so waiting for it to be
 * non-null waits for the start to set the lists, from a download or from the fallback.
 */
package com.branoro.insultos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTypeface;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class InitialActivityTest extends AppTest {
	/**
	 * Setting this system property before startApp changes which URL the start downloads from, as
	 * the changed list contents in the online test show.
	 */
	private static final String JSON_URL = "com.branoro.insultos.json.url";
	/**
	 * The four category buttons plus the random one; all of them share the font and size checks.
	 */
	private static final int[] BUTTONS = {R.id.btnFeo, R.id.btnGordo, R.id.btnTonto, R.id.btnPeligro, R.id.btnAleatorio};

	@Test
	public void startShowsFiveButtonsInTheAssetFontAndSetsUpSharedState() {
		// Offline, unless the README's start points the JSON setting at the replacement server.
		boolean online = System.getProperty(JSON_URL) != null;
		InitialActivity activity = startApp(online);
		if (online) waitFor(() -> Utils.ARRAY_FEO != null);
		// Default qualifiers give a value from 1 to 3; the large-screen test below expects more
		// than 4.
		assertTrue(Utils.SCREEN_SIZE > 0 && Utils.SCREEN_SIZE < 4);
		// A 25 sp label in pixels; at scaledDensity 1.0 that is 25 px, checked within 0.01.
		float small = 25f * activity.getResources().getDisplayMetrics().scaledDensity;
		for (int id : BUTTONS) {
			Button button = activity.findViewById(id);
			Typeface font = button.getTypeface();
			assertTrue(((ShadowTypeface) Shadow.extract(font)).getFontDescription().getFamilyName()
					.endsWith("fonts/orange_juice_2.ttf"));
			assertEquals(small, button.getTextSize(), 0.01f);
			// Used only for printing: when loadArray gives null, as for a label without a list,
			// only the label is printed.
			String[] list = Utils.loadArray(Utils.findList(button.getText().toString()));
			System.out.println("start screen: " + button.getText() + (list == null ? "" : " -> " + list[0]));
		}
		// assertSame shows that Utils holds the very objects the activity gets for these names, so
		// a write through either one is seen by the other.
		assertSame(activity.getSharedPreferences("com.branoro.insultos.selec", 0), Utils.PREFS_SELEC);
		assertSame(activity.getSharedPreferences("com.branoro.insultos.fav", 0), Utils.PREFS_FAV);
		// The static copy stays the resource array even when ARRAY_PELIGRO is replaced by a
		// download.
		assertArrayEquals(activity.getResources().getStringArray(R.array.peligroArray), Utils.ARRAY_PELIGRO_STATIC);
	}

	@Test
	@Config(qualifiers = "w411dp-h891dp-xxhdpi")
	public void labelsKeepTheirSizeOnALargeScreen() {
		InitialActivity activity = startApp(false);
		// 411 by 891 dp at xxhdpi counts as large, so labels grow to 35 sp, which is 105 px at
		// scaledDensity 3.0.
		assertTrue(Utils.SCREEN_SIZE > 4);
		Button feo = activity.findViewById(R.id.btnFeo);
		assertEquals(35f * activity.getResources().getDisplayMetrics().scaledDensity, feo.getTextSize(), 0.01f);
	}

	@Test
	public void offlineTheListsAreTheResourceArrays() {
		// Offline, every list in Utils must match its resource array entry for entry.
		Resources res = startApp(false).getResources();
		assertArrayEquals(res.getStringArray(R.array.feoArray), Utils.ARRAY_FEO);
		assertArrayEquals(res.getStringArray(R.array.gordoArray), Utils.ARRAY_GORDO);
		assertArrayEquals(res.getStringArray(R.array.tontoArray), Utils.ARRAY_TONTO);
		assertArrayEquals(res.getStringArray(R.array.peligroArray), Utils.ARRAY_PELIGRO);
		assertArrayEquals(res.getStringArray(R.array.dummyArray), Utils.ARRAY_DUMMY);
	}

	@Test
	public void onlineTheListsComeFromTheServedFileAndABadFileLeavesTheResourceArrays() throws Exception {
		final int port;
		// Binding port 0 gets a free port from the system; the socket is closed so that the server
		// can take it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The replacement of the JSON server: plain file serving of stubs/json on loopback.
		Process server = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(port),
				"--bind", "127.0.0.1", "--directory", ".")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			// The server starts asynchronously; the test waits until a connection is accepted.
			waitFor(() -> listening(port));
			System.setProperty(JSON_URL, "http://127.0.0.1:" + port + "/stubs/json/insultos.json");
			InitialActivity activity = startApp(true);
			waitFor(() -> Utils.ARRAY_FEO != null);
			activity.findViewById(R.id.btnFeo).performClick();
			MainActivity main = opened(activity, MainActivity.class);
			// The first row is the served text, not the resource one, and peligro holds the file's
			// two entries.
			assertEquals("Eres tan feo que tu foto sirve de espantapájaros", list(main, "lista").getItemAtPosition(0));
			assertEquals(2, Utils.ARRAY_PELIGRO.length);

			// The folder's listing is an HTML page, not JSON.
			System.setProperty(JSON_URL, "http://127.0.0.1:" + port + "/");
			activity = startApp(true);
			waitFor(() -> Utils.ARRAY_FEO != null);
			assertArrayEquals(activity.getResources().getStringArray(R.array.feoArray), Utils.ARRAY_FEO);

			// One feo element without its text, and no gordo array at all.
			System.setProperty(JSON_URL, "http://127.0.0.1:" + port + "/src/test/resources/json/sin_insulto.json");
			activity = startApp(true);
			waitFor(() -> Utils.ARRAY_FEO != null);
			activity.findViewById(R.id.btnFeo).performClick();
			main = opened(activity, MainActivity.class);
			// The list keeps as many rows as the resource array, and the missing gordo array
			// leaves ARRAY_GORDO as its resource array.
			assertEquals(activity.getResources().getStringArray(R.array.feoArray).length, list(main, "lista").getCount());
			assertArrayEquals(activity.getResources().getStringArray(R.array.gordoArray), Utils.ARRAY_GORDO);
		} finally {
			// Cleared and stopped in finally, so later tests start without the URL and the port is
			// released.
			System.clearProperty(JSON_URL);
			server.destroy();
		}
	}

	/**
	 * True once a TCP connection to the port succeeds; any IOException means the server is not up
	 * yet.
	 */
	private static boolean listening(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void randomStoresItsCategoryAndOpensTheDetailOfOneOfItsInsults() {
		InitialActivity activity = startApp(false);
		activity.findViewById(R.id.btnAleatorio).performClick();
		DetailActivity detail = opened(activity, DetailActivity.class);
		String codigo = detail.getIntent().getStringExtra("codigo");
		int index = detail.getIntent().getIntExtra("index", -1);
		// The random pick stores its category code like a button would, then passes code, index
		// and text to the detail screen.
		assertEquals(codigo, Utils.PREFS_SELEC.getString("com.branoro.insultos.selec", ""));
		// The text passed must be the entry at that index of that category's list, and the field
		// must show it.
		String insulto = Utils.loadArray(codigo)[index];
		assertEquals(insulto, detail.getIntent().getStringExtra("insulto"));
		assertEquals(insulto, ((EditText) detail.findViewById(R.id.insultoText)).getText().toString());
	}

	@Test
	public void suggestionsAskFirstThenOpenAnEmailChooser() {
		InitialActivity activity = startApp(false);
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.enviar_sugerencia));
		// Cancel must start nothing; idle lets any posted work run before the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.enviar_sugerencia));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting starts a mail chooser with the subject and a single recipient, and closes the
		// dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Bromas / Sugerencias", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] {"contacto@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void facebookOpensTheAppProfileWhenInstalledElseTheWebLink() {
		InitialActivity activity = startApp(false);
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.facebook));
		// With no Facebook app installed, the action opens an https link.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https", web.getData().getScheme());

		PackageInfo katana = new PackageInfo();
		katana.packageName = "com.facebook.katana";
		// Installing the com.facebook.katana package switches the action to the app's profile URI.
		shadowOf(activity.getPackageManager()).installPackage(katana);
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.facebook));
		Intent app = shadowOf(activity).getNextStartedActivity();
		assertNotNull(app);
		assertEquals("fb://profile/100000000000000", app.getDataString());
	}
}
