/*
 * Action sheet whose only row is an exit-application button; the back or menu key dismisses it.
 */
package net.alnetro.powerstripplus.widget.popup;

import android.app.Activity;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.alnetro.powerstripplus.R;

public class CancelActionSheet extends ActionSheet {

    public CancelActionSheet(Activity activity) {
        super(activity);
        addExitButton();
        // Replaces the base back-key listener set by the super constructor, so the menu key
        // dismisses too.
        rootLayout.setOnKeyListener(new CancelBackKeyListener(this));
    }

    public void addExitButton(){
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.action_sheet_cancel_button, null);
        Button cancelBtn = (Button) layout.findViewById(R.id.action_sheet_btnCancel);
        // The label is the exit text even though the layout and id name a cancel button.
        cancelBtn.setText(R.string.exit_app);
        cancelBtn.setOnClickListener(new ExitAppClickListener(this));
        super.addContentView(layout);
    }

}
