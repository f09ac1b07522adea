/*
 * Shows an image with an editable four-corner crop quad over it and lets the user drag the corners
 * by touch. The quad in `crop` is held in view pixels; each onDraw rebuilds a path from it, dims
 * the image outside it, strokes its edges and draws a handle at every corner. A touch down picks
 * the corner within touchRadius, each move drags that corner (clamped to the image rectangle) and
 * notifies the listener, and up releases it. getBitmapCropQuad and setImageViewCropQuad convert
 * between view and bitmap pixels through the image rectangle taken from the image matrix scale, so
 * they need a drawable and a laid-out view.
 */
package com.dranovia.android.modules.document.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import androidx.core.graphics.ColorUtils;
import kotlin.math.MathKt;
import app.scan.detect.PerspectiveQuad;
import points.PointUtils;

import com.dranovia.android.R;

public final class ImageCropView extends AppCompatImageView {

    public static final Companion Companion = new Companion();
    private static final String TAG = ImageCropView.Companion.toString();

    /**
     * Notified on every ACTION_MOVE, after the move has been applied and before the view is
     * invalidated, even when no corner is selected.
     */
    public interface CropChangeListener {

        void onCropChanged();
    }

    /**
     * The corner a drag is moving; with NONE, move events leave the quad unchanged.
     */
    public enum CropCorner {
        NONE,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    public static final class Companion {

        private Companion() {

        }
    }

    /**
     * Corner positions in view pixels, not bitmap pixels; setCrop replaces this object, while the
     * other setters mutate it in place.
     */
    private PerspectiveQuad crop = new PerspectiveQuad();

    /**
     * One Paint is shared by every draw step, so each step sets the style and color it needs
     * before drawing.
     */
    private final Paint paint = new Paint();

    private final Path cropPath = new Path();
    /**
     * Radius of each corner handle, also used by resetCrop as the inset from the view edges.
     */
    private final float handleRadius;
    private final float strokeWidth;
    /**
     * Hit radius for picking a corner on touch down, kept separate from the drawn handle size.
     */
    private final float touchRadius;
    /**
     * Black at alpha 77 of 255, about 30% opacity, used to dim the image outside the quad.
     */
    private final int overlayColor;

    private CropChangeListener cropListener;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; only read by moveSelectedCorner.
     */
    private CropCorner selectedCorner;

    /**
     * When false, onDraw draws only the image, with no overlay, outline or handles.
     */
    private boolean drawCropRectangle;

