package org.pelmezo.beezone.ui;

import android.view.View;
import android.view.ViewGroup;

import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.R;

/**
 * Switches the main screen's top bar between its normal and its reduced (Virtuescope) form: the
 * reduced bar is half as high, leaving more room for the Virtuescope page.
 */
public class VirtuescopeLayoutHelper {

    private final MainActivity activity;

    /**
     * The toolbar's normal height, read on the first call (the layout is set after construction).
     */
    private int normalHeight = -1;

    public VirtuescopeLayoutHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void reduceTopBarLayout() {
        setToolbarHeight(toolbarNormalHeight() / 2);
    }

    public void resetTopBarLayout() {
        setToolbarHeight(toolbarNormalHeight());
    }

    private int toolbarNormalHeight() {
        if (normalHeight == -1) {
            normalHeight = activity.findViewById(R.id.toolbar).getLayoutParams().height;
        }
        return normalHeight;
    }

    private void setToolbarHeight(int height) {
        View toolbar = activity.findViewById(R.id.toolbar);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = height;
        toolbar.setLayoutParams(params);
    }
}
