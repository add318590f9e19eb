/*
 * Image button that exposes a checked flag through the selected state. When its information flag
 * is set, it adds a custom state_information drawable state, so state-list drawables can style
 * both.
 */
package com.norrolor.android.uiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.norrolor.android.R;

public class CustomStateImageButton extends ImageButton
{
    private boolean isChecked = false;
    private boolean isInformation;
    private static final int[] STATE_INFORMATION = { R.attr.state_information };

    public CustomStateImageButton(Context context)
    {
        super(context);
        setSelected(false);
    }

    public CustomStateImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setSelected(false);
    }

    /**
     * Selected mirrors checked, so selectors keyed on state_selected follow it.
     */
    public void setChecked(boolean state)
    {
        isChecked = state;
        setSelected(isChecked);
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setInformation(boolean state)
    {
        // The flag is read only when the drawable state is rebuilt; nothing here triggers a
        // rebuild.
        isInformation = state;
    }

    public boolean isInformation()
    {
        return isInformation;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace)
    {
        // Asks for one extra slot so mergeDrawableStates has room for state_information.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isInformation)
        {
            mergeDrawableStates(drawableState, STATE_INFORMATION);
        }
        return drawableState;
    }    
}