    public ImageCropView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.handleRadius = getContext().getResources().getDimension(R.dimen.dp_single);
        this.strokeWidth = getContext().getResources().getDimension(R.dimen.dp_one);
        this.touchRadius = getContext().getResources().getDimension(R.dimen.dp_triple);
        this.overlayColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(getContext(), R.color.black), 77);
        this.selectedCorner = CropCorner.NONE;
        this.drawCropRectangle = true;
    }

    /**
     * Traces the corners in perimeter order (top-left, bottom-left, bottom-right, top-right) so
     * the path outlines the quad instead of crossing itself; it is rebuilt from crop on every
     * draw, so corner edits need no extra bookkeeping.
     */
    private final void buildCropPath() {
        this.cropPath.reset();
        this.cropPath.moveTo(this.crop.getTopLeft().x, this.crop.getTopLeft().y);
        this.cropPath.lineTo(this.crop.getBottomLeft().x, this.crop.getBottomLeft().y);
        this.cropPath.lineTo(this.crop.getBottomRight().x, this.crop.getBottomRight().y);
        this.cropPath.lineTo(this.crop.getTopRight().x, this.crop.getTopRight().y);
        this.cropPath.lineTo(this.crop.getTopLeft().x, this.crop.getTopLeft().y);
        this.cropPath.close();
    }

    private final void selectCorner(Point point) {
        // The touch is clamped to the view first, e.g. a touch at (-10, 5) is tested as (0, 5), so
        // a corner sitting on the edge can still be grabbed.
        int x = Math.max(Math.min(point.x, getMeasuredWidth()), 0);
        int y = Math.max(Math.min(point.y, getMeasuredHeight()), 0);
        Point clamped = new Point(x, y);
        // Corners are tested in the order top-left, top-right, bottom-left, bottom-right, and the
        // first one in range wins when two lie within touchRadius.
        this.selectedCorner = isNear(this.crop.getTopLeft(), clamped) ? CropCorner.TOP_LEFT : isNear(this.crop.getTopRight(), clamped) ? CropCorner.TOP_RIGHT : isNear(this.crop.getBottomLeft(), clamped) ? CropCorner.BOTTOM_LEFT : isNear(this.crop.getBottomRight(), clamped) ? CropCorner.BOTTOM_RIGHT : CropCorner.NONE;
    }

    // Darkens the image area outside the crop quad.
    private final void drawOverlay(Canvas canvas) {
        Rect bitmapPositionInsideImageView = getBitmapPositionInsideImageView();
        if (bitmapPositionInsideImageView != null) {
            this.paint.setColor(this.overlayColor);
            this.paint.setStyle(Paint.Style.FILL);
            // The save/restore pair undoes the clip, so the outline and handles drawn afterwards
            // are not cut out of the crop area.
            if (canvas != null) {
                canvas.save();
            }
            // Canvas.clipOutPath exists from API 26; older versions get the same clip with
            // clipPath and Region.Op.DIFFERENCE.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (canvas != null) {
                    canvas.clipPath(this.cropPath, Region.Op.DIFFERENCE);
                }
            } else if (canvas != null) {
                canvas.clipOutPath(this.cropPath);
            }
            if (canvas != null) {
                // Only the image rectangle is filled, so letterbox bands outside the image stay
                // undimmed, and the clip keeps the inside of the quad clear.
                canvas.drawRect(bitmapPositionInsideImageView, this.paint);
            }
            if (canvas != null) {
                canvas.restore();
            }
        }
    }

    private final void drawCropStroke(Canvas canvas) {
        this.paint.setColor(ContextCompat.getColor(getContext(), R.color.cropStroke));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        if (canvas != null) {
            canvas.drawPath(this.cropPath, this.paint);
        }
    }

    private final void drawHandles(Canvas canvas) {
        if (canvas != null) {
            // Limits the handles to the view's measured area, so circles around corners near the
            // border are cut off there.
            canvas.clipRect(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()));
        }
        this.paint.setStyle(Paint.Style.FILL);
        // Each handle is a translucent primary-color disc (alpha 77), and the second pass below
        // draws its opaque outline.
        this.paint.setColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(getContext(), R.color.primary), 77));
        if (canvas != null) {
            canvas.drawCircle(this.crop.getTopLeft().x, this.crop.getTopLeft().y, this.handleRadius, this.paint);
        }
        if (canvas != null) {
            canvas.drawCircle(this.crop.getTopRight().x, this.crop.getTopRight().y, this.handleRadius, this.paint);
        }
        if (canvas != null) {
            canvas.drawCircle(this.crop.getBottomLeft().x, this.crop.getBottomLeft().y, this.handleRadius, this.paint);
        }
        if (canvas != null) {
            canvas.drawCircle(this.crop.getBottomRight().x, this.crop.getBottomRight().y, this.handleRadius, this.paint);
        }
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(ContextCompat.getColor(getContext(), R.color.cropStroke));
        this.paint.setStrokeWidth(this.strokeWidth);
        if (canvas != null) {
            canvas.drawCircle(this.crop.getTopLeft().x, this.crop.getTopLeft().y, this.handleRadius, this.paint);
        }
        if (canvas != null) {
            canvas.drawCircle(this.crop.getTopRight().x, this.crop.getTopRight().y, this.handleRadius, this.paint);
        }
        if (canvas != null) {
            canvas.drawCircle(this.crop.getBottomLeft().x, this.crop.getBottomLeft().y, this.handleRadius, this.paint);
        }
        if (canvas != null) {
            canvas.drawCircle(this.crop.getBottomRight().x, this.crop.getBottomRight().y, this.handleRadius, this.paint);
        }
    }

    private final boolean isNear(Point corner, Point touchPoint) {
        // The test is strict, so a touch exactly touchRadius away does not select the corner.
        return PointUtils.distance(touchPoint, corner) < this.touchRadius;
    }

    private final void moveSelectedCorner(Point point) {
        // Keeps the corner on the image, so the bitmap crop quad stays inside the bitmap.
        Rect bounds = getBitmapPositionInsideImageView();
        // Without a drawable there are no bounds and the raw point is used. With bounds (0, 100,
        // 1080, 1540), a move to (1200, 50) becomes (1080, 100).
        if (bounds != null) {
            point = new Point(Math.max(Math.min(point.x, bounds.right), bounds.left), Math.max(Math.min(point.y, bounds.bottom), bounds.top));
        }
        // With NONE the point is dropped and the quad is left as it was.
        switch (this.selectedCorner) {
            case TOP_LEFT:
                this.crop.setTopLeft(point);
                break;
            case TOP_RIGHT:
                this.crop.setTopRight(point);
                break;
            case BOTTOM_LEFT:
                this.crop.setBottomLeft(point);
                break;
            case BOTTOM_RIGHT:
                this.crop.setBottomRight(point);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new quad in bitmap pixels and leaves the view-space crop unchanged.
     */
    public final PerspectiveQuad getBitmapCropQuad() {
        PerspectiveQuad perspectiveQuad = new PerspectiveQuad();
        perspectiveQuad.setTopLeft(imageViewToBitmap(this.crop.getTopLeft()));
        perspectiveQuad.setTopRight(imageViewToBitmap(this.crop.getTopRight()));
        perspectiveQuad.setBottomLeft(imageViewToBitmap(this.crop.getBottomLeft()));
        perspectiveQuad.setBottomRight(imageViewToBitmap(this.crop.getBottomRight()));
        return perspectiveQuad;
    }

    // Assumes the scaled drawable is centered inside the view.
    public final Rect getBitmapPositionInsideImageView() {
        if (getDrawable() == null) {
            Log.w(TAG, "ImageCropView drawable is null");
            return null;
        }
        // The image matrix is read on every call, so the result follows the current scale type and
        // layout.
        float[] matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);
        // Only the X and Y scale factors are read; translation is ignored.
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        Drawable drawable = getDrawable();
        int scaledWidth = MathKt.roundToInt(drawable.getIntrinsicWidth() * scaleX);
        int scaledHeight = MathKt.roundToInt(drawable.getIntrinsicHeight() * scaleY);
        // Example: a 2000x1500 drawable at scale 0.5 gives 1000x750, which centered in a 1080x1920
        // view yields left 40, top 585 and Rect(40, 585, 1040, 1335).
        int top = (getHeight() - scaledHeight) / 2;
        int left = (getWidth() - scaledWidth) / 2;
        return new Rect(left, top, scaledWidth + left, scaledHeight + top);
    }

    /**
     * Returns the live object, so edits through it change the view's quad, but nothing triggers a
     * redraw.
     */
    public final PerspectiveQuad getCrop() {
        return this.crop;
    }

    public final boolean getDrawCropRectangle() {
        return this.drawCropRectangle;
    }

    /**
     * Subtracts the image rectangle's origin, then divides by its scale (rect size over intrinsic
     * size), truncating toward zero. With the rectangle above, view point (540, 960) gives
     * ((540-40)/0.5, (960-585)/0.5) = (1000, 750). Without a drawable the same point object is
     * returned.
     */
    public final Point imageViewToBitmap(Point point) {
        Rect bitmapPositionInsideImageView = getBitmapPositionInsideImageView();
        return bitmapPositionInsideImageView != null ? new Point((int) ((point.x - bitmapPositionInsideImageView.left) / ((float) bitmapPositionInsideImageView.width() / getDrawable().getIntrinsicWidth())), (int) ((point.y - bitmapPositionInsideImageView.top) / ((float) bitmapPositionInsideImageView.height() / getDrawable().getIntrinsicHeight()))) : point;
    }

    /**
     * Inverse of imageViewToBitmap: bitmap (1000, 750) maps back to (40+500, 585+375) = (540,
     * 960); both directions truncate, so a round trip can drift by a pixel.
     */
    public final Point bitmapToImageView(Point point) {
        Rect bitmapPositionInsideImageView = getBitmapPositionInsideImageView();
        return bitmapPositionInsideImageView != null ? new Point(bitmapPositionInsideImageView.left + (int) (point.x * ((float) bitmapPositionInsideImageView.width() / getDrawable().getIntrinsicWidth())), bitmapPositionInsideImageView.top + (int) (point.y * ((float) bitmapPositionInsideImageView.height() / getDrawable().getIntrinsicHeight()))) : point;
    }

    public final void resetCrop() {
        Rect bitmapPositionInsideImageView = getBitmapPositionInsideImageView();
        if (bitmapPositionInsideImageView != null) {
            // Each corner starts on the image rectangle but stays at least handleRadius inside the
            // view, so full handles remain visible when the image fills the view; no redraw is
            // requested here.
            int margin = (int) this.handleRadius;
            this.crop.setTopLeft(new Point(Math.max(bitmapPositionInsideImageView.left, margin), Math.max(bitmapPositionInsideImageView.top, margin)));
            this.crop.setTopRight(new Point(Math.min(bitmapPositionInsideImageView.right, getMeasuredWidth() - margin), Math.max(bitmapPositionInsideImageView.top, margin)));
            this.crop.setBottomLeft(new Point(Math.max(bitmapPositionInsideImageView.left, margin), Math.min(bitmapPositionInsideImageView.bottom, getMeasuredHeight() - margin)));
            this.crop.setBottomRight(new Point(Math.min(bitmapPositionInsideImageView.right, getMeasuredWidth() - margin), Math.min(bitmapPositionInsideImageView.bottom, getMeasuredHeight() - margin)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt before the overlay and outline, which both read it, and the overlay
        // is drawn first so the outline and handles sit on top of it.
        super.onDraw(canvas);
        if (this.drawCropRectangle) {
            buildCropPath();
            drawOverlay(canvas);
            drawCropStroke(canvas);
            drawHandles(canvas);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A null event is treated as ACTION_UP, which only clears the selection.
        int action = motionEvent != null ? motionEvent.getAction() : MotionEvent.ACTION_UP;
        // Coordinates are truncated to whole pixels; a null event yields (0, 0).
        Point point = new Point(motionEvent != null ? (int) motionEvent.getX() : 0, motionEvent != null ? (int) motionEvent.getY() : 0);
        // Other actions, such as cancel, leave the selected corner set.
        if (action == MotionEvent.ACTION_DOWN) {
            selectCorner(point);
        } else if (action == MotionEvent.ACTION_UP) {
            this.selectedCorner = CropCorner.NONE;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The listener and redraw run on every move, whether or not a corner is selected.
            moveSelectedCorner(point);
            if (this.cropListener != null) {
                this.cropListener.onCropChanged();
            }
            invalidate();
        }
        // Returning true claims the gesture, so the view keeps receiving its move and up events.
        return true;
    }

    public final void setCrop(PerspectiveQuad perspectiveQuad) {
        // Replaces the reference without redrawing; later drags mutate the passed object directly.
        this.crop = perspectiveQuad;
    }

    public final void setDrawCropRectangle(boolean drawCropRectangle) {
        this.drawCropRectangle = drawCropRectangle;
        // Redraws at once, so the overlay appears or disappears right away.
        invalidate();
    }

    public final void setImageViewCropQuad(PerspectiveQuad perspectiveQuad) {
        // The input is in bitmap pixels and is written into the existing crop object; no redraw is
        // requested.
        this.crop.setTopLeft(bitmapToImageView(perspectiveQuad.getTopLeft()));
        this.crop.setTopRight(bitmapToImageView(perspectiveQuad.getTopRight()));
        this.crop.setBottomLeft(bitmapToImageView(perspectiveQuad.getBottomLeft()));
        this.crop.setBottomRight(bitmapToImageView(perspectiveQuad.getBottomRight()));
    }
}
