/*
 * Checks ListActivity's crash-report flow and Global's helpers against the app's resources. load
 * writes a theme name into the default shared preferences and reruns Global.loadSettings, so the
 * theme-dependent lookups that follow see that name. id resolves resource names at run time, which
 * lets each colour and font step be checked in a loop. The crash test throws on a background
 * thread, reads the report file that results, then starts the screen again and answers its dialog.
 */
package team.asaichi.shoppinglist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 15 (crash report), then Global's mappings, date formats and number parsing. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

	@Test
	public void crashReportIsOfferedByMailOnTheNextStartAndThenGoes() throws Exception {
		// Uncaught exceptions on the thread reach the default handler in place after the screen
		// starts, which writes the report; finally clears it so later tests do not reach it.
		try {
			for (boolean send : new boolean[] {true, false}) {
				ListActivity first = Robolectric.buildActivity(ListActivity.class).setup().get();
				Thread thread = new Thread(() -> { throw new IllegalStateException("crash"); });
				thread.start();
				// join waits until the thread and its handler have finished, so the file exists
				// before it is read.
				thread.join();
				File report = first.getFileStreamPath("bugreport");
				String text = new String(Files.readAllBytes(report.toPath()), "UTF-8");
				// The report must contain the version marker and this class's name followed by
				// "#"; the report text itself is the failure message.
				assertTrue(text, text.contains("ver:1.0") && text.contains(GlobalTest.class.getName() + "#"));

				// A second start finds the report and shows the error dialog; Positive starts a
				// mail with the report and Negative starts nothing, and in both cases the file is
				// gone afterwards.
				ListActivity next = Robolectric.buildActivity(ListActivity.class).setup().get();
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertTrue(dialog.isShowing());
				assertEquals(next.getString(R.string.dialog_message_error), shadowOf(dialog).getMessage());
				dialog.getButton(send ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				ShadowLooper.idleMainLooper();
				Intent mail = shadowOf(next).getNextStartedActivity();
				if (send) {
					assertEquals(Intent.ACTION_SENDTO, mail.getAction());
					assertEquals("mailto:" + next.getString(R.string.developermail), mail.getDataString());
					assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
				} else {
					assertNull(mail);
				}
				assertFalse(report.exists());
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	private static Resources load(String themeName) {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes at once, so loadSettings sees the new name; putting null removes the key,
		// which gives the default theme.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("themename", themeName).commit();
		Global.context = app;
		Global.loadSettings();
		return Global.res;
	}

	private static int id(String name, String type) {
		// getIdentifier returns 0 when no resource has that name, which the font steps use to pass
		// an unknown name through as is.
		return Global.res.getIdentifier(name, type, "team.asaichi.shoppinglist");
	}

	private static void assertFrom(String drawable, Drawable d) {
		// Compares the resource id the drawable was created from, with the drawable's name as the
		// failure message.
		assertEquals(drawable, id(drawable, "drawable"), shadowOf(d).getCreatedFromResId());
	}

	@Test
	public void themeBackgroundAndMarkerLookupsFollowTheName() {
		String[] colours = {"black", "blue", "green", "purple", "red", "silver", "yellow"};
		for (int i = 0; i < colours.length; i++) {
			String c = colours[i];
			Resources res = load(null);
			String theme = res.getString(id("theme_" + c + "_value", "string"));
			load(theme);
			assertEquals(c, id("theme_" + c, "style"), Global.getThemeId());
			assertFrom("edittext_selector_" + c, Global.BackgroundEditText);
			assertFrom("ratingbar_selector_" + c, Global.BackgroundRatingBar);
			assertFrom("button_selector_" + c, Global.BackgroundButton);
			assertFrom("marker_selector_" + c, Global.getMarker(0));
			// Marker 0 follows the theme's colour, and marker i + 1 gives the i-th colour of this
			// alphabetical array.
			assertFrom("marker_selector_" + c, Global.getMarker(i + 1));
			assertFrom("list_header_selector_" + c, Global.getDrawableHeaderStyle(theme));
			assertFrom("list_selector_" + c, Global.getSelector(theme));
			assertFrom("menu_selector_" + c, Global.getBackgroundMenuButton(theme));
			assertFrom("bar_selector_" + c, Global.getBarButton(theme));
			for (String pattern : new String[] {"grid", "polkadot", "checkered"}) {
				String name = "background_" + pattern + "_" + c;
				assertFrom(name, Global.getBackground(res.getString(id(name + "_value", "string"))));
			}
		}
		// An unknown theme name: the screens fall back to blue, the drawable lookups find nothing.
		load("pink");
		assertEquals(R.style.theme_blue, Global.getThemeId());
		assertThrows(Resources.NotFoundException.class, () -> Global.getSelector("pink"));
		assertThrows(Resources.NotFoundException.class, () -> Global.getBackground("pink"));
		// 8 is past the seven colour markers checked above.
		assertThrows(Resources.NotFoundException.class, () -> Global.getMarker(8));
	}

	@Test
	public void fontStepsRemindersDatesAndNumbers() {
		Resources res = load(null);
		// Each row holds a font setting, then the dimen names expected from getFontSizeL, M and S;
		// the last row's name has no string resource, so it is passed raw and maps like medium.
		String[][] steps = {{"xlarge", "xlarge", "large", "medium"}, {"large", "large", "medium", "small"},
				{"medium", "medium", "small", "xsmall"}, {"small", "small", "xsmall", "xxsmall"},
				{"xsmall", "xsmall", "xxsmall", "xxxsmall"}, {"unknown", "medium", "small", "xsmall"}};
		float scale = Global.metrics.scaledDensity;
		for (String[] s : steps) {
			int name = id("fontsize_" + s[0] + "_value", "string");
			String size = name == 0 ? s[0] : res.getString(name);
			// The expected size is the dimen in pixels times Global.metrics.scaledDensity, within
			// 0.01.
			assertEquals(size, res.getDimension(id("font_size_" + s[1], "dimen")) * scale, Global.getFontSizeL(size), 0.01);
			assertEquals(size, res.getDimension(id("font_size_" + s[2], "dimen")) * scale, Global.getFontSizeM(size), 0.01);
			assertEquals(size, res.getDimension(id("font_size_" + s[3], "dimen")) * scale, Global.getFontSizeS(size), 0.01);
		}

		// Each reminder option of the due date dialog reads back as its own name, "none" (-1) included.
		String[] names = res.getStringArray(R.array.notification_options_entries);
		String[] values = res.getStringArray(R.array.notification_options_entryvalues);
		assertEquals(names.length, values.length);
		for (int i = 0; i < values.length; i++) {
			assertEquals(names[i], Global.getReminderText(values[i]));
		}
		assertEquals(res.getString(R.string.notification_options_name_none), Global.getReminderTextByValue(-1));

		// The value format returns a stored string unchanged and leaves an empty one empty, while
		// the text format gives a short form under the test's default locale and the empty-date
		// message for an empty string.
		assertEquals("2024/03/05 07:08:09", Global.getDateFormatValue("2024/03/05 07:08:09"));
		assertEquals("", Global.getDateFormatValue(""));
		String shown = Global.getDateFormatText("2024/03/05 07:08:09");
		assertTrue(shown, shown.startsWith("3/5/24") && shown.contains("7:08"));
		assertEquals(res.getString(R.string.msg_empty_duedate), Global.getDateFormatText(""));

		// Empty strings parse to 0 instead of throwing.
		assertEquals(0, Global.parseLong(""));
		assertEquals(42, Global.parseLong("42"));
		assertEquals(0, Global.parseDouble(""), 0);
		assertEquals(1.5, Global.parseDouble("1.5"), 0);
	}
}
