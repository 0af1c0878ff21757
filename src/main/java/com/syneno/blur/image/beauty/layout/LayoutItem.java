package com.syneno.blur.image.beauty.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.syneno.blur.image.beauty.toolart.LayoutItemRegistry;
import com.syneno.blur.image.beauty.toolart.PhotoSession;
import com.syneno.blur.image.beauty.toolart.ScreenUtil;

/**
 * A sticker over the photo in the editor's ornament layer. A drag moves it, a tap selects it.
 * While selected it shows an outline, the delete icon on its top-left corner and the done icon on
 * its bottom-right corner. The view is the bitmap plus half an icon of room on every side.
 */
public class LayoutItem extends View {
    private RelativeLayout layer;
    private Bitmap bitmap;
    private Bitmap deleteIcon;
    private Bitmap doneIcon;
    private int iconSize;
    private int touchSlop;
    private Paint paint;
    private RectF deleteRect;
    private RectF doneRect;
    private RectF outlineRect;
    private float downX, downY;
    private boolean dragging;

    /**
     * The caller adds the item to the layer and to LayoutItemRegistry. It starts selected and
     * centred in the layer.
     */
    public LayoutItem(int id, RelativeLayout layer, Context context, Bitmap bitmap, int deleteIconRes, int doneIconRes) {
        super(context);
        setId(id);
        this.layer = layer;
        this.bitmap = bitmap;
        this.deleteIcon = BitmapFactory.decodeResource(getResources(), deleteIconRes);
        this.doneIcon = BitmapFactory.decodeResource(getResources(), doneIconRes);
        // Each icon is 24dp square. A move of 5dp or less still counts as a tap.
        this.iconSize = ScreenUtil.dp2px(context, 24);
        this.touchSlop = ScreenUtil.dp2px(context, 5);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // A 200x100 bitmap with a 48px iconSize gives a 248x148 view, and the bitmap is drawn at
        // (24, 24).
        int width = bitmap.getWidth() + iconSize;
        int height = bitmap.getHeight() + iconSize;
        float half = iconSize / 2f;
        // The outline is inset by half an icon, so both icons sit centred on its corners.
        deleteRect = new RectF(0, 0, iconSize, iconSize);
        doneRect = new RectF(width - iconSize, height - iconSize, width, height);
        outlineRect = new RectF(half, half, width - half, height - half);

        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // The layer must already be laid out. Otherwise getWidth is 0 and the item starts shifted
        // up and to the left.
        setTranslationX((layer.getWidth() - width) / 2f);
        setTranslationY((layer.getHeight() - height) / 2f);
        setSelected(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, iconSize / 2f, iconSize / 2f, paint);
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            canvas.drawRect(outlineRect, paint);
            if (deleteIcon != null) {
                canvas.drawBitmap(deleteIcon, null, deleteRect, paint);
            }
            if (doneIcon != null) {
                canvas.drawBitmap(doneIcon, null, doneRect, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The view moves with the finger, so the finger stays at (downX, downY) in the
                // view's own coordinates and the offset from there is this step's movement.
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Once the slop is passed, the touch stays a drag until the next DOWN, so the UP
                // is not taken as a tap.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    onTap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        // Returning true for DOWN keeps the rest of the gesture here. That includes touches on the
        // transparent margin around the bitmap.
        return true;
    }

    private void onTap(float x, float y) {
        // The icons react only while the item is selected. Otherwise any tap, even on an icon
        // corner, selects the item.
        if (isSelected() && deleteRect.contains(x, y)) {
            layer.removeView(this);
            // The item is removed from both the layer and the registry, so the registry keeps no
            // detached view.
            LayoutItemRegistry.getInstance().getItems().remove(this);
        } else if (isSelected() && doneRect.contains(x, y)) {
            setSelected(false);
        } else {
            // All registered items are deselected first, so this one ends up the only selected
            // registered item.
            PhotoSession.resetSelection();
            setSelected(true);
        }
    }
}
