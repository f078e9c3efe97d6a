package ru.almeto.shopping.list.lib.fragments;

/**
 * A screen that hands an id back to the screen it was opened from
 * (ShoppingList.backWithResult).
 */
public abstract class IDResultFragment extends BackFragment {

	private long resultID = -1;

	/**
	 * -1 means no result.
	 */
	public long getResultID() {
		return resultID;
	}

	protected void setResultID(long id) {
		resultID = id;
	}
}
