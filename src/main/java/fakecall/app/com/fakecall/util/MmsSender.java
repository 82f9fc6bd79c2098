package fakecall.app.com.fakecall.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Telephony;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes one MMS with a text part and a PNG part into a folder of the system MMS store.
 */
public class MmsSender {
    /**
     * MMS PDU message types: send request for messages that were sent, retrieve confirmation for
     * received ones.
     */
    private static final int PDU_SEND_REQ = 128;
    private static final int PDU_RETRIEVE_CONF = 132;
    /**
     * MMS address field codes for the sender (From) and the recipient (To).
     */
    private static final int ADDRESS_FROM = 137;
    private static final int ADDRESS_TO = 151;
    /**
     * The standard charset number for UTF-8, used for the address and the text part.
     */
    private static final int CHARSET_UTF8 = 106;

    /**
     * Steps must run in this order: the message row gives the id that the address and part rows
     * are inserted under.
     */
    public static void send(Context context, String address, String read, long date, String subject,
                            String text, String folder, byte[] image) {
        ContentResolver resolver = context.getContentResolver();
        // The folder name's position in SmsScheduler.FOLDERS selects the box type; a name not in
        // that list gives index -1 and throws.
        int box = SmsScheduler.folderTypes[Arrays.asList(SmsScheduler.FOLDERS).indexOf(folder)];
        boolean incoming = box == Telephony.Mms.MESSAGE_BOX_INBOX;

        ContentValues values = new ContentValues();
        values.put(Telephony.Mms.MESSAGE_BOX, box);
        // The store keeps MMS dates in seconds, so milliseconds are divided: 90500 ms becomes 90.
        values.put(Telephony.Mms.DATE, date / 1000);
        values.put(Telephony.Mms.READ, read);
        values.put(Telephony.Mms.SUBJECT, subject);
        values.put(Telephony.Mms.CONTENT_TYPE, "application/vnd.wap.multipart.related");
        // Inbox messages are stored as received, with the address as sender; any other box stores
        // a sent message with the address as recipient.
        values.put(Telephony.Mms.MESSAGE_TYPE, incoming ? PDU_RETRIEVE_CONF : PDU_SEND_REQ);
        Uri messageUri = resolver.insert(Telephony.Mms.CONTENT_URI, values);
        long id = ContentUris.parseId(messageUri);

        ContentValues addr = new ContentValues();
        addr.put(Telephony.Mms.Addr.ADDRESS, address);
        addr.put(Telephony.Mms.Addr.TYPE, incoming ? ADDRESS_FROM : ADDRESS_TO);
        addr.put(Telephony.Mms.Addr.CHARSET, CHARSET_UTF8);
        addr.put(Telephony.Mms.Addr.MSG_ID, id);
        resolver.insert(Uri.parse("content://mms/" + id + "/addr"), addr);

        Uri partsUri = Uri.parse("content://mms/" + id + "/part");
        ContentValues textPart = new ContentValues();
        textPart.put(Telephony.Mms.Part.MSG_ID, id);
        textPart.put(Telephony.Mms.Part.CONTENT_TYPE, "text/plain");
        textPart.put(Telephony.Mms.Part.CHARSET, CHARSET_UTF8);
        textPart.put(Telephony.Mms.Part.TEXT, text);
        resolver.insert(partsUri, textPart);

        ContentValues imagePart = new ContentValues();
        imagePart.put(Telephony.Mms.Part.MSG_ID, id);
        imagePart.put(Telephony.Mms.Part.CONTENT_TYPE, "image/png");
        imagePart.put(Telephony.Mms.Part.NAME, "image.png");
        Uri imageUri = resolver.insert(partsUri, imagePart);
        // The image bytes go into the part row through its stream after the row exists; a write
        // failure is only printed, leaving the part row without image data.
        try (OutputStream out = resolver.openOutputStream(imageUri)) {
            out.write(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
