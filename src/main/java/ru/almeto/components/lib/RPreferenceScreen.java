/*
 * A preference group that can be declared in preference XML; both constructors pass their
 * arguments straight to PreferenceGroup.
 */
package ru.almeto.components.lib;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.util.AttributeSet;

public class RPreferenceScreen extends PreferenceGroup
{
    public RPreferenceScreen(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RPreferenceScreen(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Delegates unchanged to PreferenceGroup, so each child read from XML is added exactly as the
     * base class adds it.
     */
    @Override
    public void addItemFromInflater(Preference preference)
    {
        super.addItemFromInflater(preference);
    }
}
