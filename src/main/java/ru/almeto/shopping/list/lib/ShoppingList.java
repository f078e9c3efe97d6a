/*
 * Hosts the shopping-list app's single screen and routes screen changes through the static
 * fillActivity, which swaps fragments in one container keyed by a type string such as SHOPS,
 * SHOP_D or SLIST_D. Static fields hold the database helper, storage, image manager and the
 * activity itself, so fragments and helpers reach them through static getters once
 * initializeActivity has run. The shown type and id, plus the back target of the current fragment,
 * are saved to shared preferences in onStop and restored on the next start. The remaining static
 * methods read user settings from preferences, whose defaults initDefaults writes during onCreate.
 */
package ru.almeto.shopping.list.lib;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

import ru.almeto.components.lib.SamsungSDKUtils;
import ru.almeto.components.lib.Util;
import ru.almeto.components.lib.dialogs.SimpleRateDlg;
import ru.almeto.shopping.list.lib.data.DataStorage;
import ru.almeto.shopping.list.lib.data.SList;
import ru.almeto.shopping.list.lib.fragments.BackFragment;
import ru.almeto.shopping.list.lib.fragments.DepartmentsFragment;
import ru.almeto.shopping.list.lib.fragments.IDResultFragment;
import ru.almeto.shopping.list.lib.fragments.ImagesFragment;
import ru.almeto.shopping.list.lib.fragments.ItemsFragment;
import ru.almeto.shopping.list.lib.fragments.SListFragment;
import ru.almeto.shopping.list.lib.fragments.ShopDetailsFragment;
import ru.almeto.shopping.list.lib.fragments.ShopListFragment;
import ru.almeto.shopping.list.lib.fragments.UnitsFragment;

/**
 * Implements OnIDListener so that a file import started from the launch intent can report back
 * here and open the imported list.
 */
public class ShoppingList extends FragmentActivity implements OnIDListener
{
	
    /**
     * Boolean intent extra; when true, initializeActivity restores everything from the backup file
     * and then sets the extra to false, so a restart with the same intent does not import again.
     */
    public static final String IMPORT_ALL_DATA = "IMPORT_ALL";
	
	/**
	 * Keys for the screen type and id restored on start; the PREV pair stores the back target of
	 * the current fragment.
	 */
	private static final String PREF_ID= "ID_PREF";
	private static final String PREF_TYPE= "TYPE_PREF";
	private static final String PREF_PREV_ID= "ID_PREV_PREF";
	private static final String PREF_PREV_TYPE= "TYPE_PREV_PREF";
	
	/**
	 * Boolean preference flag; resetDictionaries clears it and then asks storage to reset the
	 * dictionaries once.
	 */
	public static final String RENAME_DICTS = "RENAME_DICTS";
	
	/**
	 * Static so fragments reach them through the getters. Storage, image manager and DB manager
	 * are recreated on each initialization, while the helper is created only once.
	 */
	private static ShoppingListDBHelper dbHelper;
	private static SQLiteDatabase db;
	private static DataStorage storage;
	private static ImageManager imageManager;
	private static DBManager dbManager;
	/**
	 * Set in initializeActivity; fillActivity and every preference getter dereference it, so they
	 * need an initialized activity.
	 */
	private static ShoppingList activity;
	
	private AdView aView;

	/**
	 * Values returned by getRemoveActionMode, mapped from the stored preference strings.
	 */
	public static final int REMOVE_ACTION_LIST_END = 1;
	public static final int REMOVE_ACTION_DEP_END = 2;
	public static final int REMOVE_ACTION_HIDE = 3;
	public static final int REMOVE_ACTION_NOTHING = 4;
	
	/**
	 * Values returned by getRemoveGestureMode.
	 */
	public static final int REMOVE_GESTURE_BUTTON = 1;
	public static final int REMOVE_GESTURE_CLICK = 2;
	public static final int REMOVE_GESTURE_FLICKRIGHT = 3;
	
	/**
	 * Values returned by getDefaultDepartmentsSet.
	 */
	public static final int DEP_SET_ALL = 0;
	public static final int DEP_SET_NOTHING = 1;
	
	/**
	 * Values returned by getDepViewMode.
	 */
	public static final int DEP_VIEW_NAMES = 1;
	public static final int DEP_VIEW_NAMES_IMAGES = 2;
	public static final int DEP_VIEW_NONE = 3;
	
	/**
	 * Passed through Util.DecodeAID in onCreate to give the ad unit id.
	 */
	private static String ADMOB_ID = "bc,cor,rtd,;/2576805/:/332215709/93964";
	
	/**
	 * Fragment now shown; fillActivity uses it to derive the back link of the next fragment.
	 */
	private BackFragment curFragment;
	/**
	 * Set by onActivityResult so that onStart skips initializeActivity; onStop clears it.
	 */
	private boolean isResult = false;
	
	private FrameLayout l_HelpContainer = null;
	
	private HelpContainer helpContainer = null;
	
