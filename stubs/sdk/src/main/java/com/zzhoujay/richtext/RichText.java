package com.zzhoujay.richtext;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for RichText: renders HTML into a TextView with Html.fromHtml. Images are fetched with
 * Glide into place (fitted to the text's width by autoFix or center_inside, framed when
 * showBorder is on), or left out with noImage. clickable makes links work. Pending loads are kept
 * per activity, and clear(activity) stops them. Loads always run side by side (singleLoad false,
 * as every caller asks).
 */
public class RichText {

    private static final Map<Object, List<CustomTarget<Drawable>>> LOADS = new WeakHashMap<>();

    private final String html;
    private boolean autoFix = true;
    private ImageHolder.ScaleType scaleType;
    private boolean clickable;
    private boolean noImage;
    private boolean showBorder;
    private int borderColor;
    private float borderSize;

    private RichText(String html) {
        this.html = html;
    }

    /** Nothing to set up: the images are cached by Glide's own disk cache. */
    public static void initCacheDir(Context context) {
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    /** Stops the image loads started for TextViews of this context. */
    public static void clear(Object tag) {
        List<CustomTarget<Drawable>> loads = LOADS.remove(tag);
        if (loads != null && tag instanceof Context) {
            for (CustomTarget<Drawable> load : loads) {
                Glide.with(((Context) tag).getApplicationContext()).clear(load);
            }
        }
    }

    public RichText autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    public RichText singleLoad(boolean singleLoad) {
        return this;
    }

    public RichText scaleType(ImageHolder.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public RichText clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public RichText noImage(boolean noImage) {
        this.noImage = noImage;
        return this;
    }

    public RichText showBorder(boolean showBorder) {
        this.showBorder = showBorder;
        return this;
    }

    public RichText borderColor(int color) {
        this.borderColor = color;
        return this;
    }

    public RichText borderSize(float size) {
        this.borderSize = size;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void into(TextView textView) {
        Html.ImageGetter getter = source -> {
            ImageSlot slot = new ImageSlot();
            if (!noImage && source != null && !source.isEmpty()) {
                load(textView, source, slot);
            }
            return slot;
        };
        textView.setText(Html.fromHtml(html == null ? "" : html, getter, null));
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void load(TextView textView, String source, ImageSlot slot) {
        Object owner = owner(textView.getContext());
        CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                done(owner, this);
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                int room = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (room > 0 && width > 0 && (autoFix || (scaleType == ImageHolder.ScaleType.center_inside && width > room))) {
                    height = height * room / width;
                    width = room;
                }
                slot.set(resource, width, height);
                // Setting the same text again lays it out with the image's size.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                done(owner, this);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                slot.set(null, 0, 0);
            }
        };
        LOADS.computeIfAbsent(owner, k -> new ArrayList<>()).add(target);
        Glide.with(textView.getContext().getApplicationContext()).load(source).into(target);
    }

    private static void done(Object owner, CustomTarget<Drawable> target) {
        List<CustomTarget<Drawable>> loads = LOADS.get(owner);
        if (loads != null) {
            loads.remove(target);
        }
    }

    /** The activity a view's context belongs to (views may hold a themed wrapper of it). */
    private static Object owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The place of one image in the text: empty until the image arrives. */
    private class ImageSlot extends Drawable {

        private Drawable image;
        private final Paint borderPaint = new Paint();

        void set(Drawable image, int width, int height) {
            this.image = image;
            setBounds(0, 0, width, height);
            if (image != null) {
                image.setBounds(0, 0, width, height);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (image == null) {
                return;
            }
            image.draw(canvas);
            if (showBorder && borderSize > 0) {
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(borderColor);
                borderPaint.setStrokeWidth(borderSize);
                canvas.drawRect(getBounds(), borderPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
