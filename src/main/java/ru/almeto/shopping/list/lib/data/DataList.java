/*
 * Keeps an ordered in-memory cache of the rows of one SQLite table and exposes it as a List. A map
 * from row ID to object holds the data, and a separate list of IDs fixes the order. Subclasses
 * supply the table name, the schema and the row-to-object conversion. load and getByID query the
 * table and pass each row through createObject and addFromDB, while the List mutators first save
 * the object so it has an ID, then record that ID in both structures. Changes fire the onAdd,
 * onRemove, onReplace and onMove hooks and notify registered adapters; export and importData move
 * rows to and from an XML Node tree.
 */
package ru.almeto.shopping.list.lib.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.DataListIterator;
import ru.almeto.shopping.list.lib.ShoppingList;

public abstract class DataList<T extends DataObject> implements List<T> {
	public static final String TYPE_TEXT = "TEXT";
	public static final String TYPE_INTEGER = "INTEGER";
	public static final String TYPE_REAL = "REAL";
	public static final String TYPE_BLOB = "BLOB";
	public static final String COL_ID = "ID";
	public static final String COL_TIMESTAMP = "Timestamp";
	public static final long ID_NOT_EXISTS = -1;

	/**
	 * Maps each row ID to its object; it holds the data but not the order.
	 */
	protected Hashtable<Long, T> objList;
	/**
	 * Row IDs in list order; positional methods index this list and then look the ID up in
	 * objList, so both must hold the same IDs.
	 */
	protected ArrayList<Long> objOrder;
	/**
	 * Adapters refreshed by notifyAdapters after changes.
	 */
	private ArrayList<BaseAdapter> adapters;

	public DataList(){
		objList = new Hashtable<Long, T>();
		objOrder = new ArrayList<Long>();
		adapters = new ArrayList<BaseAdapter>();
	}

	/**
	 * Each iterator() and listIterator() call gets its own cursor, starting at location, so loops
	 * over the same list do not disturb each other. lastPos is the element that next or previous
	 * returned last, which remove and set act on.
	 */
	private DataListIterator<T> newIterator(final int location) {
		return new DataListIterator<T>() {

			int curPos = location;
			int lastPos = -1;
			
			@Override
			public void resetPos() {
				curPos = 0;
			}
			
			@Override
			public void add(T object) {
				// Saving first makes getID return the row ID from the insert; the object goes
				// before the element next would return, and curPos steps past it so next is
				// unaffected.
				object.save();
				objOrder.add(curPos, object.getID());
				addToHash(object, curPos);
				curPos++;
				notifyAdapters();
				
			}

			@Override
			public boolean hasNext() {
				return objOrder.size() > curPos;
			}

			@Override
			public boolean hasPrevious() {
				return curPos > 0;
			}

			@Override
			public T next() {
				// lastPos records the index just returned, so a following remove or set acts on
				// that element.
				lastPos = curPos++;
				return objList.get(objOrder.get(curPos - 1));
			}

			@Override
			public int nextIndex() {
				return curPos;
			}

			@Override
			public T previous() {
				// After previous, lastPos equals the new curPos, so remove leaves curPos alone.
				lastPos = --curPos;
				return objList.get(objOrder.get(curPos));
			}

			@Override
			public int previousIndex() {
				return curPos - 1;
			}

			@Override
			public void remove() {
				removeByID(objOrder.get(lastPos));
				// Only a removal behind the cursor shifts the following elements left: after next
				// returned index 2, curPos is 3 and drops to 2, so next yields the element that
				// moved into slot 2.
				if (lastPos < curPos) curPos--;
			}

			@Override
			public void set(T object) {
				// Saving first gives the replacement its ID before that ID takes the old object's
				// slot in the order list.
				object.save();
				T oldObj = objList.get(objOrder.get(lastPos));
				objOrder.set(lastPos, object.getID());
				replaceHash(oldObj, object, lastPos);
				notifyAdapters();
				
			}
		};
	}
	
	/**
	 * Builds one object from the cursor's current row; load calls it once per row.
	 */
	protected abstract T createObject(Cursor c);

	/**
	 * Adds the subclass columns of the current row to the element that export creates.
	 */
	protected abstract void fillExportData(Cursor c, Node el);

	public abstract void initTable(SQLiteDatabase db);

	public abstract String getTable();

	public abstract String getQuery();

	/**
	 * The caller has already inserted the ID into objOrder; onAdd fires with fromDB false.
	 */
	private void addToHash(T object, int location) {
		objList.put(object.getID(), object);
		onAdd(object, location, false);
	}

