/*
 * Stand-in for outside code that no package registry serves: a plain ProgressDialog subclass
 * that does what its callers need and nothing more.
 */
package hal.android.workarounds;

import android.app.ProgressDialog;
import android.content.Context;

public class FixedProgressDialog extends ProgressDialog {

	public FixedProgressDialog(Context context) {
		super(context);
	}
}
