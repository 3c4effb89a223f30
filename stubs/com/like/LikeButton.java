// Stand-in for the LikeButton library's heart button; no registry serves that library. A small
// working view: a click toggles the liked state, shows it (a filled red heart or a grey outline,
// drawn in code) and tells the OnLikeListener.
package com.like;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) { this(context, null); }

    /**
     * Ignores the library's own XML attributes, such as the starting liked state, so the button
     * always starts unliked.
     */
    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setScaleType(ScaleType.FIT_CENTER);
        setLiked(false);
    }

    public boolean isLiked() { return liked; }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageDrawable(heart(liked));
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) { this.onLikeListener = onLikeListener; }

    @Override
    public boolean performClick() {
        // Toggles at once, with none of the library's burst animation.
        setLiked(!liked);
        if (onLikeListener != null) {
            if (liked) onLikeListener.liked(this);
            else onLikeListener.unLiked(this);
        }
        return super.performClick();
    }

    private ShapeDrawable heart(boolean filled) {
        Path path = new Path();
        path.moveTo(50, 88);
        path.cubicTo(15, 62, 4, 45, 4, 28);
        path.cubicTo(4, 14, 15, 4, 28, 4);
        path.cubicTo(38, 4, 46, 10, 50, 18);
        path.cubicTo(54, 10, 62, 4, 72, 4);
        path.cubicTo(85, 4, 96, 14, 96, 28);
        path.cubicTo(96, 45, 85, 62, 50, 88);
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
        Paint paint = drawable.getPaint();
        paint.setAntiAlias(true);
        paint.setColor(filled ? 0xFFE53935 : 0xFF9E9E9E);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        return drawable;
    }
}
