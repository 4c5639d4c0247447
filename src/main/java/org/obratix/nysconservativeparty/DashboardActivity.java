/*
 * Runs the main screen: a drawer menu that slides in from the right, plus one fragment container
 * whose content the menu, the intent extras, the server reply and the back button switch between.
 * A fresh online start takes one of two paths: it handles the intent extras, or it requests the
 * home JSON from the server, whose reply reaches OnJsonResponse and then callHomeFragment. A
 * restored start only rebuilds the menu, and an offline start falls back to the JSON cached in
 * preferences. Before any fragment is committed, loadMenuItems must run, because it sets
 * fragManager and fills the drawer. isReadyToExit and listPosition are shared by the menu, the
 * back button and the fragment helpers.
 */
package org.obratix.nysconservativeparty;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.NavigationAdapter;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.IUpdateRegistrationIdCompleteListener;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ShareAction;
import org.obratix.commonutils.UIWidgets;
import org.obratix.dto.CategoriesData;
import org.obratix.fragments.AboutUsFragment;
import org.obratix.fragments.AccountDetailsFragment;
import org.obratix.fragments.BallotsFragment;
import org.obratix.fragments.BlogsFragment;
import org.obratix.fragments.ChairmanMessageFragment;
import org.obratix.fragments.ConventionsFragment;
import org.obratix.fragments.DashboardFragment;
import org.obratix.fragments.DonationsFragment;
import org.obratix.fragments.EventsFragment;
import org.obratix.fragments.GeneralFragment;
import org.obratix.fragments.HomeFragment;
import org.obratix.fragments.NewsFragment;
import org.obratix.fragments.PollsFragment;
import org.obratix.fragments.SaulsFragment;
import org.obratix.fragments.SettingsFragment;
import org.obratix.fragments.ShareAppFragment;
import org.obratix.fragments.SurveysFragment;
import org.obratix.fragments.TumblelogFragment;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;
import org.obratix.threads.VersionUpdateThread;

/**
 * This class handles the navigation content of the application<br>
 * <br>
 * 1. Loads side menu items from server or saved shared preferences<br>
 * 2. Registers items clicks of the side menu<br>
 * <br>
 */
