/*
 * Decodes an image file into a downsampled Bitmap on a background thread and hands it to an
 * optional listener on the main thread. For the avatar type a progress dialog covers the load,
 * while attachments load without one. doInBackground and onPostExecute only delegate to
 * decodeBitmap and deliverBitmap, so a subclass can change the decoding or the delivery.
 */
package fakecall.app.com.fakecall.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.util.ImageUtils;
import fakecall.app.com.fakecall.util.Logger;

public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    public static final String TYPE_FILE_AVATAR = "type_file_avatar";
    public static final String TYPE_FILE_ATTACH = "type_file_attach";
    private ProgressDialog progressDialog;
    private String filePath;
    private LoadListener listener = null;
    private String type;

    /**
     * The context must be able to host a dialog, since the ProgressDialog is built from it here
     * even when type is not the avatar type.
     */
    public BitmapLoadTask(Context context, String path, String type) {
        this.filePath = path;
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.please_wait));
        this.type = type;
        Logger.log("ASYNTASKFILEIMAGE " + progressDialog);
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // type is compared with equals, so a null type throws NullPointerException here.
        if (type.equals(TYPE_FILE_AVATAR)) {
            progressDialog.show();
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return decodeBitmap(voids);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }

    protected Bitmap decodeBitmap(Void... voids) {
        // filePath and the value 300 are passed to ImageUtils.decodeSampledBitmap unchanged.
        return ImageUtils.decodeSampledBitmap(filePath, 300);
    }

    protected void deliverBitmap(Bitmap bitmap) {
        // Called here rather than in onPostExecute, because onPostExecute only forwards to this
        // method.
        super.onPostExecute(bitmap);
        if (type.equals(TYPE_FILE_AVATAR)) {
            progressDialog.dismiss();
        }

        // The listener is optional, and a null result from decoding is passed on as it is.
        if (listener != null) {
            listener.onBitmapLoaded(bitmap);
        }
    }

    public interface LoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
