/*
 * Lists the call-screen looks from CallNames, one row per entry of callImages, each showing its
 * name and a preview decoded from the app's assets, and reports the tapped position to a listener.
 * Rows index both callImages and interfaceNames, so interfaceNames needs at least as many entries
 * as callImages.
 */
package fakecall.app.com.fakecall.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.util.CallNames;

import java.io.InputStream;

/**
 * The call-screen looks, each with its preview from assets and its name.
 */
public class InterfaceCallAdapter extends RecyclerView.Adapter<InterfaceCallAdapter.ViewHolder> {
    private final Context context;
    private OnInterfaceCallSelectedListener listener;

    public InterfaceCallAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnInterfaceCallSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_interface_call, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(CallNames.interfaceNames[position]);
        // The asset is decoded in full on every bind, and try-with-resources closes the stream. If
        // opening it throws, the exception is printed and the row keeps its previous image, which
        // on a recycled holder is another row's preview.
        try (InputStream in = context.getAssets().open(CallNames.callImages[position])) {
            holder.preview.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time and can be RecyclerView.NO_POSITION, -1,
                    // while the row is being removed.
                    listener.onInterfaceSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return CallNames.callImages.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in item_interface_call.
            preview = itemView.findViewById(R.id.ivInterface);
            name = itemView.findViewById(R.id.tvInterface);
        }
    }

    public interface OnInterfaceCallSelectedListener {
        void onInterfaceSelected(int position);
    }
}
