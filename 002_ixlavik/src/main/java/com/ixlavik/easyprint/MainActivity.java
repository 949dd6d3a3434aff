/*
 * Builds the main screen: a five-tab pager of image, file, form, online-form and favorites pages,
 * plus an end-side drawer menu that opens only from a custom action-bar button. The drawer list is
 * filled once in onCreate. After that, loginMenuUpdate rewrites its login entry and two privileged
 * entries whenever a bulletin login or logout finishes. When the options menu is first built, the
 * activity starts an update check and a one-second print-service poll. Both report through one
 * badge on the toggle button and through info text on drawer entries, and the shared Handler that
 * carries the poll is emptied in onDestroy.
 */
package com.ixlavik.easyprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.readystatesoftware.viewbadger.BadgeView;
import com.ixlavik.lib.ExtendActionBar;
import com.ixlavik.lib.appupdater.AppUpdater;
import com.ixlavik.lib.sweetdialog.SweetDialog;
import com.ixlavik.modules.bulletin.Bulletin;
import com.ixlavik.printer.PrinterManagerActivity;
import com.ixlavik.printer.cups.cups.PrinterConfigIni;

import mehdi.sakout.fancybuttons.FancyButton;

public class MainActivity extends ActionBarActivity
{

	/**
	 * Drawer entries; the menuIndex fields keep the positions of entries that are changed later.
	 */
	private ListViewIcon listMenu;

	/**
	 * Both fields hold this activity, for use inside the inner listener classes.
	 */
	private Context context;
	private Activity activity;
	/**
	 * Created in onCreateOptionsMenu, so any code that shows or hides it must run after the menu
	 * is built.
	 */
	BadgeView badgeMenuToggle;
	/**
	 * Ensures the update check and the print-service poll start only on the first
	 * onCreateOptionsMenu call, even if the menu is rebuilt.
	 */
	private boolean runOnce;
	private final Handler handler = new Handler();

	/**
	 * Read from a system property, falling back to the built-in default when the property is
	 * unset.
	 */
	private String updateUrl = System.getProperty("easyprint.update_url", "http://printer-app.example/update.json");

	private int menuIndexCheckUpdate;
	private int menuIndexBulletinLogin;
	/**
	 * Assigned only on KitKat and later, where the print-service entry exists; every use sits
	 * behind the same version check.
	 */
	private int menuIndexPrintService;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = this;
		activity = this;


		setContentView(R.layout.activity_main);

