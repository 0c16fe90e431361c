package net.alnetro.powerstripplus.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A dialog button listener that hands on the dialog's data, empty when it has none.
 */
public abstract class DialogListener implements DialogInterface.OnClickListener {

    /**
     * Every button, whichever was pressed, calls ok with a new empty Bundle.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ok(new Bundle());
    }

    public abstract void ok(Bundle data);
}
