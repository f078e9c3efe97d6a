/*
 * Feeds an auto-complete list with the toString() text of DataObject items and keeps a Hashtable
 * from that text back to each item, so a picked suggestion string can be turned into its object
 * through getObject. addToExcluded and removeFromExcluded drop or re-add an item in the adapter's
 * string list and in the map together, keeping both in step.
 */
package ru.almeto.shopping.list.lib.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Hashtable;
import java.util.List;

import ru.almeto.shopping.list.lib.data.DataList;
import ru.almeto.shopping.list.lib.data.DataObject;

public class AutoCompleteAdapter<T extends DataObject> extends ArrayAdapter<String> {

	Hashtable<String,T> objects;
	
	public AutoCompleteAdapter(Context context, int textViewResourceId,	DataList<T> dataObjects) {
		super(context, textViewResourceId);
		
		objects = new Hashtable<String,T>();
		
		for (T d : dataObjects){
			String key = d.toString();
			add(key);
			// Items with equal toString() text overwrite each other in the map, while the
			// adapter's string list gets the text once per item.
			objects.put(key,d);
		}
	}

	
	public AutoCompleteAdapter(Context context, int textViewResourceId, DataList<T> dataObjects, List<T> excludedObj) {
		super(context, textViewResourceId);
		
		objects = new Hashtable<String,T>();
		
		for (T d : dataObjects){
			// Exclusion goes through the list's contains, so it follows the equals of the
			// DataObject type.
			if (excludedObj.contains(d))
				continue;

				String key = d.toString();
				add(key);
				objects.put(key,d);
				
		}
	}	
	
	public void addToExcluded(T obj){
		remove(obj.toString());
		objects.remove(obj.toString());
	}
	
	
	public void removeFromExcluded(T obj){
		objects.put(obj.toString(),obj);
		add(obj.toString());
	}
	
	public T getObject(String key){
		return objects.get(key);
	}
	
	public String getKey(T obj){
		return obj.toString();
	}
	
	
}
