/*
 * Pages are plain ImageViews fitted to the screen, and the viewer appears and leaves at once,
 * unlike the library's viewer, which grows out of the tapped thumbnail, lets an image be zoomed
 * and dragged, and animates back when closed.
 */
package com.github.ielse.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ImageWatcher's viewer: a full-screen black pane paging sideways through a list of
 * images, each fetched by the app's {@link Loader}, with a "2/5" counter. A tap closes it.
 */
public class ImageWatcher extends FrameLayout {

    private final RecyclerView pager;
    private final TextView counter;
    private Loader loader;
    private List<Uri> uris = new ArrayList<>();

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        pager = new RecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(manager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pager);
        pager.setAdapter(new PageAdapter());
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && snapHelper.findSnapView(manager) != null) {
                    showCounter(pager.getChildAdapterPosition(snapHelper.findSnapView(manager)));
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        counter = new TextView(context);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(16);
        LayoutParams counterParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        counterParams.bottomMargin = (int) (40 * getResources().getDisplayMetrics().density);
        addView(counter, counterParams);
        setOnClickListener(v -> close());
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    /** Shows the images, starting at the given index. */
    public void show(List<Uri> uris, int index) {
        this.uris = uris == null ? new ArrayList<>() : new ArrayList<>(uris);
        pager.getAdapter().notifyDataSetChanged();
        int start = Math.max(0, Math.min(index, this.uris.size() - 1));
        pager.scrollToPosition(start);
        showCounter(start);
        setVisibility(VISIBLE);
    }

    /** Takes the viewer off the screen. */
    public void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void showCounter(int index) {
        counter.setText(uris.size() > 1 ? (index + 1) + "/" + uris.size() : "");
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image.setOnClickListener(v -> close());
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            Uri uri = uris.get(position);
            image.setTag(uri);
            image.setImageDrawable(null);
            if (loader == null) {
                return;
            }
            // A recycled page may be showing another image by the time the load finishes.
            loader.load(image.getContext(), uri, new LoadCallback() {
                @Override
                public void onResourceReady(Drawable resource) {
                    if (uri.equals(image.getTag())) {
                        image.setImageDrawable(resource);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (uri.equals(image.getTag())) {
                        image.setImageDrawable(placeholder);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (uri.equals(image.getTag())) {
                        image.setImageDrawable(errorDrawable);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }
    }

    /** Fetches an image for the viewer (the app's, e.g. with Glide) and reports to the callback. */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback loadCallback);
    }

    /** What a {@link Loader} reports: the image, the placeholder while loading, or the failure. */
    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }
}
