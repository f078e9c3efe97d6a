/*
 * Wraps an AlertDialog that offers a list of items, either picked with one tap or ticked in a
 * multi-choice list and confirmed with OK. The dialog is built once in the constructor. show
 * stores the listener and a caller object, and that object is passed back unchanged with the
 * result. In multi-choice mode, selectedItems follows the ticks through the three-argument onClick
 * and is turned into an index array when OK is pressed.
 */
package ru.almeto.components.lib.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class SimpleChoiceDlg<T> implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener
{
	private AlertDialog dlg;
	private OnSimpleChoiceDlgListener<T> listener;
	private OnSimpleMultiChoiceListener<T> mcListener;
	private boolean isMultiChoice = false;
	/**
	 * Holds indices in the order they became ticked: the initially checked ones in ascending
	 * order, then each new tick appended at the end.
	 */
	private ArrayList<Integer> selectedItems;
	private T obj;
	
	public SimpleChoiceDlg(Context ctx, int titleResID, CharSequence[] items)
	{
		this(ctx, ctx.getResources().getString(titleResID), items);
	}
	
	/**
	 * Простой диалог с массивом вариантов, из которых можно выбрать только один элемент
	 * 
	 * @param ctx - контекст
	 * @param title - заголовок
	 * @param items - массив вариантов
	 */
	public SimpleChoiceDlg(Context ctx, String title, CharSequence[] items) 
	{
		this(ctx, title, items, false, null);
	}
	
	/**
	 * Простой диалог с массивом вариантов
	 * 
	 * @param ctx - контекст
	 * @param title - заголовок
	 * @param items - массив вариантов
	 * @param multichoice - множественный выбор ?
	 * @param checked - массив значений выбора
	 */
	public SimpleChoiceDlg(Context ctx, String title, CharSequence[] items, boolean multichoice, boolean[] checked) 
	{
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(ctx);
		aBuilder.setTitle(title);
				
		if (multichoice)
		{
			// Multi-choice mode needs a non-null checked array, because it is read below to seed
			// selectedItems.
			aBuilder.setMultiChoiceItems(items, checked, this);
			
			aBuilder.setPositiveButton(android.R.string.ok, this);
			aBuilder.setNegativeButton(android.R.string.cancel, null);
			
			isMultiChoice = true;
			selectedItems = new ArrayList<Integer>();
			
			for (int i = 0; i < checked.length; i++)
				if (checked[i]) selectedItems.add(i);
		}
		else aBuilder.setItems(items, this);
		
		dlg = aBuilder.create();
	}
	
	public void show(Object listener, T obj)
	{
		// A listener of neither type leaves the previous listener in place. The casts are
		// unchecked, so the type T is not verified.
		if (listener instanceof OnSimpleChoiceDlgListener)
			this.listener = (OnSimpleChoiceDlgListener<T>)listener;			
		else if (listener instanceof OnSimpleMultiChoiceListener)
			mcListener = (OnSimpleMultiChoiceListener<T>)listener;
		
		this.show(obj);
	}
	
	private void show(T obj)
	{
		if (dlg != null)
		{
			this.obj = obj;
			
			dlg.show();
		}
	}	

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// In single-choice mode a tap on an item arrives here with its index, which never equals
		// BUTTON_POSITIVE, so it reaches the else branch. In multi-choice mode only OK arrives
		// here, because ticks go to the three-argument onClick and Cancel has no listener.
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			if (isMultiChoice && mcListener != null)
			{
				int[] whichValues = new int[selectedItems.size()];
				
				for (int i = 0; i < whichValues.length; i++)
					whichValues[i] = selectedItems.get(i);
				
				mcListener.onMultiChoice(whichValues, obj);
			}
		}
		else if (!isMultiChoice && listener != null)
			listener.onChoice(which, obj);		
	}
	
	public interface OnSimpleMultiChoiceListener<T>
	{
		public void onMultiChoice(int[] whichValues, T obj);
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) 
	{
		if (isChecked)
		{
			if (selectedItems.contains(which)) return;
				
			selectedItems.add(which);
		}
		else if (selectedItems.contains(which))
		{
			// Удаление по значению, а не по индексу
			selectedItems.remove(Integer.valueOf(which));
		}
	}
}
