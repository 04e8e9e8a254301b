/*
 * Binds MainMenuImageInfo entries to ArtThumbItemRootView cells and updates them in place through
 * payloads rather than full rebinds. While attached to a RecyclerView it listens to
 * DownloadController for finished downloads, and to broadcasts for stats changes, closed scenes
 * and unlocked scenes. It turns each of these into a payload notification for the matching
 * positions, and detaching removes both listeners. Cells are rebound in full only when no payload
 * arrives. The cell size from setThumbCellSize goes to new holders directly and to existing ones
 * through a payload.
 */
package com.qualanix.artbook.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.databinding.FragmentThumbItemBinding;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadListener;
import com.qualanix.artbook.online.FileDownloadInfo;
import com.qualanix.artbook.settings.Settings;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a MainMenuImageInfo object
 */
public class ArtThumbListRecyclerViewAdapter extends RecyclerView.Adapter<ArtThumbListRecyclerViewAdapter.ViewHolder> {

    private List<MainMenuImageInfo> mValues;
    private final boolean useSmallCommentSection;
    private final boolean horizontalScroll;
    private final boolean mayHideCompleted;

    @SuppressWarnings("FieldCanBeLocal")
    private RecyclerView _recyclerView;

    private Size _cellSize;

    public ArtThumbListRecyclerViewAdapter(List<MainMenuImageInfo> items, boolean useSmallCommentSection, boolean horizontalScroll, boolean mayHideCompleted) {
        mValues = items;
        this.useSmallCommentSection = useSmallCommentSection;
        this.horizontalScroll = horizontalScroll;
        this.mayHideCompleted = mayHideCompleted;
    }