		ExtendActionBar.extend(this);

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Locked closed so the drawer cannot be swiped open; it opens only through the toggle
		// button's openDrawer call.
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.drawable.app_logo);
		getSupportActionBar().setSubtitle(R.string.slogan);

		setupSmartTabLayout();

		listMenu = new ListViewIcon(MainActivity.this, R.id.listMenuMain, R.layout.listviewicon_item_menumain);
		listMenu.add(new ListViewIconItem().setIcon(getResources(), R.drawable.mainmenu_printer_manager).setTitle(getResources().getString(R.string.printermanage)).setOnClickListener(new printer_manager()));
		// Build.VERSION.SDK is the API level as a string; it is parsed so the print-settings entry
		// appears only on KitKat (API 19) and above.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.KITKAT) // Printer Servcie	
			menuIndexPrintService = listMenu.add(new ListViewIconItem().setIcon(getResources(), R.drawable.mainmenu_print_service).setTitle(getResources().getString(R.string.print_service)).setOnClickListener(new print_service()));
		// The title carries the installed version name and code, e.g. "(v1.2-12)" for name 1.2 and
		// code 12; the update check later fills this entry's info text.
		menuIndexCheckUpdate = listMenu.add(new ListViewIconItem().setIcon(getResources(), R.drawable.check_update).setTitle(getResources().getString(R.string.check_upgrade) + "(v" + AppUpdater.getCurrentVersion(MainActivity.this) + "-" + AppUpdater.getCurrentVersionCode(MainActivity.this) + ")").setOnClickListener(new check_update()));

		listMenu.add(new ListViewIconItem().setIcon(getResources(), R.drawable.to_friend).setTitle(getResources().getString(R.string.to_friend)).setOnClickListener(new to_friend()));
		listMenu.add(new ListViewIconItem().setIcon(getResources(), R.drawable.buy_online).setTitle(getResources().getString(R.string.buy_online)).setOnClickListener(new buy_online()));
		listMenu.add(new ListViewIconItem().setIcon(getResources(), R.drawable.about).setTitle(getResources().getString(R.string.about)).setOnClickListener(new about()));
		// The login entry is the last fixed entry; the bug report and user manager entries added
		// by loginMenuUpdate come after it.
		menuIndexBulletinLogin = listMenu.add(new ListViewIconItem().setIcon(getResources(), R.drawable.bulletin_login).setTitle(getResources().getString(R.string.login)).setOnClickListener(new login()));

		listMenu.update();

		// Registered before the silent login below, so the menu reflects that login's result when
		// it finishes.
		Bulletin.setOnLoginLogoutFinishListener(new Bulletin.OnFinishListener()
		{
			@Override
			public void onFinish(int result)
			{
				loginMenuUpdate();
			}
		});
		// The false argument here contrasts with the true that the login entry's click handler
		// passes.
		Bulletin.login(context, false);

	}

	/**
	 * Rewrites the login entry and the privileged entries from the current Bulletin state, then
	 * refreshes the list once at the end. Extra entries are found by matching their localized
	 * title, since their positions are not stored.
	 */
	private void loginMenuUpdate()
	{
		// Logged out: restores the login icon and title and removes any bug report and user
		// manager entries; each loop removes at most one match.
		if (Bulletin.LoginSuccess == false)
		{
			listMenu.get(menuIndexBulletinLogin).setIcon(getResources(), R.drawable.bulletin_login);
			listMenu.get(menuIndexBulletinLogin).title = getString(R.string.login);

			for (int i = 0; i < listMenu.size(); i++)
			{
				if (listMenu.get(i).title.contentEquals(context.getString(R.string.bug_report)))
				{
					listMenu.remove(i);
					break;
				}
			}

			for (int i = 0; i < listMenu.size(); i++)
			{
				if (listMenu.get(i).title.contentEquals(context.getString(R.string.usermanager)))
				{
					listMenu.remove(i);
					break;
				}
			}
		}
		else
		{
			// Logged in: the login entry shows the user's avatar as a circle and the nickname.
			listMenu.get(menuIndexBulletinLogin).setIcon(Bulletin.circleBitmap(Bulletin.image));
			listMenu.get(menuIndexBulletinLogin).title = Bulletin.Nickname;

			int i;

			// Priority 9 adds only the bug report entry, 10 or higher adds it and the user manager
			// entry, and below 9 adds neither. No entries are removed in this branch.
			if (Bulletin.Priority >= 9)
			{

				for (i = 0; i < listMenu.size(); i++)
				{
					if (listMenu.get(i).title.contentEquals(context.getString(R.string.bug_report)))
						break;
				}
				// The loop ended without a break, so no bug report entry exists yet; this check
				// keeps repeated logins from adding duplicates.
				if (i == listMenu.size())
				{
					listMenu.add(new ListViewIconItem().setIcon(getResources(), R.drawable.bug_report).setTitle(getResources().getString(R.string.bug_report)).setOnClickListener(new bug_report()));
				}

			}


			if (Bulletin.Priority >= 10)
			{
				for (i = 0; i < listMenu.size(); i++)
				{
					if (listMenu.get(i).title.contentEquals(context.getString(R.string.usermanager)))
						break;
				}
				// Same duplicate check as above, for the user manager entry.
				if (i == listMenu.size())
				{
					listMenu.add(new ListViewIconItem().setIcon(getResources(), R.drawable.usermanager).setTitle(getResources().getString(R.string.usermanager)).setOnClickListener(new usermanager()));
				}
			}




		}

		listMenu.update();

	}


	@Override
	protected void onDestroy()
	{
		// Drops the pending print-service poll so it stops with the activity instead of running
		// afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			// Back first closes an open drawer and returns without calling super, so that press
			// does not leave the activity.
			if (drawer.isDrawerVisible(GravityCompat.END))
			{
				drawer.closeDrawer(GravityCompat.END);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Converts density-independent pixels to pixels for this screen, e.g. 52 dp becomes 104 px at
	 * density 2.0.
	 */
	private int dpToPx(float dp)
	{
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		getMenuInflater().inflate(R.menu.menu_system, menu);

		MenuItem item = menu.findItem(R.id.menu_system);
		LinearLayout parentLayout = new LinearLayout(this);
		// The menu item shows a 52 dp square layout holding a FancyButton instead of its normal
		// icon.
		parentLayout.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(52), dpToPx(52)));

		FancyButton fancyMenuToggle = new FancyButton(this);
		parentLayout.addView(fancyMenuToggle, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		item.setActionView(parentLayout);



		fancyMenuToggle.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));

		fancyMenuToggle.setIconPadding(0, 0, 0, 0);

		fancyMenuToggle.setIconResource(R.drawable.ic_menu_overflow);

		fancyMenuToggle.setBackgroundColor(context.getResources().getColor(R.color.acitivity_background_color));

		fancyMenuToggle.setFocusBackgroundColor(Color.GRAY);
		fancyMenuToggle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				// Toggles the end-side drawer, the only way to open it while it is locked closed.
				if (drawer.isDrawerVisible(GravityCompat.END))
					drawer.closeDrawer(GravityCompat.END);
				else
					drawer.openDrawer(GravityCompat.END);

			}
		});

		// Attached to the toggle button; it stays hidden until the update check or the
		// print-service poll shows it.
		badgeMenuToggle = new BadgeView(context, fancyMenuToggle);
		badgeMenuToggle.setText("");
		badgeMenuToggle.setTextSize(8f);


		if (!runOnce)
		{
			runOnce = true;
			// Posted only after the badge exists, since the poll reads badgeMenuToggle.
			handler.post(new checkPrintServiceNotStart());

			AppUpdater updater = new AppUpdater(context, updateUrl, 5000);

			updater.checkUpdate(context, new AppUpdater.OnFinishListener()
			{
				@Override
				public void onFinish(boolean update, int versionCode, String versionName, String description, String apkUrl)
				{
					// Requires both the update flag and a strictly larger version code. For
					// example, remote 13 against installed 12 shows the badge and puts the new
					// version name on the update entry, while an equal code shows nothing.
					if ((update == true) && (versionCode > AppUpdater.getCurrentVersionCode(MainActivity.this)))
					{
						badgeMenuToggle.show();
						listMenu.get(menuIndexCheckUpdate).info = getString(R.string.new_version_avaliable) + ":" + versionName;
						listMenu.update();
					}

				}
			});

		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = super.onContextItemSelected(item);
		switch (item.getItemId())
		{
			default:
				break;
		}
		return (handled);
	}


	/**
	 * Builds five tabs in the order images, files, forms, online, favorites; createTabView picks
	 * icons by that same position, so reordering the pages needs matching changes there.
	 */
	public void setupSmartTabLayout()
	{
		ViewGroup tab = (ViewGroup) findViewById(R.id.tab);
		tab.addView(LayoutInflater.from(this).inflate(R.layout.smarttablayout_tab_item, tab, false));

		SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
		FragmentPagerItems pages = new FragmentPagerItems(this);
		pages.add(FragmentPagerItem.of(getString(R.string.images), FragmentImages.class));

		Bundle bundle = new Bundle();
		// The files page receives a file_ext argument of "pdf_doc_docx".
		bundle.putString("file_ext", "pdf_doc_docx");
		pages.add(FragmentPagerItem.of(getString(R.string.files), FragmentFileList.class, bundle));

		pages.add(FragmentPagerItem.of(getString(R.string.forms), FragmentFormsLocal.class));
		pages.add(FragmentPagerItem.of(getString(R.string.online), FragmentFormsOnline.class));
		pages.add(FragmentPagerItem.of(getString(R.string.favorites), FragmentFavorites.class));


		final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
		final Resources res = viewPagerTab.getContext().getResources();
		viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider()
		{
			@Override
			public View createTabView(ViewGroup container, int position, PagerAdapter adapter)
			{
				View itemView = inflater.inflate(R.layout.smarttablayout_tab_icon_text, container, false);

				TextView text = (TextView) itemView.findViewById(R.id.custom_tab_text);
				text.setText(adapter.getPageTitle(position));
				ImageView icon = (ImageView) itemView.findViewById(R.id.custom_tab_icon);

				// Positions 0 to 4 match the order in which the pages were added; any other
				// position gets no icon.
				if (position == 0)
				{
					icon.setImageDrawable(res.getDrawable(R.drawable.images));
				}
				if (position == 1)
				{
					icon.setImageDrawable(res.getDrawable(R.drawable.files));
				}
				if (position == 2)
				{
					icon.setImageDrawable(res.getDrawable(R.drawable.forms));
				}
				if (position == 3)
				{
					icon.setImageDrawable(res.getDrawable(R.drawable.online));
				}
				if (position == 4)
				{
					icon.setImageDrawable(res.getDrawable(R.drawable.favorites));
				}

				return itemView;
			}
		});

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
		// With five pages, a limit of 5 keeps every page alive while switching tabs.
		viewPager.setOffscreenPageLimit(5);

		viewPagerTab.setViewPager(viewPager);
	}

	private class bug_report implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Bulletin.bugReport(context);
		}
	}

	private class usermanager implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Bulletin.userManager(context);
		}
	}

	private class to_friend implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.to_friend_message) + "http://printer-app.example/download.php");
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, getString(R.string.printer_form_share)));
		}
	}

	private class about implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			SweetDialog theDialog = new SweetDialog(context);
			theDialog.setIcon(R.drawable.ixlavik_logo);
			theDialog.setTitle(context.getString(R.string.about));
			theDialog.setMessage("");
			theDialog.show();
			Spannable result = (Spannable) Html.fromHtml(context.getString(R.string.about_info));
			theDialog.getMessageView().setText(result, TextView.BufferType.SPANNABLE);
			theDialog.getMessageView().setGravity(Gravity.LEFT);
		}
	}

	private class buy_online implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Opens a fixed web address in whichever app handles ACTION_VIEW.
			String url = "http://weixin.qq.com/r/YOUR_ACCOUNT_ID";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);

		}
	}

	private class login implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Logged out: starts an interactive login (true). Logged in: opens the user
			// configuration screen, passing the Activity.
			if (Bulletin.LoginSuccess == false)
				Bulletin.login(context, true);
			else
				Bulletin.userConfig(activity);

		}
	}

	private class print_service implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The action string is the system's print-settings action, so this opens the device
			// print settings.
			startActivity(new Intent("android.settings.ACTION_PRINT_SETTINGS"));
		}
	}

	private class printer_manager implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			startActivity(new Intent(context, PrinterManagerActivity.class));
		}
	}

	private class check_update implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Each tap creates a new AppUpdater and shows its check-update dialog; the third
			// argument is 8000 here, against 5000 for the background check.
			AppUpdater updater = new AppUpdater(context, updateUrl, 8000);
			updater.showCheckUpdateDialog(context);
		}
	}

	// Polls every second until the print service reports it has started
	private class checkPrintServiceNotStart implements Runnable
	{
		/**
		 * While the service is not started, it flags the print-service entry and reposts itself
		 * after 1000 ms. Once the service has started, it hides the badge, clears the entry's text
		 * and stops reposting.
		 */
		@Override
		public void run()
		{
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.KITKAT) // Printer Servcie
			{
				if (!PrinterConfigIni.getPrintServiceStarted())
				{
					// The isShown check means the badge and text are updated only on the first
					// failed poll, not every second.
					if (!badgeMenuToggle.isShown())
					{
						badgeMenuToggle.show();
						listMenu.get(menuIndexPrintService).info = getString(R.string.print_service_may_not_started);
						listMenu.update();
					}
					handler.postDelayed(new checkPrintServiceNotStart(), 1000);
				}
				else
				{
					badgeMenuToggle.hide();
					listMenu.get(menuIndexPrintService).info = "";
					listMenu.update();
				}
			}
		}
	}
}
