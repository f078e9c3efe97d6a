package ru.almeto.components.lib.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Адаптер для ArrayAdapter, основанный на хеш-таблице. 
 * Элементы списка разбираются поровну на ключ и значение. 
 * Значения выводятся в представление. Ключи подставляются в индексы списка
 *
 * @param <T> - тип ключа 
 */
public class HashtableAdapter<T> extends ArrayAdapter<Object> 
{
	// Таблица значений
	private Hashtable<T, String> table = null;
	// Массив для связи позиции со значением ID
	private ArrayList<T> indexList;
	
	/**
	 * Создает новую хеш-таблицу для адаптера с использованием пар <T, String>  
	 * 
	 * @param ctx - Context
	 * @param resource - идентификатор resource layout, используемый для каждого элемента   
	 * @param keys -  (ключ)
	 * @param values - (отображаемые данные)
	 */
	public HashtableAdapter(Context ctx, int resource, ArrayList<T> keys, ArrayList<String> values)
	{	
		// Keys and values are parallel lists. A values list shorter than keys throws, and extra
		// values are ignored.
		super(ctx, resource);
		indexList = new ArrayList<T>();
		table = new Hashtable<T, String>();
		
		for (int i = 0; i < keys.size(); i++)
		{	
			T key = keys.get(i);
			String value = values.get(i);

			// value используется для установки значения представления (имени) 
			add(value);	
			// getCount() - 1 is the position just added, so indexList stays aligned with adapter
			// positions. For a duplicate key the list keeps both entries, while the table keeps
			// the last value.
			indexList.add(getCount() - 1, key);
			table.put(key, value);			
		}		
	}
		
	/**
	 * Создает новый адаптер, принимая существующую хеш-таблицу 
	 * 
	 * @param ctx - Context
	 * @param resource - идентификатор resource layout, используемый для каждого элемента   
	 * @param hTable - хеш-таблица
	 */
	public HashtableAdapter(Context ctx, int resource, Hashtable<T, String> hTable)
	{	
		super(ctx, resource);
		indexList = new ArrayList<T>();
		// The caller's table is held by reference, not copied. Item order follows the Hashtable's
		// iteration order, not insertion order.
		table = hTable;
		
		for (Map.Entry<T, String> entry : hTable.entrySet())
		{
			add(entry.getValue());
			indexList.add(getCount() - 1, entry.getKey());
		}
	}
	
	/**
	 * Возвращает ключ для элемента списка
	 * 
	 * @param position - позиция элемента в списке 
	 * @return
	 */
	public T getKey(int position)
	{
		return indexList.get(position);
	}
	
	/**
	 * Возвращает индекс первого появления заданного элемента в списке или -1, если заданный элемент не содержится в списке
	 * 
	 * @param key - ключ
	 * @return
	 */
	public int getIndexOfKey(T key)
	{
		return indexList.indexOf(key);
	}
	
	/**
	 * Возвращает значение по заданному ключу, или null, 
	 * если ключ не имеет отображаемого значения в списке.
	 * 
	 * @param key - ключ
	 * @return
	 */
	public String getValueByKey(T key)
	{
		// Hashtable rejects null keys, so a null key throws instead of returning null.
		return table.get(key);
	}
}