    /**
     * Walks down the ContextWrapper chain from the RecyclerView's context until it reaches an
     * Activity, and returns null if the chain ends without one. It needs the adapter to be
     * attached.
     */
    private Activity getActivity() {
        Context context = _recyclerView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * Linear search by item name that returns the first match, or null when nothing matches or
     * there is no list.
     */
    Integer findIndexOfScene(String kagFilename) {
        if(mValues != null) {
            for(int i = 0; i < mValues.size(); ++i) {
                if(mValues.get(i).name.equals(kagFilename)) {
                    return i;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mValues!=null?mValues.size():0;
    }

    public void notifySceneChanged(String kagFilename) {
        Integer i = findIndexOfScene(kagFilename);
        if(i != null) {
            notifyItemChanged(i, ArtThumbChangeType.ElementsChanged);
        }
    }

    public void notifySceneRemoved(String kagFilename) {
        Integer i = findIndexOfScene(kagFilename);
        if(i != null) {
            // The int cast selects List.remove(int index); passing the Integer would call
            // remove(Object) and look for an element equal to the number. The list must also allow
            // removal.
            mValues.remove((int)i);
            notifyItemRemoved(i);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this._recyclerView = recyclerView;

        // The adapter itself is the registration key, which onDetachedFromRecyclerView uses to
        // unregister. The callback hops onto the UI thread and looks the title up only then, so a
        // removal in between shifts the update to the title's new index or skips it.
        DownloadController.getInstance().registerDownloadNotifierForObject(this, new DownloadListener() {
            @Override
            public void onFileDownloadFinished(FileDownloadInfo fileDownloadInfo) {
                if(getActivity() != null)
                {
                    getActivity().runOnUiThread(() -> {
                        Integer i = findIndexOfScene(fileDownloadInfo.fileTitle);
                        if(i != null) {
                            notifyItemChanged(i, fileDownloadInfo);
                        }
                    });
                }

            }
        });

        // Register to receive messages.
        // We are registering an observer (mMessageReceiver) to receive Intents
        // with actions named "StatsChangedNotification", "sceneClosed" and "unlockScene".
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter("StatsChangedNotification"));
        // The same receiver is registered once per action, and onDetachedFromRecyclerView removes
        // it with one unregisterReceiver call.
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter("sceneClosed"));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter("unlockScene"));
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, whose super call lands
     * here, so all binding happens there.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Payloads merged by RecyclerView arrive together, and each is handled in turn.
        for(Object extra: payloads) {
            if(extra instanceof FileDownloadInfo) {
                FileDownloadInfo fileInfo = (FileDownloadInfo)extra;
                // The cell's ID must equal the downloaded file's title, so a cell reused for a
                // different scene ignores the download.
                if(holder.rootView != null && holder.rootView.getID() != null && holder.rootView.getID().equals(fileInfo.fileTitle)){
                    holder.rootView.downloadFinished(fileInfo);
                }
            }
            else if(extra instanceof  ArtThumbChangeType){
                ArtThumbChangeType change = (ArtThumbChangeType)extra;
                if(change == ArtThumbChangeType.StatsChanged) {
                    if(holder.rootView != null && holder.rootView.getID() != null && holder.rootView.getID().equals(mValues.get(position).name))
                    {
                        holder.rootView.updateSceneStatistics();
                    }
                }

                if(change == ArtThumbChangeType.SizeChanged) {
                    if(holder.rootView!= null && _cellSize != null) {
                        holder.rootView.setLayoutParams(new FrameLayout.LayoutParams(_cellSize.getWidth(), _cellSize.getHeight()));
                    }
                }

                if(change == ArtThumbChangeType.ElementsChanged) {
                    if (holder.rootView != null) {
                        holder.rootView.setMainMenuImageInfo(mValues.get(position), position);
                    }
                }

            }
            else
            {
                Log.e("Artbook", "Unknown viewholder payload");
            }
        }

        // No payload means a full bind, as for a new or recycled cell, so the whole item is set
        // again.
        if(payloads.isEmpty())
        {
            holder.rootView.setMainMenuImageInfo(mValues.get(position), position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder takes the current cell size; holders created earlier receive later sizes
        // through the SizeChanged payload.
        return new ViewHolder(FragmentThumbItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), _cellSize, this.useSmallCommentSection, this.horizontalScroll);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        DownloadController.getInstance().unregisterDownloadNotifierForObject(this);
        ArtbookAplication.getBroadcastManager().unregisterReceiver(mMessageReceiver);

        this._recyclerView = null;
    }

    /**
     * Only a changed size notifies: setting 200x300 twice notifies once. Every position then gets
     * a SizeChanged payload that resets its cell's layout size.
     */
    public void setThumbCellSize(Size size) {
        boolean same = _cellSize != null && _cellSize.equals(size);
        if(!same) {
            _cellSize = size;
            notifyItemRangeChanged(0, getItemCount(), ArtThumbChangeType.SizeChanged);
        }
    }

    public void setValues(List<MainMenuImageInfo> updatedIndexList) {
        // Equal sizes, say 5 items before and after, lead to an ElementsChanged payload on every
        // position so each cell rebinds in place. Any other case, including a null list on either
        // side, falls back to notifyDataSetChanged.
        boolean hasSameAmount = this.mValues != null && updatedIndexList != null && mValues.size() == updatedIndexList.size();
        this.mValues = updatedIndexList;
        if(hasSameAmount)
        {
            notifyItemRangeChanged(0, getItemCount(), ArtThumbChangeType.ElementsChanged);
        }
        else {
            notifyDataSetChanged();
        }
    }

    // Our handler for received Intents. This will be called whenever a stats change
    // or a scene closed/unlocked Intent is broadcast.
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("StatsChangedNotification".equals(action)) {
                updateAllViewHoldersSceneStats();
            } else if(action.equals("sceneClosed") || action.equals("unlockScene")) {
                String id = intent.getStringExtra("sceneID");
                Log.d("Artbook", "scene closed " + id);
                float progress = intent.getFloatExtra("progress", 0);
                // A scene is removed only when this adapter may hide completed items, the progress
                // extra is exactly 1.0 and the hide-completed setting is on. Progress 0.99, or a
                // missing extra read as 0, only refreshes the cell.
                if(mayHideCompleted && progress == 1.0f && Settings.hidesCompleted()) {
                    notifySceneRemoved(id);
                }
                else {
                    notifySceneChanged(id);
                }
            }
        }
    };

    void updateAllViewHoldersSceneStats() {
        notifyItemRangeChanged(0, getItemCount(), ArtThumbChangeType.StatsChanged);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ArtThumbItemRootView rootView;

        public ViewHolder(@NonNull FragmentThumbItemBinding binding, Size viewSize, boolean useSmallCommentSection, boolean isHorizontal) {
            super(binding.getRoot());
            ViewGroup root = binding.getRoot();

            // The binding's root is a container whose first child is the thumbnail view, and all
            // later updates go through that child.
            rootView = (ArtThumbItemRootView) root.getChildAt(0);
            rootView.setBinding(binding);

            if(viewSize != null) {
                // The cast expects layout params produced by a GridLayoutManager parent. The
                // container then wraps its content while the child takes the fixed cell size.
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) root.getLayoutParams();
                params.width = RecyclerView.LayoutParams.WRAP_CONTENT;
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                root.setLayoutParams(params);
                rootView.setLayoutParams(new FrameLayout.LayoutParams(viewSize.getWidth(), viewSize.getHeight()));
            }

            if(useSmallCommentSection) {
                rootView.setSmallCommentSection();
            }
        }

        @NonNull
        @Override
        public String toString() {
            return super.toString() + " '" + rootView.getID() + "'";
        }
    }
}