	/**
	 * Uri string of the last imported file, compared in importData so the same data is not
	 * imported twice.
	 */
	private String lastImported = null;
	/**
	 * Type and id of the shown screen. Between the preference load in initializeActivity and the
	 * first fillActivity they hold the saved back target, which fillActivity copies into oldType
	 * and oldId.
	 */
	private static String curType = "SHOPS";
	private static long curId = -1;
	
	private String message = null;
	
	/**
	 * Default passed to getString to tell that a preference was never written, so the setDefault
	 * methods fill only missing keys.
	 */
	private static final String NULL_PREF = "<NULL>";
	/**
	 * Same role as NULL_PREF for the language preference in setAppLocale.
	 */
	private static final String NAN_LANG = "NaN";
	
	/**
	 * True until initializeActivity runs and again after onStop, so initialization happens once
	 * per start.
	 */
	private boolean isStopped = true;
	
	/**
	 * Builds the shared static helpers, applies a pending dictionary reset, runs a backup import
	 * requested by the launch intent, then restores the saved screen and imports any file uri in
	 * the intent. The isStopped guard means calls from both onActivityResult and onStart in one
	 * cycle do the work only once.
	 */
	private void initializeActivity()
	{
		if (isStopped)
		{
			isStopped = false;
			
		    storage = new DataStorage(this);
			imageManager = new ImageManager();
			dbManager = new DBManager();
			
			// The helper survives stops; onStop closes only the database it opened.
			if (dbHelper == null)
			{
				dbHelper = new ShoppingListDBHelper(this);
			}
							
			// Must be set before resetDictionaries and fillActivity, which read the static
			// activity.
			activity = this;
			
			resetDictionaries();
						
			Bundle bundle = getIntent().getExtras();
			
			if (bundle != null)
			{
				boolean importAll = bundle.getBoolean(IMPORT_ALL_DATA, false);
				
				if (importAll)
				{
					getIntent().putExtra(IMPORT_ALL_DATA, false);
					
					// When the backup import finishes, this listener returns to the shop list and
					// shows a confirmation.
					OnIDListener rListener = new OnIDListener()
					{
						@Override
						public void onIDResult(Long id)
						{
							fillActivity("SHOPS", -1);
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.g_backup_loaded), Toast.LENGTH_LONG).show();
						}
					};
					
					storage.importData(null, DataStorage.getBackupFile(), DataStorage.ASK_MODE, rListener);
				}
			}
			
			final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
			
			String type = sPref.getString(PREF_TYPE, "SHOPS");
			long id = sPref.getLong(PREF_ID, -1);
			
			// Loading the back target into curType and curId before fillActivity makes it the
			// oldType and oldId that become the back link while no current fragment exists.
			// Example: saved SLIST_D 5 with back target SHOP_D 2 restores list 5, and back then
			// opens shop 2.
			curType = sPref.getString(PREF_PREV_TYPE, "SHOPS");
			curId = sPref.getLong(PREF_PREV_ID, -1);
			
			fillActivity(type, id);
			
