/*
 * Checks MainActivity's main screen: its tab titles, drawer menu entries and action bar, and what
 * two menu entries do. Before each test the activity is built with no active network and the
 * print-service flag set, and the main looper is drained. Menu entries are found by their title
 * text, so a click reaches the right entry whatever its position. Results are read from the next
 * started Intent or from the latest dialog.
 */
package com.ixlavik.easyprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.printer.cups.cups.PrinterConfigIni;

import mehdi.sakout.fancybuttons.FancyButton;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private ListView menu;

	@Before
	public void openMainScreen() {
		// no network: the update check ends at once; the flag ends the print-service poll
		Context app = com.ixlavik.printer.PrinterApp.getContext();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PrinterConfigIni.setPrintServiceStarted();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The drawer's menu list; its items are ListViewIconItem objects whose title is the text
		// shown.
		menu = (ListView) activity.findViewById(R.id.listMenuMain);
	}

	private List<String> menuTitles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			titles.add(((ListViewIconItem) menu.getAdapter().getItem(i)).title);
		}
		return titles;
	}

	private void clickMenu(int titleId) {
		// The position is looked up by the localized title; a title that is not in the menu gives
		// -1.
		int position = menuTitles().indexOf(activity.getString(titleId));
		// The view built for that position goes in with its index, also used as the id; the looper
		// is then drained so the click's work runs.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search of the view tree that returns the first FancyButton found, or null if
	 * there is none; the test takes that button to be the action bar's menu button.
	 */
	private static FancyButton findFancyButton(View view) {
		if (view instanceof FancyButton) return (FancyButton) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				FancyButton found = findFancyButton(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void mainScreenShowsTabsDrawerMenuAndActionBar() {
		// Child 0 of the tab layout holds one view per tab, each with a custom_tab_text TextView.
		ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabs.add(((TextView) tabStrip.getChildAt(i).findViewById(R.id.custom_tab_text)).getText().toString());
		}
		// Five tabs in pager order: images, files, forms, online, favourites. These are the
		// positions BrowseTabsTest passes to showTab.
		assertEquals(Arrays.asList(activity.getString(R.string.images), activity.getString(R.string.files),
				activity.getString(R.string.forms), activity.getString(R.string.online), activity.getString(R.string.favorites)), tabs);

		// Seven menu titles in order; the check-upgrade entry has a version suffix in brackets
		// after its text.
		assertEquals(Arrays.asList(activity.getString(R.string.printermanage), activity.getString(R.string.print_service),
				activity.getString(R.string.check_upgrade) + "(v1.9.0-19)", activity.getString(R.string.to_friend),
				activity.getString(R.string.buy_online), activity.getString(R.string.about), activity.getString(R.string.login)),
				menuTitles());

		assertTrue(activity.getSupportActionBar().isShowing());
		assertEquals(activity.getString(R.string.slogan), activity.getSupportActionBar().getSubtitle());

		// the action bar's menu button opens the drawer
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		findFancyButton(activity.getWindow().getDecorView()).performClick();
		// Advances the clock by one second so the drawer's open animation has time to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();		// the draw pass that moves the drawer
		// END is the side the drawer opens from.
		assertTrue(drawer.isDrawerVisible(GravityCompat.END));
	}

	@Test
	public void shareSendsTheShareText() {
		clickMenu(R.string.to_friend);
		// The share entry wraps an ACTION_SEND intent in a chooser, and the inner intent is read
		// from EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("EasyPrint prints documents, photos and forms on Bluetooth printers. Get it here: http://printer-app.example/download.php",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutShowsTheAboutDialog() {
		clickMenu(R.string.about);
		// The about entry shows a SweetDialog. Its message is about_info rendered from HTML, so
		// both sides are compared as plain text.
		SweetDialog dialog = (SweetDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.about), ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		assertEquals(Html.fromHtml(activity.getString(R.string.about_info)).toString(), dialog.getMessageView().getText().toString());
	}
}
