/*
 * Keeps the nine table collections in a fixed order and drives whole-database backup, single-list
 * export and XML import through them. The constructor clears the temp export folder and then
 * registers the collections at the indexes the COL_ constants name, which every getter relies on.
 * Export writes rows from each chosen collection under one "Data" node and saves the document as
 * an .sle file on external storage. A single-list export follows ID links outward from the list's
 * items. Import loads a document into curDocNode and may ask the user how to treat duplicate
 * lists. continueImportData then imports the collections in dependency order, rewriting foreign
 * keys through old-to-new ID tables, and reports the last list ID to the listener.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import ru.almeto.components.lib.dialogs.OnSimpleChoiceDlgListener;
import ru.almeto.components.lib.dialogs.SimpleChoiceDlg;
import ru.almeto.components.lib.xml.Node;
import ru.almeto.components.lib.xml.XmlDocument;
import ru.almeto.shopping.list.lib.OnIDListener;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;

public class DataStorage {
	
	/**
	 * Import modes held in curMode. ASK_MODE is the resting value restored after each import, and
	 * the other three can come from the caller or from the duplicate dialog.
	 */
	public static final int MERGE_ALL_MODE = 2;
	public static final int OVERWRITE_ALL_MODE = 1;
	public static final int SAVE_AS_COPY_ALL_MODE = 3;
	public static final int ASK_MODE = 0;
	
	private static final String SL_BACKUP_TEMPLATE = "backup";
	private static final String SL_LIST_FILE = "list";
	private static final String SL_FOLDER = "/ShoppingList";
	private static final String SL_TEMP_FOLDER = "/temp";
	private static final String SL_EXTENSION = ".sle";
	
	/**
	 * Positions of the dialog items, so the index passed back by the dialog maps straight to a
	 * mode.
	 */
	private static final int ACTION_MERGE = 0;
	private static final int ACTION_OVERWRITE = 1;
	private static final int ACTION_SAVE_AS_COPY = 2;

	private static final String DOCUMENT_TAG = "Data";
	/**
	 * Indexes into collections; they must match the add order in the constructor, or the getters'
	 * casts fail.
	 */
	private static final int COL_UNIT = 0;
	private static final int COL_IMAGE = 1;
	private static final int COL_SHOP = 2;
	private static final int COL_SLIST = 3;
	private static final int COL_DEPARTMENT = 4;
	private static final int COL_DEPARTMENTINSHOP = 5;
	private static final int COL_ITEMOBJECT = 6;
	private static final int COL_OBJECTINSHOP = 7;
	private static final int COL_SLISTITEM = 8;
	
	private Context context;
	
	/**
	 * State shared between importData and continueImportData, because the dialog callback may
	 * resume the import after importData has returned.
	 */
	private int curMode = ASK_MODE;
	private Node curDocNode = null;
	private OnIDListener curIDListener = null;
	private Long lastImportedListID = null;
	
	private ArrayList<DataList> collections = new ArrayList<DataList>();
	
	public DataStorage(Context ctx) {
		context = ctx;

		// Files left by earlier list exports, which are saved into this temp folder, are deleted
		// on every construction.
		File tempDir = new File(Environment.getExternalStorageDirectory() + SL_FOLDER + SL_TEMP_FOLDER);
		if (tempDir.exists()) {
			for (String temp : tempDir.list()) {
				File tmpFile = new File(tempDir, temp);
				if (!tmpFile.delete())
					Log.d("SLIST", temp + " not deleted");
			}
			// Runs after the loop so the folder is empty when it is deleted.
			tempDir.delete();
		}
		
		// This order fixes the COL_ indexes and is the order used to create, initialise and back
		// up the tables, from units first to list items last.
		collections.add(new UnitCollection());
		collections.add(new ImageCollection());
		collections.add(new ShopCollection());
		collections.add(new SListCollection());
		collections.add(new DepartmentCollection());
		collections.add(new DepartmentInShopCollection());
		collections.add(new ItemObjectCollection());
		collections.add(new ObjectInShopCollection());
		collections.add(new SListItemCollection());
	}
	
	public ShopCollection getShopCollection() {
		return (ShopCollection)collections.get(COL_SHOP);
	}
	public SListCollection getSListCollection() {
		return (SListCollection)collections.get(COL_SLIST);
	}
	public UnitCollection getUnitCollection() {
		return (UnitCollection)collections.get(COL_UNIT);
	}
	public ImageCollection getImageCollection() {
		return (ImageCollection)collections.get(COL_IMAGE);
	}
	public DepartmentCollection getDepartmentCollection() {
		return (DepartmentCollection)collections.get(COL_DEPARTMENT);
	}
	public DepartmentInShopCollection getDepartmentInShopCollection() {
		return (DepartmentInShopCollection)collections.get(COL_DEPARTMENTINSHOP);
	}
	public ItemObjectCollection getItemObjectCollection() {
		return (ItemObjectCollection)collections.get(COL_ITEMOBJECT);
	}
	public ObjectInShopCollection getObjectInShopCollection() {
		return (ObjectInShopCollection)collections.get(COL_OBJECTINSHOP);
	}
	public SListItemCollection getSListItemCollection() {
		return (SListItemCollection)collections.get(COL_SLISTITEM);
	}
	
	/**
	 * All CREATE statements run before any initTable, so every table exists before any collection
	 * fills its initial rows.
	 */
	public void initializeNewDB(SQLiteDatabase db) {
		for (int i = 0; i < collections.size(); i++)
			db.execSQL(collections.get(i).getQuery());

		for (int i = 0; i < collections.size(); i++)
			collections.get(i).initTable(db);
	}
	
	public static String getBackupFile() {
		return getBackupFile(Environment.getExternalStorageDirectory().getPath() + SL_FOLDER, SL_BACKUP_TEMPLATE);
	}
	
	/**
	 * For example, ("/sdcard/ShoppingList", "backup") gives "/sdcard/ShoppingList/backup.sle".
	 */
	public static String getBackupFile(String SFolder, String FileName) {
		return SFolder + "/" + FileName + SL_EXTENSION;
	}

	/**
	 * Creates the folder if needed and replaces any existing file. Returns the full path, or null
	 * if the empty file cannot be created.
	 */
	private String saveExportedFile(XmlDocument xmlDoc, String folder, String fileName) throws IOException {
		String sSDPath = Environment.getExternalStorageDirectory().getPath();
		String sFolder = sSDPath + folder;
		String sFile = getBackupFile(sFolder, fileName);
		File dir = new File(sFolder);
		dir.mkdirs();
		File f = new File(sFile);
		if (f.exists())
			f.delete();
		try {
			f.createNewFile();
		} catch (IOException e) {
			Crashlytics.logException(e);
			e.printStackTrace();
			return null;
		}
		xmlDoc.save(sFile);
		return sFile;
	}
	
	public String exportAll(SQLiteDatabase db) throws IOException {
		// The document is UTF-16, the same encoding importData reads with.
		XmlDocument xmlDoc = new XmlDocument("UTF-16");
		if (xmlDoc == null)
			return null;
		Node docEl = xmlDoc.createDocumentNode(DOCUMENT_TAG);
		for (DataList col : collections) {
			// Images are left out of backups, which is why imported departments get the default
			// image.
			if (col == getImageCollection())
				continue;
			// A null filter and null link fields are passed for every collection here.
			col.export(null, docEl, null, db);
		}
		return saveExportedFile(xmlDoc, SL_FOLDER, SL_BACKUP_TEMPLATE);
	}

	/**
	 * Exports one list with only the rows it reaches: its shop, the list, its items, the objects
	 * those items use, those objects' rows for this shop, and the units and departments any of
	 * them reference. The file goes into the temp folder.
	 */
	public String exportList(Long listID) throws IOException {
		XmlDocument xmlDoc = new XmlDocument("UTF-16");
		if (xmlDoc == null)
			return null;
		Node docEl = xmlDoc.createDocumentNode(DOCUMENT_TAG);
		SListCollection slc = getSListCollection();
		Long shopID = slc.getByID(listID).getShopId();
		SQLiteDatabase db = ShoppingList.getWritableDatabase();
		getShopCollection().export(DataList.getIDFilter(shopID), docEl, null, db);
		slc.export(DataList.getIDFilter(listID), docEl, null, db);
		String[] linkFields = new String[] {"UnitID", "ObjectID"};
		// export returns, for each requested link field, the IDs seen in the exported rows; these
		// lists build the filters for the collections exported next.
		HashMap<String, ArrayList<String>> slistLinks = getSListItemCollection().export(DataList.getIDColumnFilter("ListID", listID), docEl, linkFields, db);
		String filter = DataList.getIDColumnMultipleFilter("ObjectID", slistLinks.get("ObjectID"));
		String shopFilter = DataList.getIDColumnFilter("ShopID", shopID.longValue());
		linkFields = new String[] {"DepartmentInShopID", "UnitID"};
		// Object-in-shop rows are limited to the list's objects and to the list's own shop.
		HashMap<String, ArrayList<String>> oisLinks = getObjectInShopCollection().export(filter + " AND " + shopFilter, docEl, linkFields, db);
		linkFields = new String[] {"DepartmentID", "UnitID"};
		HashMap<String, ArrayList<String>> iobjLinks = getItemObjectCollection().export(DataList.getIDMultipleFilter(slistLinks.get("ObjectID")), docEl, linkFields, db);
		// The list from the items is extended in place, skipping duplicates. For example, item
		// units [1,2] and object-in-shop units [2,5] give [1,2,5].
		ArrayList<String> unitIDs = slistLinks.get("UnitID");
		for (String uID : oisLinks.get("UnitID"))
			if (!unitIDs.contains(uID))
				unitIDs.add(uID);
		for (String uID : iobjLinks.get("UnitID"))
			if (!unitIDs.contains(uID))
				unitIDs.add(uID);
		getUnitCollection().export(DataList.getIDMultipleFilter(unitIDs), docEl, null, db);
		String[] disLinksFields = new String[] {"DepartmentID"};
		// Only department-in-shop rows referenced by the exported object-in-shop rows and
		// belonging to this shop are written. Their DepartmentIDs then join those from the item
		// objects.
		HashMap<String, ArrayList<String>> disLinks = getDepartmentInShopCollection().export(DataList.getIDMultipleFilter(oisLinks.get("DepartmentInShopID")) + " AND " + shopFilter, docEl, disLinksFields, db);
		ArrayList<String> depIDs = iobjLinks.get("DepartmentID");
		for (String depID : disLinks.get("DepartmentID"))
			if (!depIDs.contains(depID))
				depIDs.add(depID);
		getDepartmentCollection().export(DataList.getIDMultipleFilter(depIDs), docEl, null, db);
		String listName = getSListCollection().getByID(listID).getName();
		// The list name becomes the file name, so a later export of the same list replaces the
		// earlier file.
		return saveExportedFile(xmlDoc, SL_FOLDER + SL_TEMP_FOLDER, listName);
	}
	
	/**
	 * Returns false when the source cannot be loaded or has no document node; otherwise returns
	 * true, even while the import still waits for the duplicate dialog.
	 */
	public boolean importData(Uri fileUri, String filePath, int mode, OnIDListener resultListener) {
		curMode = mode;
		curIDListener = resultListener;
		
		XmlDocument document = new XmlDocument("UTF-16");
		
		boolean opened = false;
		InputStream is = null;
		try {
			if (fileUri != null) {
				// A content URI is read through the content resolver; when fileUri is null,
				// filePath is loaded directly.
				ParcelFileDescriptor pfd = ShoppingList.getActivity().getContentResolver().openFileDescriptor(fileUri, "r");
				// Closing the stream in finally closes the descriptor too.
				is = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
				opened = true;
				document.load(new InputStreamReader(is));
			} else
				document.load(filePath);
		} catch(Exception e) {
			// A missing file returns false without being logged; any other failure is logged with
			// the URI first.
			if (!(e instanceof FileNotFoundException)) {
				if (fileUri != null)
					Crashlytics.log(fileUri.toString());
				else
					Crashlytics.log("File uri is null");
				Crashlytics.logException(e);
				e.printStackTrace();
			}
			return false;
		} finally {
			// opened is set only after the stream exists, so close is never called on a null
			// stream.
			if (opened)
				try {
					is.close();
				} catch (IOException e) {
					Crashlytics.logException(e);
					e.printStackTrace();
				}
		}
		curDocNode = document.getDocumentNode();
		if (curDocNode == null)
			return false;

		// The choice dialog appears only when a duplicate list is found; otherwise the import
		// continues at once.
		if (findDuplicates()) {
			String[] items = new String[3];
			items[ACTION_MERGE] = ShoppingList.getActivity().getResources().getString(R.string.g_merge);
			items[ACTION_OVERWRITE] = ShoppingList.getActivity().getResources().getString(R.string.g_overwrite);
			items[ACTION_SAVE_AS_COPY] = ShoppingList.getActivity().getResources().getString(R.string.g_save_as_copy);
			String dlgTitle = ShoppingList.getActivity().getResources().getString(R.string.g_there_are_duplicate_lists);
			SimpleChoiceDlg<SList> scDlg = new SimpleChoiceDlg<SList>(ShoppingList.getActivity(), dlgTitle, items);
			OnSimpleChoiceDlgListener<SList> choiceListener = new OnSimpleChoiceDlgListener<SList>() {
				@Override
				public void onChoice(int which, SList obj) {
					if (which == ACTION_MERGE)
						curMode = MERGE_ALL_MODE;
					else if (which == ACTION_OVERWRITE)
						curMode = OVERWRITE_ALL_MODE;
					else if (which == ACTION_SAVE_AS_COPY)
						curMode = SAVE_AS_COPY_ALL_MODE;
					// The import resumes only when curMode ends up other than ASK_MODE. An
					// unmatched choice with ASK_MODE leaves it pending.
					if (curMode != ASK_MODE)
						continueImportData();
				}
			};
			scDlg.show(choiceListener, null);
		} else
			continueImportData();
		return true;
	}
	
	/**
	 * Returns true when some list in the file has the same name as an existing list in a shop
	 * whose name matches the list's shop in the file. For example, file shop 7 "Market" maps to
	 * database shop 12, so file list "Weekly" with ShopID 7 is looked up by Name "Weekly" and
	 * ShopID 12. Only the first list tag and the first shop tag are read.
	 */
	private boolean findDuplicates() {
		List<Node> slistListTags = curDocNode.getChildsByName(getSListCollection().getListTag());
		List<Node> shopListTags = curDocNode.getChildsByName(getShopCollection().getListTag());
		if (slistListTags == null || slistListTags.size() <= 0)
			return false;
		if (shopListTags == null || shopListTags.size() <= 0)
			return false;
		Node shopListTag = shopListTags.get(0);
		if (shopListTag == null || shopListTag.size() <= 0)
			return false;
		Hashtable<Long, String> shopNames = new Hashtable<Long, String>();
		Hashtable<Long, Long> shopMap = new Hashtable<Long, Long>();
		for (int i = 0; i < shopListTag.size(); i++) {
			Node shopTag = shopListTag.get(i);
			String sName = shopTag.getAttribute("Name");
			// A missing or non-numeric ID throws NumberFormatException here, since this loop has
			// no catch.
			Long sId = Long.parseLong(shopTag.getAttribute("ID"));
			shopNames.put(sId, sName);
			
			List<Long> foundIDs = getShopCollection().findObjectsByFilter(DataList.getColumnFilter("Name", sName));
			// When several shops share the name, the first found ID is used.
			if (foundIDs.size() > 0)
				shopMap.put(sId, foundIDs.get(0));
		}
		if (shopMap.size() <= 0)
			return false;
		Node slistListTag = slistListTags.get(0);
		if (slistListTag == null || slistListTag.size() <= 0)
			return false;
		for (int i = 0; i < slistListTag.size(); i++) {
			Node slistTag = slistListTag.get(i);
			String listName = slistTag.getAttribute("Name");
			Long shopID = Long.parseLong(slistTag.getAttribute("ShopID"));
			if (shopMap.containsKey(shopID)) {
				Long newShopID = shopMap.get(shopID);
				List<Long> foundIDs = getSListCollection().findObjectsByFilter(DataList.getColumnFilter("Name", listName) + " AND " + DataList.getIDColumnFilter("ShopID", newShopID));
				if (foundIDs.size() > 0)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Each importData returns a map from file ID to new database ID. Child collections get these
	 * maps keyed by column name, so parents must be imported before the rows that point to them.
	 */
	private void continueImportData() {
		Hashtable<Long, Long> shopMap = getShopCollection().importData(curDocNode, null);
		Hashtable<String, Hashtable<Long, Long>> listMapper = new Hashtable<String, Hashtable<Long, Long>>();
		listMapper.put("ShopID", shopMap);
		Hashtable<Long, Long> listMap = getSListCollection().importData(curDocNode, listMapper);
		// With several imported lists, the ID kept is whichever comes last in Hashtable iteration,
		// and that order is unspecified.
		if (listMap.size() > 0)
			for (Long lID : listMap.values())
				lastImportedListID = lID;
		Hashtable<Long, Long> depMap = getDepartmentCollection().importData(curDocNode, null);
		Hashtable<String, Hashtable<Long, Long>> disMapper = new Hashtable<String, Hashtable<Long, Long>>();
		disMapper.put("ShopID", shopMap);
		disMapper.put("DepartmentID", depMap);
		Hashtable<Long, Long> disMap = getDepartmentInShopCollection().importData(curDocNode, disMapper);
		Hashtable<Long, Long> unitMap = getUnitCollection().importData(curDocNode, null);
		Hashtable<String, Hashtable<Long, Long>> objMapper = new Hashtable<String, Hashtable<Long, Long>>();
		objMapper.put("UnitID", unitMap);
		objMapper.put("DepartmentID", depMap);
		Hashtable<Long, Long> objMap = getItemObjectCollection().importData(curDocNode, objMapper);
		Hashtable<String, Hashtable<Long, Long>> oisMapper = new Hashtable<String, Hashtable<Long, Long>>();
		oisMapper.put("ShopID", shopMap);
		oisMapper.put("UnitID", unitMap);
		oisMapper.put("DepartmentInShopID", disMap);
		oisMapper.put("ObjectID", objMap);
		getObjectInShopCollection().importData(curDocNode, oisMapper);
		Hashtable<String, Hashtable<Long, Long>> sliMapper = new Hashtable<String, Hashtable<Long, Long>>();
		sliMapper.put("ListID", listMap);
		sliMapper.put("ObjectID", objMap);
		sliMapper.put("UnitID", unitMap);
		getSListItemCollection().importData(curDocNode, sliMapper);
		if (curIDListener != null)
			curIDListener.onIDResult(lastImportedListID);
		// Resets the mode and drops the listener so the next import starts from ASK_MODE.
		// lastImportedListID is kept for getLastImportedListID.
		curMode = ASK_MODE;
		curIDListener = null;
	}
	
	public int getImportMode() {
		return curMode;
	}
	
	public Long getLastImportedListID() {
		return lastImportedListID;
	}
	
	public void resetDictionaries(Context ctx, SQLiteDatabase db) {
		getDepartmentCollection().resetNames(ctx, db);
		getUnitCollection().resetNames(ctx, db);
		getItemObjectCollection().resetNames(ctx, db);
	}
	
}