	/**
	 * The old ID leaves the map before the new one is put, so when both share an ID the new object
	 * stays.
	 */
	private void replaceHash(T oldObj, T newObj, int location) {
		objList.remove(oldObj.getID());
		objList.put(newObj.getID(), newObj);
		onReplace(oldObj, newObj, location);
	}

	/**
	 * Merges a row just read from the database without saving it back. A new ID is appended to the
	 * order and onAdd fires with fromDB true, while a known ID keeps its position and only its
	 * object is replaced. Always returns true.
	 */
	public boolean addFromDB(T object) {
		if (objList.get(object.getID()) == null) {
			objOrder.add(object.getID());
			onAdd(object, objOrder.size() - 1, true);
		}
		objList.put(object.getID(), object);
		notifyAdapters();
		return true;
	}

	@Override
	public boolean add(T object) {
		// save runs first because the ID stored in objOrder comes from the insert.
		object.save();
		objOrder.add(object.getID());
		addToHash(object, objOrder.size() - 1);
		notifyAdapters();
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends T> objs) {
		for (T object : objs) {
			object.save();
			objOrder.add(object.getID());
			addToHash(object, objOrder.size() - 1);
		}
		notifyAdapters();
		return true;
	}

	@Override
	public void clear() {
		objList.clear();
		objOrder.clear();
		notifyAdapters();
	}

