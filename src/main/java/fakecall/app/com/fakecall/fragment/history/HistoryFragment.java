/*
 * The list reads the shared static DataPreloader.historyItems directly, so any change to it must
 * be followed by a notify on the adapter. Check marks live in each model's selected flag rather
 * than in the adapter, which is how selectAll, deleteSelected and DataPreloader.isAllSelected see
 * the same state. Deleting removes entries and their files through DataPreloader, then updates the
 * empty view and the home screen's buttons. A tap sends the entry to EditCallFragment or
 * EditMessageFragment as an index into the list of its own kind.
 */
package fakecall.app.com.fakecall.fragment.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.fragment.BaseFragment;
import fakecall.app.com.fakecall.fragment.EditCallFragment;
import fakecall.app.com.fakecall.fragment.EditMessageFragment;
import fakecall.app.com.fakecall.fragment.HomeFragment;
import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.util.DataPreloader;
import fakecall.app.com.fakecall.util.TimeFormatter;

import java.util.ArrayList;

/**
 * The scheduled calls and messages, newest first. A tap opens the entry in its composer; checked
 * entries can be deleted.
 */
public class HistoryFragment extends BaseFragment {
    /**
     * Created in setupViews; selectAll and deleteSelected call it, so they must only run after the
     * views are set up.
     */
    private HistoryAdapter adapter;
    private View emptyView;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void setupViews() {
        emptyView = findView(R.id.tvEmptyHistory);
        // INVISIBLE rather than GONE keeps the empty text's space in the layout.
        emptyView.setVisibility(DataPreloader.historyItems.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        adapter = new HistoryAdapter();
        RecyclerView list = (RecyclerView) findView(R.id.listHistory);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Flags every entry, then rebinds all rows so each checkbox shows its model's new flag.
     */
    public void selectAll(boolean selected) {
        for (ModelFake item : DataPreloader.historyItems) {
            item.selected = selected;
        }
        adapter.notifyDataSetChanged();
    }

    public void deleteSelected() {
        // Loops over a copy because DataPreloader.delete removes from historyItems; removing from
        // the list being iterated would throw ConcurrentModificationException.
        for (ModelFake item : new ArrayList<>(DataPreloader.historyItems)) {
            if (item.selected) {
                DataPreloader.delete(item);
            }
        }
        adapter.notifyDataSetChanged();
        HomeFragment home = getHomeFragment();
        // The empty view and the home buttons change only when the list is now empty and
        // getHomeFragment returns a HomeFragment.
        if (DataPreloader.historyItems.isEmpty() && home != null) {
            emptyView.setVisibility(View.VISIBLE);
            home.getDeleteButton().setVisibility(View.GONE);
            home.getSelectAllButton().setVisibility(View.GONE);
        }
    }

    /**
     * A call opens at its position in historyItems, a message at its position in historyMessages.
     */
    private void openItem(ModelFake item) {
        boolean isCall = item instanceof ModelFakeCall;
        Fragment fragment = isCall ? EditCallFragment.newInstance() : EditMessageFragment.newInstance();
        Bundle bundle = new Bundle();
        // Each kind indexes its own list: with historyItems [msgA, callB, msgC] and
        // historyMessages [msgA, msgC], msgC opens at 1 and callB at 1.
        bundle.putInt("key_pos_item_history", isCall ? DataPreloader.historyItems.indexOf(item)
                : DataPreloader.historyMessages.indexOf(item));
        fragment.setArguments(bundle);
        // Added to the back stack so back returns to this list.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_container_call, fragment)
                .addToBackStack(null).commit();
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Row position is the index into historyItems, matching getItemCount.
            final ModelFake item = DataPreloader.historyItems.get(position);
            holder.name.setText(item.name);
            holder.number.setText(item.number);
            holder.time.setText(TimeFormatter.format(item.timeHistory));
            holder.type.setText(item instanceof ModelFakeCall ? R.string.title_call : R.string.message);
            // Clearing the listener first stops setChecked on a recycled row from writing into the
            // previous item's selected flag.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(item.selected);
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the model's flag changes; no rebind is needed because the checkbox
                    // already shows it.
                    item.selected = isChecked;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return DataPreloader.historyItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView name, number, time, type;
            final CheckBox check;

            ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tvNameHistory);
                number = itemView.findViewById(R.id.tvNumberHistory);
                time = itemView.findViewById(R.id.tvTimeHistory);
                type = itemView.findViewById(R.id.tvTypeHistory);
                check = itemView.findViewById(R.id.cbHistory);
            }
        }
    }
}
