package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for ImageWatcher's helper: puts an {@link ImageWatcher} over the activity's content
 * and shows the list of images in it, starting at the one whose thumbnail was tapped.
 */
public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher.Loader loader;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /**
     * i is the tapped thumbnail; imageGroupList maps image indexes to their thumbnails, and
     * urlList holds all the images.
     */
    public void show(ImageView i, SparseArray<ImageView> imageGroupList, List<Uri> urlList) {
        int index = 0;
        if (imageGroupList != null) {
            int at = imageGroupList.indexOfValue(i);
            if (at >= 0) {
                index = imageGroupList.keyAt(at);
            }
        }
        ImageWatcher watcher = new ImageWatcher(activity);
        watcher.setLoader(loader);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(watcher, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        watcher.show(urlList, index);
    }
}
