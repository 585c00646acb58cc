/*
 * Opens the knowledge and GPS lists from the main screen, taps each list's second category and
 * checks the viewer's title, the page its WebView loaded and that this page is present among the
 * assets.
 */
package com.syretor.car.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syretor.car.sos.MainActivity;
import com.syretor.car.sos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

	@Test
	public void aKnowledgeCategoryShowsItsTitleAndPage() throws Exception {
		// The knowledge list is expected to hold three categories, the second showing
		// knowledge2_fa.html.
		Activity viewer = openSecond(R.id.btnKnowledge, 3);
		assertEquals("نگهداری خودرو", ((TextView) viewer.findViewById(R.id.lblKnowledgeTitle)).getText());
		assertPage(viewer, R.id.webViewKnowledge, "html/knowledge2_fa.html");
	}

	@Test
	public void aGPSCategoryShowsItsTitleAndPage() throws Exception {
		// The GPS list is expected to hold two categories, the second showing gps2_fa.html.
		Activity viewer = openSecond(R.id.aboutGPS, 2);
		assertEquals("دقت مکان‌یابی", ((TextView) viewer.findViewById(R.id.lblGPSTitle)).getText());
		assertPage(viewer, R.id.webViewGPS, "html/gps2_fa.html");
	}

	// Opens the list from the main menu, checks its length and taps its second category.
	private static Activity openSecond(int menuButton, int categories) throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(menuButton).performClick();
		// The main screen only records the intent, so the list is built here from its class name.
		Intent intent = shadowOf(main).getNextStartedActivity();
		ListActivity list = (ListActivity) Robolectric.buildActivity(Class.forName(intent.getComponent()
				.getClassName()).asSubclass(Activity.class), intent).setup().windowFocusChanged(true).get();
		assertEquals(categories, list.getListView().getAdapter().getCount());
		// Position 1 is the second category; the intent its click started is read back from the
		// list's shadow.
		shadowOf(list.getListView()).performItemClick(1);
		intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	// The viewer loads the bundled page, and the page is there.
	private static void assertPage(Activity viewer, int webView, String asset) throws Exception {
		// The shadow WebView records the last URL it was asked to load.
		assertEquals("file:/android_asset/" + asset, shadowOf((WebView) viewer.findViewById(webView)).getLastLoadedUrl());
		// open throws if the asset is absent, which fails the test; the first line must be the
		// HTML5 doctype.
		Scanner page = new Scanner(viewer.getAssets().open(asset), "UTF-8");
		assertEquals("<!DOCTYPE html>", page.nextLine());
		page.close();
	}
}