	@Override
	public boolean contains(Object object) {
		// Hashtable.contains tests the map's values, so this matches stored objects by equals
		// rather than by ID.
		return objList.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> objs) {
		boolean result = true;
		for (Object object : objs) {
			if (!objList.contains(object)) {
				result = false;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean isEmpty() {
		return objList.isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		return newIterator(0);
	}

	/**
	 * An unknown ID does nothing. Otherwise the position is read before removal so onRemove gets
	 * where the object was; then the ID leaves both structures and the object deletes its own row.
	 */
	public void removeByID(long id) {
		T obj = objList.get(id);
		if (obj != null) {
			int location = objOrder.indexOf(id);
			// id is boxed here, so ArrayList.remove(Object) removes the matching ID value, not the
			// element at that index.
			objOrder.remove(id);
			objList.remove(id);
			obj.remove();
			onRemove(obj, location);
			notifyAdapters();
		}
	}

	@Override
	public boolean remove(Object object) {
		boolean result = false;
		// Any DataObject returns true, because removeByID quietly ignores IDs it does not hold.
		if (object instanceof DataObject) {
			DataObject dataObj = (DataObject) object;
			removeByID(dataObj.getID());
			result = true;
		}
		return result;
	}

	@Override
	public boolean removeAll(Collection<?> objs) {
		boolean isRemoved = true;
		for (Object object : objs) {
			if (!remove(object)) {
				isRemoved = false;
			}
		}
		return isRemoved;
	}

	@Override
	public boolean retainAll(Collection<?> objs) {
		// Collects the objects not in objs and removes them; returns true when there were any to
		// remove.
		ArrayList<T> others = new ArrayList<T>(objList.values());
		others.removeAll(objs);
		removeAll(others);
		return !others.isEmpty();
	}

	@Override
	public int size() {
		// Counts the map, not objOrder.
		return objList.size();
	}

	@Override
	public Object[] toArray() {
		return subList(0, objOrder.size()).toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return subList(0, objOrder.size()).toArray(array);
	}

	/**
	 * On a cache miss it loads just that row through an ID filter, which adds it via addFromDB; if
	 * no such row exists the result is null.
	 */
	public T getByID(long id) {
		if (objList.containsKey(id)) {
			return objList.get(id);
		}
		load(getIDFilter(id), null);
		return objList.get(id);
	}

	public static String getIDFilter(long id) {
		return getIDColumnFilter(COL_ID, id);
	}

	public static String getIDColumnFilter(String idCol, long id) {
		return getColumnNumericFilter(idCol, id);
	}

	/**
	 * Builds a plain equality clause: column ID and 42 give ID=42.
	 */
	public static String getColumnNumericFilter(String col, Long number) {
		return col + "=" + Long.toString(number);
	}

	public static String getColumnFilter(String col, String value) {
		// Doubles single quotes so the value stays one SQL string literal: it's becomes 'it''s'.
		return col + "='" + value.replace("'", "''") + "'";
	}

	public static String getIDMultipleFilter(List<String> ids) {
		return getIDColumnMultipleFilter(COL_ID, ids);
	}

	/**
	 * Quotes and escapes each ID, and the comma flag puts separators only between items: ["1",
	 * "2"] gives ID IN ('1', '2'), and an empty list gives ID IN ().
	 */
	public static String getIDColumnMultipleFilter(String idCol,
			List<String> ids) {
		String filt = idCol + " IN (";
		boolean comma = false;
		for (String id : ids) {
			if (comma) {
				filt += ", ";
			}
			filt += "'" + id.replace("'", "''") + "'";
			comma = true;
		}

		return filt + ")";
	}

	public void load() {
		load(null, null);		
		notifyAdapters();
	}

	public void load(String where, String order) {

		SQLiteDatabase db = ShoppingList.getWritableDatabase();

		// A given order gets Timestamp ASC as a tie-breaker; with a null order the query has no
		// ORDER BY.
		String ord = order;
		if (ord != null) {
			ord += ", Timestamp ASC";
		}
		Cursor c = db.query(getTable(), null, where, null, null, null, ord);

		// moveToFirst is false on an empty result, which skips the loop.
		if (c.moveToFirst()) {
			do {
				addFromDB(createObject(c));
			} while (c.moveToNext());
		}
		c.close();
		notifyAdapters();
	}

	protected int getCount(String where) {

		int cnt = 0;
		SQLiteDatabase db = ShoppingList.getWritableDatabase();
		// Returns 0 when the cursor has no row.
		Cursor c = db.query(getTable(), new String[] { "COUNT(ID)" }, where,
				null, null, null, null);
		if (c.moveToFirst()) {
			cnt = c.getInt(0);
		}
		c.close();

		return cnt;
	}

	public void save() {
		for (T tObj : objList.values()) {
			tObj.save();
		}
	}

	/**
	 * Empty hooks for subclasses; location is the index in objOrder at the time of the change.
	 */
	protected void onAdd(T obj, int location, boolean fromDB) {
	}

	protected void onRemove(T obj, int location) {
	}

	protected void onReplace(T oldObj, T newObj, int location) {
	}

	protected void onMove(T obj, int from, int to) {
	}

	/**
	 * Every table gets an autoincrement ID and a required Timestamp before the subclass columns,
	 * and the three arrays are read in parallel by index. Columns {"Name"}, types {TYPE_TEXT} and
	 * nullable {false} append ", Name TEXT NOT NULL".
	 */
	protected String getQuery(String[] columns, String[] types,
			boolean[] nullable) {
		String query = "CREATE TABLE " + getTable()
				+ " ( ID INTEGER PRIMARY KEY AUTOINCREMENT, Timestamp INTEGER NOT NULL";

		for (int i = 0; i < columns.length; i++) {
			query += ", " + columns[i] + " " + types[i];
			if (!nullable[i]) {
				query += " NOT NULL";
			}
		}

		query += " );";

		return query;
	}

	protected String createIndex(String indexName, String[] columns) {
		// Joins the columns with commas into one CREATE INDEX statement on this table.
		String query = "CREATE INDEX " + indexName + " ON " + getTable() + "(";
		boolean comma = false;
		for (String col : columns) {
			if (comma) {
				query += ", ";
			}
			query += col;
			comma = true;
		}
		query += ");";
		return query;
	}

	/**
	 * Milliseconds since the epoch; load and export sort rows by this value.
	 */
	public static long generateTimestamp() {
		return Calendar.getInstance().getTimeInMillis();
	}

	@Override
	public void add(int location, T object) {
		object.save();
		objOrder.add(location, object.getID());
		addToHash(object, location);
		notifyAdapters();
	}

	@Override
	public boolean addAll(int location, Collection<? extends T> objs) {
		// curPos advances so the objects keep their collection order, starting at location.
		int curPos = location;
		for (T object : objs) {
			object.save();
			objOrder.add(curPos, object.getID());
			addToHash(object, curPos);
			curPos++;
		}
		notifyAdapters();
		return true;
	}

	@Override
	public T get(int location) {
		return objList.get(objOrder.get(location));
	}

	@Override
	public int indexOf(Object object) {
		// Data objects are found by their ID; any other argument is searched among the IDs
		// themselves, so a Long ID also works.
		if (object instanceof DataObject) {
			return objOrder.indexOf(((DataObject) object).getID());
		}
		return objOrder.indexOf(object);
	}

	@Override
	public int lastIndexOf(Object object) {
		return indexOf(object);
	}

	@Override
	public ListIterator<T> listIterator() {
		return newIterator(0);
	}

	@Override
	public ListIterator<T> listIterator(int location) {
		return newIterator(location);
	}

	@Override
	public T remove(int location) {
		T obj = objList.get(objOrder.get(location));
		// Goes through remove(Object) and so removeByID, which also deletes the row.
		remove(obj);
		notifyAdapters();
		return obj;
	}

	@Override
	public T set(int location, T object) {
		T obj = objList.get(objOrder.get(location));
		object.save();
		objOrder.set(location, object.getID());
		replaceHash(obj, object, location);
		notifyAdapters();
		// Returns the object that was at location before the replacement.
		return obj;
	}

	@Override
	public List<T> subList(int start, int end) {
		// Builds a new ArrayList of the objects rather than a view, so later changes on either
		// side do not show in the other.
		List<Long> ids = objOrder.subList(start, end);
		ArrayList<T> subL = new ArrayList<T>();
		for (Long id : ids) {
			subL.add(objList.get(id));
		}
		return subL;
	}

	public void registerAdapter(BaseAdapter adapter) {
		adapters.add(adapter);
	}

	public void unregisterAdapter(BaseAdapter adapter) {
		adapters.remove(adapter);
	}

	public void notifyAdapters() {
		for (BaseAdapter adp : adapters) {
			adp.notifyDataSetChanged();
		}
	}

	public void move(int from, int to) {
		// Only the order changes; the map and the database are untouched. move(0, 2) on [a, b, c]
		// gives [b, c, a], because to applies after the removal.
		long objID = objOrder.get(from);
		objOrder.remove(from);
		objOrder.add(to, objID);
		onMove(objList.get(objID), from, to);
		notifyAdapters();
	}

	private static final String LIST_TAG = "LIST_";

	/**
	 * Names the wrapper element that export writes and importData looks for.
	 */
	public String getListTag() {
		return LIST_TAG + getTable();
	}

	/**
	 * Reads matching rows from db in timestamp order, not from the cache, and appends one child
	 * per row under a new list element on docElement. For each linked column it collects the
	 * distinct non-null values as strings; with no linked columns it returns null.
	 */
	public HashMap<String, ArrayList<String>> export(String whereFilter,
			Node docElement, String[] linkedDataColumns, SQLiteDatabase db) {
		HashMap<String, ArrayList<String>> linkedData = null;

		if (linkedDataColumns != null && linkedDataColumns.length > 0) {
			linkedData = new HashMap<String, ArrayList<String>>();
			for (String col : linkedDataColumns) {
				linkedData.put(col, new ArrayList<String>());
			}
		}

		Node parent = new Node(getListTag());
		Cursor c = db.query(getTable(), null, whereFilter, null, null, null,
				"Timestamp ASC");

		if (c.moveToFirst()) {
			do {
				Node newEl = new Node(getTable());
				newEl.setAttribute(COL_ID,
						Long.toString(c.getLong(c.getColumnIndex(COL_ID))));
				newEl.setAttribute(
						COL_TIMESTAMP,
						Long.toString(c.getLong(c
								.getColumnIndex(COL_TIMESTAMP))));
				if (linkedDataColumns != null && linkedDataColumns.length > 0) {
					for (String col : linkedDataColumns) {
						if (!c.isNull(c.getColumnIndex(col))) {
							String value = c.getString(c.getColumnIndex(col));
							if (!linkedData.get(col).contains(value))
								linkedData.get(col).add(value);
						}
					}
				}
				fillExportData(c, newEl);

				parent.add(newEl);

			} while (c.moveToNext());

		}

		c.close();

		docElement.add(parent);

		return linkedData;

	}

	/**
	 * Stores one element and returns its new ID; idMap is the table of maps passed to importData.
	 */
	protected abstract Long importElement(Node element,
			Hashtable<String, Hashtable<Long, Long>> idMap);

	/**
	 * Reads only the first list element for this table and pairs each child's ID attribute with
	 * the ID importElement returns; with no such element the map is empty.
	 */
	public Hashtable<Long, Long> importData(Node docElement,
			Hashtable<String, Hashtable<Long, Long>> map) {
		Hashtable<Long, Long> idMap = new Hashtable<Long, Long>();
		List<Node> listElements = docElement.getChildsByName(getListTag());
		if (listElements != null) {
			if (listElements.size() > 0) {
				Node parent = listElements.get(0);

				for (int i = 0; i < parent.size(); i++) {
					Node item = parent.get(i);
					Long xmlID = Long.parseLong(item.getAttribute(COL_ID));
					Long newID = importElement(item, map);
					idMap.put(xmlID, newID);
				}
			}
		}
		return idMap;
	}

	/**
	 * Queries only the ID column and returns the IDs without loading or caching the objects.
	 */
	protected List<Long> findObjectsByFilter(String filter) {
		SQLiteDatabase db = ShoppingList.getWritableDatabase();

		Cursor c = db.query(getTable(), new String[] { COL_ID }, filter, null,
				null, null, null);

		ArrayList<Long> ids = new ArrayList<Long>();

		if (c.moveToFirst()) {
			do {
				ids.add(DBManager.getLong(c, COL_ID));
			} while (c.moveToNext());
		}

		c.close();

		return ids;
	}
}