			// Runs after the saved screen is shown, so a successful import's onIDResult replaces
			// it with the imported list.
			importData();
		}
	}
	
	/**
	 * Imports the file behind the intent's data uri. Comparing with lastImported and then clearing
	 * the data keeps one uri from being imported again across restarts.
	 */
	private void importData()
	{
		Uri uPath = getIntent().getData();
		
		if (uPath != null && uPath.toString() != null && !uPath.toString().equals(lastImported))
		{
			lastImported = uPath.toString();
			
			// This activity is passed as listener, so onIDResult opens the imported list; a false
			// return only shows a toast.
			if (!storage.importData(uPath, null, DataStorage.ASK_MODE, this))
			{
				Toast.makeText(this, "Cannot import file: " + lastImported, Toast.LENGTH_SHORT).show();
			}
			
			// mark as handled so it is not imported again
			getIntent().setData(null);
		}
	}
	
	/**
	 * Opens the last imported list. curType and curId are first set to that list's shop details,
	 * so fillActivity takes them as old position and back from the list leads to the shop. Does
	 * nothing when storage recorded no list id.
	 */
	@Override
	public void onIDResult(Long id)
	{
		Long lastListID = storage.getLastImportedListID();
		
		if (lastListID != null)
		{
			SList list = storage.getSListCollection().getByID(lastListID);
			curType = "SHOP_D";
			curId = list.getShopId();
			
			ShoppingList.fillActivity("SLIST_D", lastListID);	
		}
	}
	
	/**
	 * Builds a Locale from a language code, puts it into the current configuration and pushes that
	 * configuration to the resources.
	 */
	private void setLanguage(String lan)
	{
		Configuration config = getResources().getConfiguration();
		Locale locale = new Locale(lan);
		config.locale = locale;
		getResources().updateConfiguration(config, null);
	}
	
	/**
	 * Applies the chosen language before inflating the layout, writes missing preference defaults
	 * and adds a banner ad unless the package name matches the ad-free package. The rate dialog is
	 * offered only when the activity was not opened with a data uri.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		Fabric.with(this, new Crashlytics());
		
		try
		{
			// load the AsyncTask class on the UI thread
			Class.forName("android.os.AsyncTask");
		}
		catch (Throwable ignore)
		{
		}
		
		// Runs before setContentView so the layout is inflated after any locale change.
		setAppLocale();
		
		SamsungSDKUtils.TryReconfigureOrientation(this);
				
		setContentView(R.layout.activity_shopping_list);
		
		l_HelpContainer = (FrameLayout)findViewById(R.id.a_l_HelpContainer);
		
		resizeBackground();
			
		// Defaults are written here so the preference getters find values once fragments are shown
		// from onStart.
		initDefaults(); 
		
		if (!"ru.almeto.shopping.list.noads".equalsIgnoreCase(getApplication().getPackageName()))
		{
			String adId = Util.DecodeAID(ADMOB_ID);
			
			// Ad setup errors are logged instead of stopping activity creation.
			try
			{
				aView = new AdView(this);
				aView.setAdSize(AdSize.SMART_BANNER);
				aView.setAdUnitId(adId);
	            
	            FrameLayout l_AdsContainer = (FrameLayout)findViewById(R.id.a_l_AdsContainer);
	            l_AdsContainer.addView(aView, 0);
	            
	            AdRequest aRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	            		.addTestDevice("774B3BEF0DC909CFC5341953F0D0DF28")
	            		.addTestDevice("1A6D395D0503C80EC7C87DB825D5C6BF")
	            		.addTestDevice("B9E50A536C6530B41A2AD0A33110EECD")
	            		.build();	
	            	           
	            aView.loadAd(aRequest);
			}
			catch (Exception e)
			{
				Crashlytics.logException(e);
			}
		}
		if (getIntent().getData() == null)
		{
			SimpleRateDlg.CheckAndShowRateDlg(this, 7);
		}
	}
	
	/**
	 * Scales the theme's background bitmap to the screen and sets it on the help container. If
	 * either ratio screen/bitmap is below 1, the scale is that ratio when the other exceeds 1, or
	 * the larger ratio when neither exceeds 1; if both are at least 1, the smaller is used.
	 * Example: an 800x1200 bitmap on a 720x1280 screen gives scW 0.9 and scH about 1.067, so the
	 * scale is 0.9 and the result is 720x1080.
	 */
	private void resizeBackground()
	{		
		TypedValue tVal = new TypedValue();
		getTheme().resolveAttribute(R.attr.appBackground, tVal, true);
		
		BitmapDrawable dr = (BitmapDrawable)getResources().getDrawable(tVal.resourceId);
		Bitmap original = dr.getBitmap();
		
		double oW = (double)(original.getWidth());
		double oH = (double)(original.getHeight());
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		double dW = (double)dm.widthPixels;
		double dH = (double)dm.heightPixels;
		
		double scW = dW / oW;
		double scH = dH / oH;
		
		double scale;
		
		if (scW < 1.0 || scH < 1.0)
		{
			if (scW > 1.0)
			{
				scale = scH;
			}
			else if (scH > 1.0)
			{
				scale = scW;
			}
			else
			{
				scale = Math.max(scW, scH);
			}
		}
		else
		{
			scale = Math.min(scW, scH);
		}
		
		int nW = (int)Math.round(oW * scale);
		int nH = (int)Math.round(oH * scale);
		
		Bitmap resized = Bitmap.createScaledBitmap(original, nW, nH, false);
		
		// setBackground exists from API 16; older versions need setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= 16)
		{
			l_HelpContainer.setBackground(new BitmapDrawable(getResources(), resized));
		}
		else
		{
			l_HelpContainer.setBackgroundDrawable(new BitmapDrawable(getResources(), resized));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shopping_list, menu);
		return true;
	}
	
	/**
	 * Returns false while help is shown, so no menu appears. Otherwise the current fragment
	 * adjusts the items and the help item is visible only when that fragment reports help.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean res = false;
		
		if (helpContainer == null || !helpContainer.isShown())
		{
			res = super.onPrepareOptionsMenu(menu);
			
			if (curFragment != null)
			{
				curFragment.onInitOptionsMenu(menu);
				
				MenuItem mHelp = menu.findItem(R.id.s_i_Help);
				mHelp.setVisible(curFragment.containsHelp());
			}
		}
		
		return res;
	}
	
	/**
	 * Settings, units, departments, items and help are handled here; any other item is passed to
	 * the current fragment.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.s_i_Settings)
		{
			Intent intent = new Intent(this, ShoppingListSettings.class);
			startActivity(intent);
		}
		else if(item.getItemId() == R.id.s_i_Units)
		{
			fillActivity("UNITS", -1);
		}
		else if (item.getItemId() == R.id.s_i_Departments)
		{
			fillActivity("DEPARTMENTS", -1);
		}
		else if (item.getItemId() == R.id.s_i_Items)
		{
			fillActivity("ITEMS", -1);
		}
		else if (item.getItemId() == R.id.s_i_Help)
		{
			if (curFragment != null && curFragment.getHelpResources() != null)
			{
				// The returned container is kept so onBackPressed and onPrepareOptionsMenu can
				// tell that help is showing.
				helpContainer = HelpContainer.showHelp(this, curFragment.getHelpResources(), l_HelpContainer);
			}
		}
		else if (curFragment != null)
		{
			curFragment.OnMenuSelected(item);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Opens the database lazily and caches it; onStop closes it and clears the cache, so the next
	 * call reopens it. Needs dbHelper from initializeActivity.
	 */
	public static SQLiteDatabase getWritableDatabase()
	{
		if (db == null)
		{
			db = dbHelper.getWritableDatabase();
		}
		
		return db;
	}
	
	public static DataStorage getStorage()
	{
		return storage;
	}
		
	public static ShoppingList getActivity()
	{
		return activity;
	}
	
	public static ImageManager getImageManager()
	{
		return imageManager;
	}
	
	public static DBManager getDBManager()
	{
		return dbManager;
	}
	
	/**
	 * Replaces the container's content and tags the fragment with its type, so tryFindFragment
	 * finds it again by that type. The menu is invalidated so onPrepareOptionsMenu asks the new
	 * fragment.
	 */
	private void setFragment(String fId, Fragment frag, boolean addToStack)
	{
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		tran.replace(R.id.a_l_Container, frag, fId);
		tran.commit();
		
		this.supportInvalidateOptionsMenu();
	}
	
	/**
	 * Returns null when no fragment carries that tag; the cast expects tagged fragments to be
	 * BackFragment instances.
	 */
	private BackFragment tryFindFragment(String fId)
	{
		android.support.v4.app.FragmentManager sfm = getSupportFragmentManager();
		Fragment frag = sfm.findFragmentByTag(fId);
		return (BackFragment)frag;
	}
	
	public static void fillActivity(String type, long id)
	{
		fillActivity(type, id, null);
	}
	
	/**
	 * Switches the screen to the fragment for a type string, reusing a fragment already registered
	 * under that tag, gives it a back link and makes it current. SHOP_D and SLIST_D also receive
	 * the object id; if that throws ObjectNotFoundException the shop list is shown instead. Empty
	 * or null types and calls without a live activity are ignored.
	 */
	public static void fillActivity(String type, long id, Object obj)
	{
		if ("".equalsIgnoreCase(type) || type == null || activity == null || activity.isFinishing())
		{
			return;
		}
		
		// Image views of the old screen are dismissed before switching.
		imageManager.dismissViews();
		imageManager.refresh();
		
		BackFragment frag;
		
		// The previous position is kept as the fallback back target.
		String oldType = curType;
		long oldId = curId;
		
		curType = type;
		curId = id;
		
		frag = activity.tryFindFragment(type);
		// A found fragment is already known to the fragment manager, so it is updated in place and
		// not committed again.
		boolean fExists = frag != null;
		
		Crashlytics.log("Fragment: " + type + "; ID: " + Long.toString(id));
		
		if ("SHOPS".equalsIgnoreCase(type))
		{
			if (frag == null)
			{
				frag = new ShopListFragment();
			}
		}
		else
		{
			try
			{
				if ("SHOP_D".equalsIgnoreCase(type))
				{
					ShopDetailsFragment sFragment = (ShopDetailsFragment)frag;    		
		    		
		    		if (sFragment == null)
		    		{
		    			sFragment = new ShopDetailsFragment();
		    		}
		    		
		    		sFragment.setObjectId(id);
		    		frag = sFragment;
				}
				else if ("SLIST_D".equalsIgnoreCase(type))
				{
					SListFragment sFragment = (SListFragment)frag;
		    		
		    		if (sFragment == null)
		    		{
		    			sFragment = new SListFragment();
		    		}
		    		
		    		sFragment.setObjectId(id);
		    		frag = sFragment;
				}
				else if ("UNITS".equalsIgnoreCase(type))
				{					
		    		if (frag == null)
		    		{
		    			frag = new UnitsFragment();
		    		}
				}
				else if ("IMAGES".equalsIgnoreCase(type))
				{
					if (frag == null)
		    		{
		    			frag = new ImagesFragment();
		    		}
				}
				else if ("DEPARTMENTS".equalsIgnoreCase(type))
				{
					if (frag == null)
		    		{
		    			frag = new DepartmentsFragment();
		    		}
				}
				else if ("ITEMS".equalsIgnoreCase(type))
				{
					if (frag == null)
		    		{
		    			frag = new ItemsFragment();
		    		}
				}
			}
			catch (ObjectNotFoundException oe)
			{
				fillActivity("SHOPS", -1);
				return;
			}
		}

		// After a restart curFragment is still null, so the fragment of the previous type is
		// looked up by its tag to derive the back link. When none is found, the saved back target
		// in oldType and oldId becomes the back link.
		if (activity.curFragment == null)
		{
			activity.curFragment = activity.tryFindFragment(oldType);
		}
		
		// If the current fragment is stored in the back stack, back returns to it; otherwise the
		// new fragment inherits the current one's back link. Example: current A with back link B
		// and not stored; opening C gives C back link B, so back from C skips A.
		if (activity.curFragment != null)
		{
			activity.curFragment.getFragmentID();
			
			if (activity.curFragment.isStoredInBackStack())
			{
				frag.setBackFragment(oldType, oldId);
			}
			else
			{
				frag.setBackFragment(activity.curFragment.getBackFragmentID(),
						activity.curFragment.getBackID());
			}
		}
		else
		{
			frag.setBackFragment(oldType, oldId);
		}

    	activity.curFragment = frag;
		
		// Only new fragments are committed; a reused one changes through setObjectId.
		if (!fExists)
		{
			activity.setFragment(type, frag, true);
		}
	}
	
	/**
	 * Reads the result id before going back, since going back through fillActivity replaces
	 * curFragment. The id is then handed to the fragment now current if it is an OnIDListener; -1
	 * means no result and is not delivered. The current fragment must be an IDResultFragment.
	 */
	public void backWithResult()
	{
		IDResultFragment idResFrag = (IDResultFragment)curFragment;
		
		long id = idResFrag.getResultID();
		
		onBackPressed();
		
		if (curFragment instanceof OnIDListener)
		{
			OnIDListener idListenerFrag = (OnIDListener)curFragment;
			
			if (id != -1)
			{
				idListenerFrag.onIDResult(id);
			}
		}
		else
		{
			Crashlytics.log("Current fragment doesn't implement OnIDListener, so id cannot be transfered to it");
		}
	}
	
	/**
	 * Closes help first; with no back link it uses the default activity back. Otherwise the
	 * fragment may refuse by returning false from its onBackPressed. A back link equal to the
	 * fragment's own type opens the shop list.
	 */
	@Override
	public void onBackPressed()
	{
		if (helpContainer != null && helpContainer.isShown())
		{
			helpContainer.dismiss();
			helpContainer = null;
		}
		else if (curFragment == null || curFragment.getBackFragmentID() == null || 
			"".equalsIgnoreCase(curFragment.getBackFragmentID()))
		{
			super.onBackPressed();
		}
		else
		{		
			String nType = curFragment.getBackFragmentID();
			
			if (curFragment.onBackPressed())
			{
				if (nType.equalsIgnoreCase(curFragment.getFragmentID()))
				{
					ShoppingList.fillActivity("SHOPS", -1);
				}
				else
				{
					// -10 stays as a marker when getBackID throws, and then the shop list is
					// opened instead.
					long backID = -10;
					
					try
					{
						backID = curFragment.getBackID();
					}
					catch (Exception ex)
					{
						Crashlytics.log("Back ID is null");
					}
					
					if (backID != -10)
					{
						ShoppingList.fillActivity(nType, curFragment.getBackID());
					}
					else
					{
						ShoppingList.fillActivity("SHOPS", -1);
					}
				}
			}
		}
	}
	
	/**
	 * Saves the shown type and id and the current fragment's back target, closes the database and
	 * image manager, then resets curType and curId so the next initialization takes them from
	 * preferences.
	 */
	@Override
	protected void onStop()
	{
		final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		final SharedPreferences.Editor e = sPref.edit();
		
		e.putString(PREF_TYPE, curType);
		e.putLong(PREF_ID, curId);
		
		if (curFragment != null)
		{
			e.putString(PREF_PREV_TYPE, curFragment.getBackFragmentID());
			e.putLong(PREF_PREV_ID, curFragment.getBackID());
		}	
		
		// commit writes synchronously, so the saved state is stored when onStop returns.
		e.commit();
		
		if (db != null)
		{
			db.close();
		}
		
		if (imageManager != null)
		{
			imageManager.close();
		}
		
		db = null;
		
		isStopped = true;
		// A result that came after onStart must not make the next start skip initialization.
		isResult = false;
		
		curType = "SHOPS";
		curId = -1;
		
		super.onStop();   
	}
	
	/**
	 * Initialization is skipped while isResult is set; the flag is cleared either way, and
	 * isStopped keeps a repeated call in one start from redoing the work.
	 */
	@Override
	protected void onStart()
	{
		if (!isResult)
		{
			initializeActivity();	
		}
		
		isResult = false;
		
		super.onStart();	
	}
	
	/**
	 * The same listener is set on both buttons, so it must tell them apart by the button id it is
	 * called with.
	 */
	public void showSimpleYesNoDialog(String message, OnDataObjectClickListener listener)
	{
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		
		dialog.setTitle(getResources().getString(android.R.string.dialog_alert_title));
		dialog.setMessage(message);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(android.R.string.yes), listener);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(android.R.string.no), listener);
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Initializes in case this start has not run it yet, then sets isResult so onStart does
		// not run it again.
		initializeActivity();
		isResult = true;
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Maps the stored string to a DEP_VIEW constant; names with images when the value is unset or
	 * unknown.
	 */
	public static int getDepViewMode()
	{
		int mode = DEP_VIEW_NAMES_IMAGES;
		
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
		String val = sPref.getString(activity.getResources().getString(R.string.key_dil), 
				activity.getResources().getString(R.string.vk_dil_names_images));
		
		if (activity.getResources().getString(R.string.vk_dil_names).equalsIgnoreCase(val))
		{
			mode = DEP_VIEW_NAMES;
		}
		else if (activity.getResources().getString(R.string.vk_dil_names_images).equalsIgnoreCase(val))
		{
			mode = DEP_VIEW_NAMES_IMAGES;
		}
		else if (activity.getResources().getString(R.string.vk_dil_none).equalsIgnoreCase(val))
		{
			mode = DEP_VIEW_NONE;
		}
		
		return mode;
	}
	
	/**
	 * Maps the stored string to a REMOVE_GESTURE constant; button when unset or unknown.
	 */
	public static int getRemoveGestureMode()
	{
		int mode = REMOVE_GESTURE_BUTTON;
		
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
		String val = sPref.getString(activity.getResources().getString(R.string.key_rm), 
				activity.getResources().getString(R.string.vk_rm_button));
		
		if (activity.getResources().getString(R.string.vk_rm_button).equalsIgnoreCase(val))
		{
			mode = REMOVE_GESTURE_BUTTON;
		}
		else if (activity.getResources().getString(R.string.vk_rm_click).equalsIgnoreCase(val))
		{
			mode = REMOVE_GESTURE_CLICK;
		}
		else if (activity.getResources().getString(R.string.vk_rm_flickright).equalsIgnoreCase(val))
		{
			mode = REMOVE_GESTURE_FLICKRIGHT;
		}
		
		return mode;
	}
	
	/**
	 * Maps the stored string to a REMOVE_ACTION constant; list end when unset or unknown.
	 */
	public static int getRemoveActionMode()
	{
		int mode = REMOVE_ACTION_LIST_END;
		
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
		String val = sPref.getString(activity.getResources().getString(R.string.key_aar), 
				activity.getResources().getString(R.string.vk_aar_list_end));
		
		if (activity.getResources().getString(R.string.vk_aar_list_end).equalsIgnoreCase(val))
		{
			mode = REMOVE_ACTION_LIST_END;
		}
		else if (activity.getResources().getString(R.string.vk_aar_dep_end).equalsIgnoreCase(val))
		{
			mode = REMOVE_ACTION_DEP_END;
		}
		else if (activity.getResources().getString(R.string.vk_aar_hide).equalsIgnoreCase(val))
		{
			mode = REMOVE_ACTION_HIDE;
		}
		else if (activity.getResources().getString(R.string.vk_aar_nothing).equalsIgnoreCase(val))
		{
			mode = REMOVE_ACTION_NOTHING;
		}
		
		return mode;
	}
	
	/**
	 * The stored value is the asset path of a font file, except the normal key, which gives the
	 * system default typeface.
	 */
	public static Typeface getCurrentFont()
	{
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
		String val = sPref.getString(activity.getResources().getString(R.string.key_font_type), activity.getResources().getString(R.string.vk_f_pecita));
		
		return activity.getResources().getString(R.string.vk_f_normal).equalsIgnoreCase(val) ? Typeface.DEFAULT : Typeface.createFromAsset(activity.getAssets(), val);
	}
	
	/**
	 * Falls back to 22 after logging when the stored string is not a whole number.
	 */
	public static int getCurrentFontSize()
	{
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
		String fSize = sPref.getString(activity.getResources().getString(R.string.key_font_size), activity.getResources().getString(R.string.def_font_size));
		int size = 22;
		
		try
		{
			size = Integer.parseInt(fSize);
		}
		catch (NumberFormatException ne)
		{
			Crashlytics.logException(ne);
			Log.e("PREFERENCE", "Cannot cast to font size: " + fSize);
		}
		
		return size;
	}
	
	/**
	 * On first run picks a font by the current locale's language and a default size; values
	 * already stored are kept.
	 */
	private void setDefaultFont()
	{
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		String val = sPref.getString(getResources().getString(R.string.key_font_type), NULL_PREF);
		String fSize = sPref.getString(getResources().getString(R.string.key_font_size), NULL_PREF);
		
		SharedPreferences.Editor e = sPref.edit();
		
		if (NULL_PREF.equalsIgnoreCase(val))
		{
			Locale curLocale = getResources().getConfiguration().locale;
			
			if (Util.OneOf(true, curLocale.getLanguage(), "vi", "el"))
			{
				val = getResources().getString(R.string.vk_f_pecita);
			}
			else if (Util.OneOf(true, curLocale.getLanguage(), "hy", "ka", "iw", "he"))
			{
				val = getResources().getString(R.string.vk_f_quivira);
			}
			else if (Util.OneOf(true, curLocale.getLanguage(), "ar", "zh", "ko", "ja", "bn", "lo"))
			{
				val = getResources().getString(R.string.vk_f_normal);
			}
			else
			{
				val = getResources().getString(R.string.vk_f_flow);
			}
			
			e.putString(getResources().getString(R.string.key_font_type), val);
		
		}
		
		if (NULL_PREF.equalsIgnoreCase(fSize))
		{
			e.putString(getResources().getString(R.string.key_font_size), getResources().getString(R.string.c_f_24));
		}
		
		e.commit();
	}
	
	/**
	 * When the custom key is chosen, the separate custom symbol preference is returned instead of
	 * the key.
	 */
	public static String getCurrencySymbol()
	{
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
		String customKey = activity.getResources().getString(R.string.vk_c_custom);
		String sym = sPref.getString(activity.getResources().getString(R.string.key_cur_symbol), activity.getResources().getString(R.string.c_c_dollar));
		
		if (sym.equalsIgnoreCase(customKey))
		{
			sym = sPref.getString(activity.getResources().getString(R.string.key_cur_custom_symbol), activity.getResources().getString(R.string.c_c_dollar));
		}
				
		return sym;
	}
	
	/**
	 * The rouble symbol, and a custom symbol whose position is set to after, go after the value;
	 * everything else goes before.
	 */
	public static boolean isCurrencySymbolBeforeValue()
	{
		boolean isBefore = true;
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
		String customKey = activity.getResources().getString(R.string.vk_c_custom);
		String sym = sPref.getString(activity.getResources().getString(R.string.key_cur_symbol), activity.getResources().getString(R.string.c_c_dollar));
		String rub = activity.getResources().getString(R.string.c_c_rouble);
		
		if (sym.equalsIgnoreCase(rub))
		{
			isBefore = false;
		}
		else if (sym.equalsIgnoreCase(customKey))
		{
			String beforeKey = activity.getResources().getString(R.string.vk_cp_before);
			String afterKey = activity.getResources().getString(R.string.vk_cp_after);
			String posKey = sPref.getString(activity.getResources().getString(R.string.key_cur_symbol_position), beforeKey);
			
			if (posKey.equalsIgnoreCase(afterKey))
			{
				isBefore = false;
			}
			else
			{
				isBefore = true;
			}
		}
		
		return isBefore;
	}
	
	/**
	 * Any stored value other than the nothing key yields DEP_SET_ALL.
	 */
	public static int getDefaultDepartmentsSet()
	{
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
		String val = sPref.getString(activity.getResources().getString(R.string.key_nsb), activity.getResources().getString(R.string.vk_nsb_all));
		
		return (activity.getResources().getString(R.string.vk_nsb_all).equalsIgnoreCase(val)) ? DEP_SET_ALL : (activity.getResources().getString(R.string.vk_nsb_nothing).equalsIgnoreCase(val) ? DEP_SET_NOTHING : DEP_SET_ALL);
	}
	
	/**
	 * The shop id is stored as a string, 0 when unset; Long.parseLong throws NumberFormatException
	 * on a non-numeric value.
	 */
	public static long getDefaultShopID()
	{
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
		
		return Long.parseLong(sPref.getString(activity.getResources().getString(R.string.key_cslb), Long.toString(0)));
	}
	
	public static void setDefaultShopID(long id)
	{
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor e = sPref.edit();
		e.putString(activity.getResources().getString(R.string.key_cslb), Long.toString(id));
		e.commit();
	}
	
	/**
	 * Writes first-run values for preferences that the static getters read.
	 */
	private void initDefaults()
	{
		setDefaultSettings();
		setDefaultFont();
		setDefaultCurrency();
	}
	
	/**
	 * Only keys still missing are written, so choices the user made survive every start.
	 */
	private void setDefaultSettings()
	{
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		String depViewMode = sPref.getString(getResources().getString(R.string.key_dil), NULL_PREF);
		String remGestureMode = sPref.getString(getResources().getString(R.string.key_rm), NULL_PREF);
		String remActionMode = sPref.getString(getResources().getString(R.string.key_aar), NULL_PREF);
		String depDefaultSet = sPref.getString(getResources().getString(R.string.key_nsb), NULL_PREF);
		String cslbDefaultShop = sPref.getString(getResources().getString(R.string.key_cslb), NULL_PREF);
		
		SharedPreferences.Editor e = sPref.edit();
		
		if (NULL_PREF.equalsIgnoreCase(depViewMode))
		{
			e.putString(getResources().getString(R.string.key_dil), getResources().getString(R.string.vk_dil_names_images));
		}
		
		if (NULL_PREF.equalsIgnoreCase(remGestureMode))
		{
			e.putString(getResources().getString(R.string.key_rm), getResources().getString(R.string.vk_rm_flickright));
		}
		
		if (NULL_PREF.equalsIgnoreCase(remActionMode))
		{
			e.putString(getResources().getString(R.string.key_aar), getResources().getString(R.string.vk_aar_list_end));
		}
		
		if (NULL_PREF.equalsIgnoreCase(depDefaultSet))
		{
			e.putString(getResources().getString(R.string.key_nsb), getResources().getString(R.string.vk_nsb_all));
		}
		
		if (NULL_PREF.equalsIgnoreCase(cslbDefaultShop))
		{
			e.putString(getResources().getString(R.string.key_cslb), Long.toString(0));
		}
		
		e.commit();
	}
	
	/**
	 * Runs only while no currency symbol is stored. Picks the euro, pound, yen, rouble or dollar
	 * key from the locale's country code, using the language code when the country is empty, and
	 * dollar otherwise.
	 */
	private void setDefaultCurrency()
	{
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		String curKey = sPref.getString(getResources().getString(R.string.key_cur_symbol), NULL_PREF);
		
		if (NULL_PREF.equalsIgnoreCase(curKey))
		{
			Locale loc = getResources().getConfiguration().locale;
			String cCode = loc.getCountry();
			
			if (cCode == null || "".equalsIgnoreCase(cCode))
			{
				cCode = loc.getLanguage();
			}
			
			SharedPreferences.Editor e = sPref.edit();
			
			if (cCode != null && cCode != "")
			{
				if (Util.OneOf(true, cCode, "at", "be", "cy", "ee", "fi", "fr", "de", "gr", "ie",
						"it", "lv", "lu", "mt", "nl", "pt", "sk", "si", "es", "ad", "mc", "sm", "va"))
				{
					e.putString(getResources().getString(R.string.key_cur_symbol), getResources().getString(R.string.c_c_euro));
				}
				else if (Util.OneOf(true, cCode, "gb"))
				{
					e.putString(getResources().getString(R.string.key_cur_symbol), getResources().getString(R.string.c_c_pound));
				}
				else if (Util.OneOf(true, cCode, "jp", "cn"))
				{
					e.putString(getResources().getString(R.string.key_cur_symbol), getResources().getString(R.string.c_c_yena));
				}
				else if (Util.OneOf(true, cCode, "ru"))
				{
					e.putString(getResources().getString(R.string.key_cur_symbol), getResources().getString(R.string.c_c_rouble));
				}
				else
				{
					e.putString(getResources().getString(R.string.key_cur_symbol), getResources().getString(R.string.c_c_dollar));
				}
			}
			else
			{
				e.putString(getResources().getString(R.string.key_cur_symbol), getResources().getString(R.string.c_c_dollar));
			}
			
			e.commit();
		}
	}
	
	/**
	 * Needs the static activity, so it only works after initialization.
	 */
	public static void showToast(int msgID)
	{
		Toast.makeText(activity, activity.getResources().getString(msgID), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * True only for landscape on large or larger screens; the mask isolates the size bits of
	 * screenLayout, so XLARGE (4) passes and NORMAL (2) does not.
	 */
	public static boolean isLandView()
	{
		int orientation = activity.getResources().getConfiguration().orientation;
		int layout = activity.getResources().getConfiguration().screenLayout;
		layout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isLarge = layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		return orientation == Configuration.ORIENTATION_LANDSCAPE && isLarge;
	}
	
	public static void showNameAlreadyExistsMessage(String name)
	{
		Toast.makeText(activity, String.format(activity.getResources().getString(R.string.g_already_exists), name), Toast.LENGTH_SHORT).show();
	}
	
    /**
     * Ad view errors are logged so they cannot break resuming; onPause and onDestroy guard the ad
     * view the same way.
     */
    @Override
    protected void onResume()
    {
    	try
    	{
    		if (aView != null)
    		{
    			aView.resume();
    		}
    	}
    	catch (Exception e)
    	{
    		Crashlytics.logException(e);
    	}
    	
        super.onResume();
        
    }
    
    @Override
    protected void onPause()
    {
    	try
    	{
    		if (aView != null)
    		{
    			aView.pause();
    		}
    	}
    	catch (Exception e)
    	{
    		Crashlytics.logException(e);
    	}
    	
        super.onPause();
    }
	    
    @Override
    protected void onDestroy()
    {
    	try
    	{
    		if (aView != null)
    		{
    			aView.destroy();
    		}
    	}
    	catch (Exception e)
    	{
    		Crashlytics.logException(e);
    	}
    	
        super.onDestroy();
    }
    
    /**
     * On first run stores the device language if it appears among the supported language values,
     * otherwise English; then applies the stored language when it differs from the current
     * configuration.
     */
    private void setAppLocale()
    {
    	SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		String lang = sPref.getString(getResources().getString(R.string.key_language), NAN_LANG);
		String def = Locale.getDefault().getLanguage();
		Configuration curConfig = getResources().getConfiguration();
		String curLocale = curConfig.locale.getLanguage();
		
		if (NAN_LANG.equalsIgnoreCase(lang))
		{
			String[] langs = getResources().getStringArray(R.array.languageValues);
			
			// The stored value takes the array's own spelling of the matching language.
			for (String lItem : langs)
			{
				if (lItem.equalsIgnoreCase(def))
				{
					lang = lItem;
				}
			}
			
			if (lang == NAN_LANG)
			{
				lang = getResources().getString(R.string.en);
			}
			
			SharedPreferences.Editor editor = sPref.edit();
			editor.putString(getResources().getString(R.string.key_language), lang);
			editor.commit();
		}
		
		if (!lang.equalsIgnoreCase(curLocale))
		{
			Util.SetLocale(this, lang);
		}	
    }
    
    /**
     * The flag is committed as false before the reset, so the reset is attempted only once even if
     * it fails.
     */
    private void resetDictionaries()
    {
    	SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isRename = sPref.getBoolean(RENAME_DICTS, false);

		if (isRename)
		{
			SharedPreferences.Editor e = sPref.edit();
			e.putBoolean(RENAME_DICTS, false);
	        e.commit();
	        
	        // Storage was created just before this call in initializeActivity.
	        if (getStorage() != null)
	        {
	        	getStorage().resetDictionaries(this, getWritableDatabase());
	        }
		}
    }
}
