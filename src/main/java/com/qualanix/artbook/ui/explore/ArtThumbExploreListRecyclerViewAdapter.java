/*
 * Adapter for the vertical list of explore rows, where each row is an ArtThumbExploreItemRootView.
 * While the adapter is attached to a RecyclerView it listens for the StatsChangedNotification
 * broadcast. It then marks every row changed with the StatsChanged payload, which rebinds each
 * row's data.
 */
package com.qualanix.artbook.ui.explore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.databinding.FragmentExploreItemListBinding;
import com.qualanix.artbook.ui.ArtThumbChangeType;

import java.util.List;

public class ArtThumbExploreListRecyclerViewAdapter extends
        RecyclerView.Adapter<ArtThumbExploreListRecyclerViewAdapter.ViewHolder>{
    List<ExploreItemData> mValues;

    final Context cxt;
    private RecyclerView _recyclerView;

    /**
     * Registered in onAttachedToRecyclerView and unregistered in onDetachedFromRecyclerView, so
     * broadcasts are handled only while the list is shown.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("StatsChangedNotification".equals(intent.getAction())){
                updateAllViewHoldersSceneStats();
            }
        }
    };

    public ArtThumbExploreListRecyclerViewAdapter(List<ExploreItemData> items, Context context) {
        // The list is kept as given, so outside changes to it show up on the next bind.
        mValues = items;
        this.cxt = context;
    }

    private Activity getActivity() {
        Context context = _recyclerView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        _recyclerView = recyclerView;
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter("StatsChangedNotification"));
    }

    /**
     * Left empty because all binding happens in the payload overload below, whose super call
     * reaches this method.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // The full row data is rebound for every payload, including a stats-only change.
        holder.rootView.setItemData(mValues.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                FragmentExploreItemListBinding.inflate(
                        LayoutInflater.from(parent.getContext()),parent, false));

    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        _recyclerView = null;
        ArtbookAplication.getBroadcastManager().unregisterReceiver(mMessageReceiver);
    }

    void updateAllViewHoldersSceneStats(){
            // Marks every row as changed in a single range, starting at position 0 and covering
            // the current item count.
            this.notifyItemRangeChanged(0, this.getItemCount(), ArtThumbChangeType.StatsChanged);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ArtThumbExploreItemRootView rootView;

        /**
         * The binding root is the row view itself, and setBinding connects its children once for
         * each holder.
         */
        public ViewHolder(FragmentExploreItemListBinding binding) {
            super(binding.getRoot());
            binding.getRoot();
            rootView = binding.getRoot();
            rootView.setBinding(binding);
        }

        @NonNull
        @Override
        public String toString() {
            return super.toString() + " '" + rootView.getTitle() + "'";
        }
    }
}
