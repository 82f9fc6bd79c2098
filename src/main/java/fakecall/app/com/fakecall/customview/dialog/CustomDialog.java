package fakecall.app.com.fakecall.customview.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog showing the given layout; callers look up its views with findViewById.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layoutRes) {
        super(context);
        setContentView(layoutRes);
    }
}
