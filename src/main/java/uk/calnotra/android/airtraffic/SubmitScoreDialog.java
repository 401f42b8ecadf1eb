/*
 * Builds an alert dialog that offers to submit a landed-plane count. Its title shows the count and
 * its body comes from a layout. "Submit" starts SubmitScoreActivity with the score and level as
 * extras, and "Don't Submit" only dismisses. The class has a static factory and a private
 * constructor, so it is never instantiated.
 */
package uk.calnotra.android.airtraffic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import uk.co.elnozo.android.flightfrenzy.R;

public class SubmitScoreDialog {

    private SubmitScoreDialog() {
    }
    
    public static AlertDialog newSubmitScoreDialog(Context context, int planesLanded, String levelName) {
        View body = LayoutInflater.from(context).inflate(R.layout.submit_score_dialog, null);
        
        // The title reads, for example, "7 Landed" for 7 planes. The submit intent is built once,
        // when the dialog is created.
        return new AlertDialog.Builder(context)
        .setTitle(String.format("%d Landed", planesLanded))
        .setView(body)
        
        .setPositiveButton("Submit", new SubmitListener(new Intent(context, SubmitScoreActivity.class)
                .putExtra(SubmitScoreActivity.KEY_SCORE, planesLanded)
                .putExtra(SubmitScoreActivity.KEY_LEVEL, levelName)))
        .setNegativeButton("Don't Submit", new CancelListener())
        
        .create();
    }
    
    
    /**
     * "Don't Submit" closes the dialog and starts nothing.
     */
    private static class CancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
    
    /**
     * "Submit" opens the submit screen with the score and level.
     */
    private static class SubmitListener implements DialogInterface.OnClickListener {
        private final Intent mSubmitIntent;

        SubmitListener(Intent submitIntent) {
            mSubmitIntent = submitIntent;
        }

        /**
         * Starts the screen through the dialog's own context.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((AlertDialog) dialog).getContext().startActivity(mSubmitIntent);
        }
    }
}