public class DashboardActivity extends BaseActivity implements View.OnClickListener, JsonListener,
		IUpdateRegistrationIdCompleteListener
{

	private DrawerLayout mDrawerLayout;
	private ListView drawerList;
	private FragmentManager fragManager;
	public Header header;
	/**
	 * Starts empty so that onClick sees size 0, and refuses to open the drawer, until
	 * loadMenuItems has parsed a menu.
	 */
	private ArrayList<CategoriesData> menuList = new ArrayList<CategoriesData>();
	private NavigationAdapter navigationAdapter;
	/**
	 * True while home is showing: back then asks to exit the app. When false, back returns to home
	 * instead.
	 */
	private boolean isReadyToExit = true;
	/**
	 * Index of the drawer row last acted on; -1 means none, so the next tap on any row, even row
	 * 0, is handled.
	 */
	private int listPosition = -1;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		registerListeners();

		// A restored instance goes ahead even offline, because that path only reads preferences
		// and makes no request.
		if (CommonMethods.isNetworkAvailable(this) || savedInstanceState != null)
		{
			// A recreated activity keeps its intent, so its extras are handled on a fresh start
			// only.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null && savedInstanceState == null)
			{
				handleBundleData(bundle);
			} else
			{
				if (savedInstanceState == null)
				{
					callService();

				} else
				{
					// The FragmentManager restores the container fragment on its own, so this path
					// only rebuilds the menu and the back-press flag.
					loadMenuItems();
					isReadyToExit = savedInstanceState
							.getBoolean(getString(R.string.backPressed_saveInstance));
				}
			}
		} else
		{
			CustomToast.customToast(this, getString(R.string.network_unavailable));
			// Falls back to the JSON cached by an earlier run; with nothing cached, home receives
			// an empty string.
			String jsonData = PreferenceConnector.readString(this, getString(R.string.json_data), "");
			callHomeFragment(jsonData);
		}

		screenNamesAnalytics(getString(R.string.dashboard_ga));
	}

	public void callService()
	{
		httpConnectThread = new HttpConnectThread(this, null);
		// The URL is base + home path + "/" + id + "/" + auth id + groups key + groups, all read
		// from preferences. For example, id "7", auth "k9" and groups "2" give base+home/7/k9 +
		// groups key + 2. A missing preference leaves an empty segment.
		httpConnectThread.execute(getString(R.string.base_url)
				+ getString(R.string.home_url)
				+ "/"
				+ PreferenceConnector.readString(this, getString(R.string.id), "")
				+ "/"
				+ PreferenceConnector.readString(this, getString(R.string.auth_id), "")
				+ getString(R.string.groups_key)
				+ PreferenceConnector.readString(this, getString(R.string.groups), ""));
		// Rebuilds the same URL for the log; keep both expressions in step when either one
		// changes.
		CommonMethods.logInfo("URL from Dashboard:"
				+ getString(R.string.base_url)
				+ getString(R.string.home_url)
				+ "/"
				+ PreferenceConnector.readString(this, getString(R.string.id), "")
				+ "/"
				+ PreferenceConnector.readString(this, getString(R.string.auth_id), "")
				+ getString(R.string.groups_key)
				+ PreferenceConnector.readString(this, getString(R.string.groups), ""));
		// The version check runs only here, so only on a fresh online start without handled
		// extras.
		updateApVersion();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(getString(R.string.background_saveInstance),
				PreferenceConnector.readString(this, getString(R.string.json_data), ""));
		// Read back in onCreate on the restored path, so that back keeps acting the same after a
		// rotation.
		outState.putBoolean(getString(R.string.backPressed_saveInstance), isReadyToExit);
	}

	/**
	 * To update the notification id when the app is being updated
	 */
	private void updateApVersion()
	{
		// With no stored version the default 1 is compared. For example, stored 3 and current 4
		// start a registration update, while an unchanged version does nothing. onSuccess stores
		// the new version once the server confirms.
		if (PreferenceConnector.readInteger(this, getString(R.string.key_app_version_number), 1) != CommonMethods
				.getAppVersion(this))
		{
			GCMClass gcmClass = new GCMClass(this, true);
			gcmClass.updateRegistrationID();
		}
	}

	/**
	 * To update the notification id on the updated version of the app
	 */
	public void updateNotificationOnServer()
	{
		// Sends nothing until a registration id has been saved.
		if (!PreferenceConnector.readString(this, getString(R.string.key_registration_id), "")
				.equals(""))
		{
			JSONObject object = new JSONObject();
			try
			{
				// The server body pairs ItemID with the auth id and AppId with the registration
				// id.
				object.put("ItemID", PreferenceConnector.readString(this,
						getString(R.string.auth_id), ""));
				object.put("AppId", PreferenceConnector.readString(this,
						getString(R.string.key_registration_id), ""));
				VersionUpdateThread updateThread = new VersionUpdateThread(this, object);
				updateThread.execute(getString(R.string.base_url)
						+ getString(R.string.profile_update_url));
			} catch (JSONException ex)
			{
				Logger.getLogger(RegistrationActivity.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 * To register all the buttons
	 */
	private void registerListeners()
	{
		header = (Header) findViewById(R.id.header);
		header.headerLayout();
		header.menuButton.setOnClickListener(this);
		drawerList = (ListView) UIWidgets.getInstance().getWidget(this, drawerList,
				R.id.list_slidermenu);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

	}

	/**
	 * To load menu items of side menu
	 */
	private void loadMenuItems()
	{
		// The menu always comes from the JSON saved in preferences, not from any string passed to
		// the caller, so that JSON must be stored before this runs.
		menuList = CommonMethods.sideMenuJsonParser(this, PreferenceConnector.readString(this,
				getString(R.string.json_data), ""));
		// Records the menu size in preferences for other screens to read.
		PreferenceConnector.writeInteger(this, getString(R.string.bundle_menulist), menuList.size());
		header.changeHeaderColor(PreferenceConnector.readString(this,
				getString(R.string.pref_header_color),
				getString(R.string.header_default_color)));
		boarderDisplay(findViewById(R.id.border_view));

		// Every fragment commit in this class uses this manager, so callHomeFragment and the other
		// helpers call this method before they commit.
		fragManager = getFragmentManager();

		navigationAdapter = new NavigationAdapter(this, R.layout.navigation_list_item, menuList);
		drawerList.setAdapter(navigationAdapter);

		drawerList.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> adapterView, final View view, final int position,
					final long id)
			{

				final TextView tv;
				Fragment frag = fragManager.findFragmentById(R.id.container);
				tv = (TextView) view.findViewById(R.id.menu_text);
				// Each row's text view carries its CategoriesData as its tag, presumably set by
				// NavigationAdapter. The row's key and the payload passed on to fragments come
				// from it.
				final CategoriesData dto = (CategoriesData) tv.getTag();
				Bundle bundle;
				// Tapping the row already selected does nothing but close the drawer.
				if (listPosition != position)
				{
					// Any screen other than home means back returns to home; only the "home" case
					// sets this back to true.
					isReadyToExit = false;
					listPosition = position;

					// The match ignores case, so "Home" and "HOME" both reach the "home" case.
					switch (dto.getKeyName().toLowerCase())
					{
						case "home":
							isReadyToExit = true;
							// Each case skips the replace when the container already holds that
							// fragment class, so its state is not thrown away.
							if (!frag.getClass().equals(HomeFragment.class))
							{
								HomeFragment homeFragment = new HomeFragment();
								bundle = new Bundle();
								bundle.putString(getString(R.string.from_menu_home), getString(R.string.from_menu_home));
								homeFragment.setArguments(bundle);
								fragManager.beginTransaction()
										.replace(R.id.container, homeFragment)
										.commit();
							}
							break;
						case "dashboard":
							if (!frag.getClass().equals(DashboardFragment.class))
							{
								DashboardFragment dashboardFragment = new DashboardFragment();
								fragManager.beginTransaction()
										.replace(R.id.container, dashboardFragment)
										.commit();
							}
							break;

						case "news":
							if (!frag.getClass().equals(NewsFragment.class))
							{
								NewsFragment fragment = new NewsFragment();
								fragManager.beginTransaction()
										.replace(R.id.container, fragment)
										.commit();
							}
							break;

						case "events":
							if (!frag.getClass().equals(EventsFragment.class))
							{
								bundle = new Bundle();
								// List-type modules receive their menu entry, so that they can use
								// its data, such as a renamed title.
								bundle.putSerializable(getString(R.string.data_menu), dto);
								EventsFragment eventsFragment = new EventsFragment();
								eventsFragment.setArguments(bundle);
								fragManager.beginTransaction()
										.replace(R.id.container, eventsFragment)
										.commit();
							}
							break;

						case "polls":
							if (!frag.getClass().equals(PollsFragment.class))
							{
								bundle = new Bundle();
								bundle.putSerializable(getString(R.string.data_menu), dto);
								PollsFragment pollsFragment = new PollsFragment();
								pollsFragment.setArguments(bundle);
								fragManager.beginTransaction()
										.replace(R.id.container, pollsFragment)
										.commit();
							}
							break;

						case "blogs":
							if (!frag.getClass().equals(BlogsFragment.class))
							{
								bundle = new Bundle();
								bundle.putSerializable(getString(R.string.data_menu), dto);
								BlogsFragment blogsFragment = new BlogsFragment();
								blogsFragment.setArguments(bundle);
								fragManager.beginTransaction()
										.replace(R.id.container, blogsFragment)
										.commit();
							}
							break;

						case "conventions":
							if (!frag.getClass().equals(ConventionsFragment.class))
							{
								bundle = new Bundle();
								bundle.putSerializable(getString(R.string.data_menu), dto);
								ConventionsFragment conventionsFragment = new ConventionsFragment();
								conventionsFragment.setArguments(bundle);
								fragManager.beginTransaction()
										.replace(R.id.container, conventionsFragment)
										.commit();
							}
							break;

						case "ballots":
							if (!frag.getClass().equals(BallotsFragment.class))
							{
								bundle = new Bundle();
								bundle.putSerializable(getString(R.string.data_menu), dto);
								BallotsFragment ballotsFragment = new BallotsFragment();
								ballotsFragment.setArguments(bundle);
								fragManager.beginTransaction()
										.replace(R.id.container, ballotsFragment)
										.commit();
							}
							break;
						case "surveys":
							if (!frag.getClass().equals(SurveysFragment.class))
							{
								bundle = new Bundle();
								bundle.putSerializable(getString(R.string.data_menu), dto);
								SurveysFragment surveysFragment = new SurveysFragment();
								surveysFragment.setArguments(bundle);
								fragManager.beginTransaction()
										.replace(R.id.container, surveysFragment)
										.commit();

							}
							break;

						case "aboutus":
							if (!frag.getClass().equals(AboutUsFragment.class))
							{
								AboutUsFragment aboutUsFragment = new AboutUsFragment();
								fragManager.beginTransaction()
										.replace(R.id.container, aboutUsFragment)
										.commit();
							}
							break;

						case "accountdetails":
							if (!frag.getClass().equals(AccountDetailsFragment.class))
							{
								AccountDetailsFragment accountDetailsFragment = new AccountDetailsFragment();
								fragManager.beginTransaction()
										.replace(R.id.container, accountDetailsFragment)
										.commit();
							}
							break;
						case "settings":
							if (!frag.getClass().equals(SettingsFragment.class))
							{
								SettingsFragment settingsFragment = new SettingsFragment();
								fragManager.beginTransaction()
										.replace(R.id.container, settingsFragment)
										.commit();
							}
							break;

						case "donations":
							if (!frag.getClass().equals(DonationsFragment.class))
							{
								DonationsFragment donationsFragment = new DonationsFragment();
								fragManager.beginTransaction()
										.replace(R.id.container, donationsFragment)
										.commit();
							}
							break;

						case "sendinvitation":
							if (!frag.getClass().equals(ShareAppFragment.class))
							{
								ShareAppFragment shareAppFragment = new ShareAppFragment();
								fragManager.beginTransaction()
										.replace(R.id.container, shareAppFragment)
										.commit();
							}
							break;

						case "chairmanmessage":
							if (!frag.getClass().equals(ChairmanMessageFragment.class))
							{
								ChairmanMessageFragment chairmanMessageFragment = new ChairmanMessageFragment();
								fragManager.beginTransaction()
										.replace(R.id.container, chairmanMessageFragment)
										.commit();
							}
							break;

						case "tumblelogs":
							if (!frag.getClass().equals(TumblelogFragment.class))
							{
								bundle = new Bundle();
								bundle.putSerializable(getString(R.string.data_menu), dto);
								TumblelogFragment tumblelogFragment = new TumblelogFragment();
								tumblelogFragment.setArguments(bundle);
								fragManager.beginTransaction()
										.replace(R.id.container, tumblelogFragment)
										.commit();
							}
							break;

						case "saulsquizzes":
							if (!frag.getClass().equals(SaulsFragment.class))
							{
								bundle = new Bundle();
								bundle.putSerializable(getString(R.string.data_menu), dto);
								SaulsFragment saulsFragment = new SaulsFragment();
								saulsFragment.setArguments(bundle);
								fragManager.beginTransaction()
										.replace(R.id.container, saulsFragment)
										.commit();
							}
							break;

						case "custommodule":
							// No class check here, because different custom-module rows all use
							// GeneralFragment; a check would block switching from one to another.
							bundle = new Bundle();
							bundle.putSerializable(getString(R.string.data_menu), dto);
							GeneralFragment generalFragment = new GeneralFragment();
							generalFragment.setArguments(bundle);
							fragManager.beginTransaction()
									.replace(R.id.container, generalFragment)
									.commit();
							break;

						// Unknown keys show a notice and leave the current fragment in place.
						default:
							CustomToast.customToast(
									DashboardActivity.this,
									getResources().getString(R.string.under_development));
							break;
					}
				}
				// Closes the drawer on every tap, even when the same row was tapped again.
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});

		// Locked closed so that a swipe cannot open the drawer; only the header button unlocks it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the drawer first, whichever branch follows.
		mDrawerLayout.closeDrawer(Gravity.RIGHT);
		if (isReadyToExit)
		{
			CommonMethods.exitAppDialog(DashboardActivity.this);
		} else
		{
			fragManager = getFragmentManager();
			Bundle bundle = new Bundle();
			// Home opened by back gets the cached JSON under "jsonData", unlike home from the
			// menu, which gets only the from-menu flag.
			bundle.putString("jsonData",
					PreferenceConnector.readString(this, getString(R.string.json_data), ""));

			HomeFragment homeFragment = new HomeFragment();
			homeFragment.setArguments(bundle);
			isReadyToExit = true;
			fragManager.beginTransaction()
					.replace(R.id.container, homeFragment)
					.commit();
			// Clears the selection, so that the row last used is handled again on its next tap.
			listPosition = -1;
		}
	}

	@Override
	public void onClick(final View view)
	{
		switch (view.getId())
		{
			case R.id.navigationBtn:
				// Without menu items the drawer stays locked and the button does nothing. Once
				// unlocked, it stays unlocked until loadMenuItems runs again.
				if (menuList.size() > 0)
				{
					// The drawer is unlocked before toggling, because a drawer locked closed will
					// not open.
					mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

					if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
					{
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
					} else
					{
						mDrawerLayout.openDrawer(Gravity.RIGHT);
					}
				}
				break;
		}
	}

	@Override
	public void OnJsonResponse(final String response)
	{
		// This string marks a request that ended without data; home is then built from the cached
		// JSON instead.
		if (response.equals(getString(R.string.on_network_stop)))
		{
			callHomeFragment(PreferenceConnector.readString(this, getString(R.string.json_data), ""));
		} else
		{
			callHomeFragment(response);
		}
	}

	/**
	 * To handle bundle data which configures the navigation of the app
	 */
	private void handleBundleData(final Bundle bundle)
	{
		// The keys are checked in this order, and only the first one found is used.
		if (bundle.containsKey(getString(R.string.json_data)))
		{
			callHomeFragment(bundle.getString(getString(R.string.json_data)));
		} else if (bundle.containsKey("conventionId"))
		{
			// The extras use "conventionId", but callBallotsFragment passes it to the fragment as
			// "conventionID"; keep both spellings when editing.
			callBallotsFragment(bundle.getString("conventionId"), bundle.getString("ballotName"));
		} else if (bundle.containsKey(getString(R.string.module_rename)))
		{
			callTumblelogFragment(bundle.getString(getString(R.string.module_rename)));
		}
	}

	/**
	 * To call home fragment
	 */
	private void callHomeFragment(final String jsonData)
	{
		// Sets fragManager and the drawer before the commit below; without this call the commit
		// has no manager.
		loadMenuItems();
		Bundle bundle = new Bundle();
		bundle.putString("jsonData", jsonData);

		HomeFragment homeFragment = new HomeFragment();
		homeFragment.setArguments(bundle);
		isReadyToExit = true;
		// A reply that arrives after state was saved still shows home, as the two methods below do.
		try
		{
			fragManager.beginTransaction()
					.replace(R.id.container, homeFragment)
					.commitAllowingStateLoss();
		} catch (Exception ex)
		{
			Logger.getLogger(
					this.getClass().getName())
					.log(Level.SEVERE, null, ex);
		}
	}

	private void callTumblelogFragment(final String moduleName)
	{
		loadMenuItems();
		Bundle bundle = new Bundle();
		bundle.putString(getString(R.string.module_rename), moduleName);

		TumblelogFragment tumblelogFragment = new TumblelogFragment();
		tumblelogFragment.setArguments(bundle);
		// Opened from extras, not from home, so back first returns to home rather than exiting.
		isReadyToExit = false;
		try
		{
			fragManager.beginTransaction()
					.replace(R.id.container, tumblelogFragment)
					.commitAllowingStateLoss();
		} catch (Exception ex)
		{
			Logger.getLogger(
					this.getClass().getName())
					.log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * To call Ballots fragment
	 */
	private void callBallotsFragment(final String conventionID, final String ballotName)
	{
		loadMenuItems();
		Bundle bundle = new Bundle();
		// BallotsFragment reads these two keys, which is why they differ from the extras keys.
		bundle.putString("conventionID", conventionID);
		bundle.putString("ballotName", ballotName);

		BallotsFragment ballotsFragment = new BallotsFragment();
		ballotsFragment.setArguments(bundle);
		isReadyToExit = false;
		try
		{
			fragManager.beginTransaction()
					.replace(R.id.container, ballotsFragment)
					.commitAllowingStateLoss();
		} catch (Exception ex)
		{
			Logger.getLogger(
					this.getClass().getName())
					.log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The share helper gets the result before the superclass handles it.
		ShareAction.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccess(final String response)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(response);
			String message = jsonObject.optString("message");
			boolean status = jsonObject.optBoolean("status");
			// status is false when the field is missing or the reply is not a boolean, so only an
			// explicit true stores the version. A body that is not JSON is printed and ignored.
			if (status)
			{
				PreferenceConnector.writeInteger(this,
						getString(R.string.key_app_version_number),
						CommonMethods.getAppVersion(this));
			} else
			{
				CommonMethods.logInfo("notification registration failure message ::: " + message);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Public entry for rebuilding the drawer from the JSON saved in preferences. It also locks the
	 * drawer again and replaces the adapter.
	 */
	public void setSideMenuList()
	{
		loadMenuItems();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
