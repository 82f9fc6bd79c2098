/*
 * Offers the SMS folders listed by SmsScheduler, one row per entry of FOLDERS, and reports the
 * picked position to a listener. After setHasFile(true), rows whose folder type is failed or
 * queued are disabled and the list is refreshed at once.
 */
package fakecall.app.com.fakecall.adapter;

import android.content.Context;
import android.provider.Telephony;

import fakecall.app.com.fakecall.util.SmsScheduler;

/**
 * The SMS folders by position. With a file attached, the failed and queued folders can't be picked.
 */
public class FolderAdapter extends ChoiceAdapter {
    private FolderListener listener;
    private boolean hasFile;

    public FolderAdapter(Context context, int selected) {
        super(folderNames(context), selected);
    }

    /**
     * Names come by index from FOLDERS, while isEnabled indexes folderTypes, so folderTypes needs
     * at least as many entries as FOLDERS.
     */
    private static String[] folderNames(Context context) {
        String[] names = new String[SmsScheduler.FOLDERS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = SmsScheduler.getFolderName(context, i);
        }
        return names;
    }

    public void setHasFile(boolean hasFile) {
        this.hasFile = hasFile;
        // Rebinds all rows so their enabled state follows the flag; a selection already on a
        // disabled folder stays marked.
        notifyDataSetChanged();
    }

    public void setListener(FolderListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isEnabled(int position) {
        int type = SmsScheduler.folderTypes[position];
        return !(hasFile && (type == Telephony.Sms.MESSAGE_TYPE_FAILED || type == Telephony.Sms.MESSAGE_TYPE_QUEUED));
    }

    @Override
    protected void onChosen(int position) {
        if (listener != null) {
            listener.onFolderSelected(position);
        }
    }

    public interface FolderListener {
        void onFolderSelected(int position);
    }
}
