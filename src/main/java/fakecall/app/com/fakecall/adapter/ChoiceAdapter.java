/*
 * Base for single-choice lists: each name is bound to a radio button, the selected position is
 * marked, and a tap moves the mark and calls the subclass's onChosen. Subclasses decide which rows
 * are enabled through isEnabled; a tapped row that is not enabled is unchecked again and nothing
 * is reported.
 */
package fakecall.app.com.fakecall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import fakecall.app.com.fakecall.R;

/**
 * A list of names with the selected one marked. A tap on an enabled row selects it and reports
 * its position through onChosen.
 */
public abstract class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ViewHolder> {
    private final String[] names;
    /**
     * May lie outside the names, for example -1, in which case no row is marked.
     */
    private int selectedPosition;

    ChoiceAdapter(String[] names, int selectedPosition) {
        this.names = names;
        this.selectedPosition = selectedPosition;
    }

    protected abstract void onChosen(int position);

    protected boolean isEnabled(int position) {
        return true;
    }

    /**
     * Does not refresh the rows; call notifyDataSetChanged afterwards for the new mark to show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.choice.setText(names[position]);
        holder.choice.setChecked(position == selectedPosition);
        holder.choice.setEnabled(isEnabled(position));
        holder.choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than taken from the bound position, since rows can move
                // after binding.
                int pos = holder.getAdapterPosition();
                if (isEnabled(pos)) {
                    selectedPosition = pos;
                    // Rebinds every row so the previously marked button is unchecked.
                    notifyDataSetChanged();
                    onChosen(pos);
                } else {
                    // isEnabled is asked again at tap time and may differ from binding; a
                    // RadioButton checks itself on click, so that check is cleared here.
                    holder.choice.setChecked(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton choice;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of item_choice must be a RadioButton, or this cast fails.
            choice = (RadioButton) itemView;
        }
    }
}
