package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Stand-in for the material-spinner library, which no registry here serves: a plain Spinner that
 * takes its entries from the layout (android:entries) or from an adapter. Only what the app's
 * callers use.
 */
public class MaterialSpinner extends Spinner {

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
