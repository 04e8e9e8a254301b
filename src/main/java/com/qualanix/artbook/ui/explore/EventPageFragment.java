/*
 * Shows one event as a banner image under its name; tapping the image or the button opens
 * SeeAllActivity with the scenes in that event's section. getEventImage first tries an image
 * packaged in the assets, then a downloaded file. If neither exists, updateEventIdUI starts one
 * download and shows the progress bar. The ViewModel's eventLoaded LiveData runs the check again
 * and hides the bar once a bitmap is found.
 */
package com.qualanix.artbook.ui.explore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.databinding.FragmentEventPageBinding;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadType;
import com.qualanix.artbook.ui.SeeAllActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventPageFragment extends Fragment {
    private static final String ARG_PARAM1 = "eventName";
    boolean downloadedOnce = false;
    FragmentEventPageBinding binding;
    private String eventName;

    /**
     * A static cache of asset file names, listed once from the folder of the first event path
     * requested. Every later event is looked up in this same list.
     */
    static List<String> bundleThumbs = null;

    /**
     * Returns null when neither a packaged nor a downloaded image exists. An asset lookup that
     * fails falls through to the downloaded file.
     */
    public static Bitmap getEventImage(String eventID) {
        // File precedence:
        // 1. If a packaged image exists in the local assets folder, use that
        // 2. If not, try to load the downloaded image.

        File downloadedEventImage = new File(DownloadController.getInstance().getDownloadDestinationWithID(eventID, DownloadType.EventImage));

        Bitmap eventImage = null;

        try {
            AssetManager manager = ArtbookAplication.getAppContext().getAssets();

            // If we have a packaged image file, use it
            String packagedEventImage = ColoringImageManager.getInstance().getEventsBundlePath(eventID);
            // The split point is just past the last '/': for "a/b.png" it is 2, which gives the
            // folder "a/" and the name "b.png". A path without '/' gives 0, an empty folder and
            // the whole name.
            int splitLocation = packagedEventImage.lastIndexOf('/') + 1;
            if (bundleThumbs == null){
                // Fetch file names
                bundleThumbs = new ArrayList<>(Arrays.asList(manager.list(packagedEventImage.substring(0, splitLocation))));
            }

            String partialName = packagedEventImage.substring(splitLocation);
            // Checking the cached listing first avoids an open call, which throws, for an event
            // with no packaged image.
            if (bundleThumbs.contains(partialName)){
                try (InputStream stream = manager.open(packagedEventImage)) {
                    eventImage = BitmapFactory.decodeStream(stream);
                }
            }
        } catch (IOException ignored) {
        }

        if (eventImage != null) {
            return eventImage;
        } else if (downloadedEventImage.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            return BitmapFactory.decodeFile(downloadedEventImage.getAbsolutePath(), options);
        }

        return null;
    }

    /**
     * The event name is stored in the arguments, which the fragment framework keeps when it
     * recreates the fragment.
     */
    public static EventPageFragment newInstance(String paramName) {
        EventPageFragment fragment = new EventPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, paramName);
        fragment.setArguments(args);
        return fragment;
    }

    public String getEventName() {
        if (getArguments() != null){
            return getArguments().getString(ARG_PARAM1);
        }
        return null;
    }

    void launchEventActivity(){
        Activity parentActivity = getActivity();
        if (parentActivity != null){
            // Don't launch events activities while loading
            if (binding.downloadProgressBar.getVisibility() != View.VISIBLE){
                Intent intent = new Intent(parentActivity, SeeAllActivity.class);
                intent.putExtra("eventTitle", eventName);
                // The section is found by the event name, and the scene list sent with the intent
                // is built from that section's elements in their given order.
                int sectionId = ColoringImageManager.getInstance().getSectionId(eventName);
                List<MainMenuImageInfo> imageList = ColoringImageManager.getInstance().getElementsInSection(sectionId);
                ArrayList<String> sceneIdList = new ArrayList<>();
                for (MainMenuImageInfo info : imageList){
                    sceneIdList.add(info.name);
                }
                intent.putStringArrayListExtra("sceneIDList", sceneIdList);
                parentActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            eventName = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentEventPageBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        binding.eventNameTextView.setText(eventName);
        // Hidden at first; the eventLoaded observer decides whether it shows.
        binding.downloadProgressBar.setVisibility(View.INVISIBLE);

        EventPageViewModel mViewModel = new ViewModelProvider(this).get(EventPageViewModel.class);
        // Each new view sets the event ID on the shared ViewModel again.
        mViewModel.eventID = eventName;

        mViewModel.eventLoaded.observe(getViewLifecycleOwner(), dataChange -> {
            if (updateEventIdUI()){
                binding.downloadProgressBar.setVisibility(View.INVISIBLE);
            }
            else{
                binding.downloadProgressBar.setVisibility(View.VISIBLE);
            }
        });

        binding.seeAllEventButton.setOnClickListener((view)->{
            launchEventActivity();
        });
        binding.eventImageView.setOnClickListener((view)->{
            launchEventActivity();
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true only when a bitmap was shown. The downloadedOnce flag allows one download
     * request per fragment instance, even though the observer can call this many times.
     */
    boolean updateEventIdUI(){
        if (eventName != null){
            Bitmap bmp = getEventImage(eventName);

            if (bmp != null){
                binding.eventImageView.setImageBitmap(bmp);
                return true;
            } else {
                // We need to download the image
                binding.downloadProgressBar.setVisibility(View.VISIBLE);
                if (!downloadedOnce){
                    DownloadController.getInstance().downloadWithID(getActivity(), eventName, DownloadType.EventImage);
                    downloadedOnce = true;
                }
            }
        }
        return false;
    }
}
