/*
 * Runs the main screen, a navigation drawer whose entries each open a fragment in the content
 * frame. On creation it shows a spinner and, on a background thread, asks the device for its
 * "web_modules" list up to three times. It builds drawer entries from the module files the device
 * reports, and uses a fixed list if every attempt returns null. Back on the UI thread it builds
 * the drawer and its toggle and opens the first entry. The static instance and fragment manager
 * let other code close this activity or reach the current fragment manager, and every exit path
 * cancels an active Bluetooth link first.
 */
package com.elranix.rsm.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elranix.rsm.config.climateControl.CCDListFragment;
import com.elranix.rsm.config.connection.ConnectBluetoothThread;
import com.elranix.rsm.config.networkFragments.NetworkFragments;
import com.elranix.rsm.config.rsmFragments.RsmFragments;
import com.elranix.rsm.config.utilities.MetaListKeyValueClass;
import com.elranix.rsm.config.utilities.MetaListRequest;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.rsmDevices.SimpleRsmDevices;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

	/**
	 * Set in onCreate so finishMainActivity can reach the activity from static code; while it is
	 * null that call only cancels Bluetooth.
	 */
	private static MainActivity instance = null;

	/**
	 * Reassigned on every drawer selection, so it stays null until the first entry is opened.
	 */
	public static FragmentManager mFragmentManager;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;

	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * mDrawerTitle is shown while the drawer is open, and mTitle is the current section title
	 * restored when it closes.
	 */
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;

	/**
	 * Its order fixes drawer positions: index i here is list row i and mNavigationEntries[i].
	 */
	private ArrayList<MenuEntry> mMenuEntries = new ArrayList<>();

	private Activity mActivity;
	private Context mContext;

	private String[] mNavigationEntries;

	/**
	 * Cancels the Bluetooth thread only when Communication reports a Bluetooth connection, then
	 * finishes the activity if one has been created.
	 */
	public static void finishMainActivity(){
		if (Communication.getInstance().getConnectedType() == Communication.BLUETOOTH_CONNECTED) {
			ConnectBluetoothThread.getInstance().cancel();
		}
		if (instance != null) {
			instance.finish();
		}
	}

	/**
	 * Pairs a drawer label with a fragment class looked up by name. On ClassNotFoundException the
	 * trace is printed and fragmentClass stays null.
	 */
	private class MenuEntry {
		private String drawerName = "";
		private Class fragmentClass = null;

		MenuEntry(String name, String fragmentCanonicalName) {
			drawerName = name;
			try {
				fragmentClass = Class.forName(fragmentCanonicalName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Creates a new fragment through the no-argument constructor on each call. If
		 * instantiation or access fails, it returns null.
		 */
		public Fragment getFragment() {
			Fragment theFragment = null;
			try {
				theFragment =  (Fragment) fragmentClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return theFragment;
		}

		public String getDrawerName() {
			return drawerName;
		}
	}

	/**
	 * Lists all six modules in a fixed order. It refreshes the simple device list with a blocking
	 * call, so it belongs on the background thread.
	 */
	private ArrayList<MenuEntry> getStockModules() {
		ArrayList<MenuEntry> toStock = new ArrayList<>();
		toStock.add(new MenuEntry("Site Monitor", RsmFragments.class.getCanonicalName()));
		toStock.add(new MenuEntry("Date & Time", DateTimeFragment.class.getCanonicalName()));
		toStock.add(new MenuEntry("Network", NetworkFragments.class.getCanonicalName()));
		toStock.add(new MenuEntry("IO Logic", IOLogicFragment.class.getCanonicalName()));
		toStock.add(new MenuEntry("Climate Control", CCDListFragment.class.getCanonicalName()));
		toStock.add(new MenuEntry("Cool Logic", CoolLogicFragment.class.getCanonicalName()));

		SimpleRsmDevices.updateDevicesBlocked();

		return toStock;
	}

	/**
	 * Site Monitor, Date & Time and Network always come first, then one entry per recognised
	 * module in the order the device lists them. Unknown values are skipped. For example, values
	 * "ccd.xml", "other.xml" give four entries ending in Climate Control. A null return means the
	 * request failed, and it drives the retry loop in onCreate.
	 */
	private ArrayList<MenuEntry> getModulesDynamically() {
		ArrayList<MenuEntry> genMenu = new ArrayList<>();
		ArrayList<MetaListKeyValueClass> devices;
		MetaListRequest devicesRequest;
		boolean simpleDevicesReq = false;

		genMenu.add(new MenuEntry("Site Monitor", RsmFragments.class.getCanonicalName()));
		genMenu.add(new MenuEntry("Date & Time", DateTimeFragment.class.getCanonicalName()));
		genMenu.add(new MenuEntry("Network", NetworkFragments.class.getCanonicalName()));

		devicesRequest = new MetaListRequest("web_modules");
		devices = devicesRequest.getMetaList();
		if (devices == null) return null;

		for (MetaListKeyValueClass dev : devices) {
			switch (dev.getValue()) {
				case "logic.xml":
					genMenu.add(new MenuEntry("IO Logic", IOLogicFragment.class.getCanonicalName()));
					simpleDevicesReq = true;
					break;

				case "ccd.xml":
					genMenu.add(new MenuEntry("Climate Control", CCDListFragment.class.getCanonicalName()));
					simpleDevicesReq = true;
					break;

				case "coollogic.xml":
					genMenu.add(new MenuEntry("Cool Logic", CoolLogicFragment.class.getCanonicalName()));
					simpleDevicesReq = true;
					break;
			}
		}

		// Only the three logic and climate modules need the simple device list. A missing list is
		// only logged; the menu is still returned.
		if (simpleDevicesReq) {
			SimpleRsmDevices.updateDevicesBlocked();
			if (SimpleRsmDevices.getDevices() == null) {
				Log.e("MainActivity", "Unable to find Simple devices");
			}
		}

		return genMenu;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mTitle = mDrawerTitle = getTitle();
		mContext = this;
		mActivity = this;
		instance = this;

		// Made non-cancelable so the user can't touch the screen before the drawer exists.
		final ProgressDialog progressDialogConnect = new ProgressDialog(this);
		progressDialogConnect.setMessage("Fetching modules...");
		progressDialogConnect.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialogConnect.setIndeterminate(true);
		progressDialogConnect.setCancelable(false);
		progressDialogConnect.show();

		new Thread(new Runnable() {
			public void run() {
				// up to three attempts, then fall back to the stock module list
				short retryCount = 3;
				// retryCount runs 3, 2, 1, 0. If all three fetches return null, the loop exits
				// when it reaches 0; a non-null result ends it at once.
				do {
					// The guard is needed because a failed attempt leaves mMenuEntries null.
					if (mMenuEntries != null) mMenuEntries.clear();
					mMenuEntries = getModulesDynamically();
					retryCount--;
				} while (mMenuEntries == null && retryCount > 0);

				if (mMenuEntries == null)
					mMenuEntries = getStockModules();

				// The views and drawer may only be touched on the UI thread, so setup is posted
				// there after the list is final.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialogConnect.dismiss();
						setUpDrawer();
						// syncState must follow setUpDrawer, because mDrawerToggle is created there.
						mDrawerToggle.syncState();
					}
				});
			}
		}).start();
	}

	/**
	 * Requires mMenuEntries to be non-null. Labels are copied in list order so a clicked row maps
	 * straight to its MenuEntry. It ends by opening entry 0.
	 */
	private void setUpDrawer() {
		String navigationEntries[];
		navigationEntries = new String[mMenuEntries.size()];
		for (int idx = 0; idx < mMenuEntries.size(); idx++) {
			navigationEntries[idx] = mMenuEntries.get(idx).getDrawerName();
		}
		mNavigationEntries = navigationEntries;

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.drawer_list_item, mNavigationEntries));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		// Passing null as the toolbar makes the toggle work through the activity's own action bar.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				null, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			// Restores the selected section's title after the drawer shows the app title.
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				supportInvalidateOptionsMenu();
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				supportInvalidateOptionsMenu();
			}
		};

		mDrawerLayout.addDrawerListener(mDrawerToggle);
		selectItem(0);
	}

	/**
	 * The first back press closes an open drawer. Otherwise a dialog asks to confirm, and YES
	 * cancels Bluetooth when connected before finishing.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog alertDialog;

		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

			builder.setTitle(R.string.alertDialog_onBackPressed_title);
			builder.setMessage(R.string.alertDialog_onBackPressed_message);
			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (Communication.getInstance().getConnectedType() == Communication.BLUETOOTH_CONNECTED) {
						ConnectBluetoothThread.getInstance().cancel();
					}
					MainActivity.this.finish();
				}
			});
			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			alertDialog = builder.create();
			alertDialog.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		// Icons are handed over before the menu is built so the status item can show them.
		NetworkStatusUtils.getInstance().setIcons(getResources().getDrawable(R.drawable.ic_action_network_wifi), getResources().getDrawable(R.drawable.ic_action_bluetooth));
		NetworkStatusUtils.createOptionsMenu(menu, menuInflater);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean returnValue = false;
		// The toggle gets the first chance, since it consumes the home button to open or close the
		// drawer. Other items still reach super, whose result is returned.
		if (mDrawerToggle.onOptionsItemSelected(menuItem)) {
			returnValue = true;
		} else {
			switch (menuItem.getItemId()) {
				case R.id.menu_connect_status: {
					showConnectionStatus();
					break;
				}
			}
			returnValue = super.onOptionsItemSelected(menuItem);
		}
		return returnValue;
	}

	/**
	 * Shows the connected device's name and address. Any state other than Wi-Fi gets the Bluetooth
	 * icon.
	 */
	private void showConnectionStatus() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final AlertDialog alertDialog;
		View showStatusView = getLayoutInflater().inflate(R.layout.dialog_connection_status, null);
		builder.setView(showStatusView);
		builder.setCancelable(true);

		alertDialog = builder.create();
		alertDialog.show();

		// The views are looked up in the inflated layout, which belongs to the dialog already
		// shown.
		ImageView imageViewIcon = (ImageView) showStatusView.findViewById(R.id.dialog_connectionStatus_logo);
		if (Communication.getInstance().getConnectedType() == Communication.WIFI_CONNECTED) {
			imageViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_network_wifi));
		} else {
			imageViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_bluetooth));
		}
		TextView textViewName = (TextView) showStatusView.findViewById(R.id.dialog_connectionStatus_deviceName);
		textViewName.setText(Communication.getInstance().getConnectedName());
		TextView textViewAddress = (TextView) showStatusView.findViewById(R.id.dialog_connectionStatus_deviceAddress);
		textViewAddress.setText(Communication.getInstance().getConnectedAddress());

		// Disconnect cancels Bluetooth when connected, closes the dialog and finishes the
		// activity.
		showStatusView.findViewById(R.id.dialog_connectionStatus_button_disconnect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (Communication.getInstance().getConnectedType() == Communication.BLUETOOTH_CONNECTED) {
							ConnectBluetoothThread.getInstance().cancel();
						}
						alertDialog.dismiss();
						MainActivity.this.finish();
					}
				});
			}
		});
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/**
	 * Each selection builds a new fragment and replaces whatever is in content_frame. position
	 * indexes both mMenuEntries and mNavigationEntries.
	 */
	private void selectItem(int position) {
		Fragment fragment = mMenuEntries.get(position).getFragment();

		FragmentManager fragmentManager = getSupportFragmentManager();
		mFragmentManager = fragmentManager;
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

		mDrawerList.setItemChecked(position, true);
		setTitle(mNavigationEntries[position]);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Storing the title here lets onDrawerClosed restore the chosen section's name.
		mTitle = title;
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(mTitle);
		}
		super.setTitle(title);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle's indicator follows rotation and other configuration changes.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

}
