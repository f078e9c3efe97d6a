/*
 * Adapts a multi-choice SimpleChoiceDlg so that the picked row indices come back as the matching
 * objects. objects must line up by position with displayValues; onMultiChoice maps each index in
 * which to objects[index] and hands both the selected list and the full array to the listener
 * stored by show.
 */
package ru.almeto.components.lib.dialogs;

import android.content.Context;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class SimpleMultiChoiceDlg<T, K> implements SimpleChoiceDlg.OnSimpleMultiChoiceListener<T> {

	SimpleChoiceDlg<T> dlg;
	K[] objects;
	@SuppressWarnings("rawtypes")
	OnSimpleMultipleChoiceDlgListener curListener;

	public SimpleMultiChoiceDlg(Context ctx, int titleResId,
			CharSequence[] displayValues, K[] objects, boolean[] selected) {
		this(ctx, ctx.getString(titleResId), displayValues, objects, selected);
	}

	public SimpleMultiChoiceDlg(Context ctx, String title,
			CharSequence[] displayValues, K[] objects, boolean[] selected) {
		dlg = new SimpleChoiceDlg<T>(ctx, title, displayValues, true, selected);

		this.objects = objects;
	}

	public void show(OnSimpleMultipleChoiceDlgListener listener, T obj) {
		curListener = listener;
		dlg.show(this, obj);
	}

	@Override
	public void onMultiChoice(int[] which, T obj) {
		ArrayList<K> selectedObjects = new ArrayList<K>();
		for (int i = 0; i < which.length; i++) {
			// An index past the end of objects throws, so objects needs at least as many entries
			// as displayValues.
			selectedObjects.add(objects[which[i]]);
		}
		if (curListener != null) {
			curListener.onMultiChoice(selectedObjects, objects, obj);
		}

	}

}
