/*
 * A photo cell that draws a bitmap clipped to a Path outline over a gray fill, and lets the user
 * pan and pinch-zoom it. Its starting image is the ImageItemRegistry entry with the cell's id,
 * decoded at up to 720 by 1080 and scaled to cover the cell. onTouchEvent rejects downs outside
 * the outline's Polygon, then handleTouch changes imageMatrix. After each handled event,
 * updateMatrixValues recomputes the image bounds that the next pan is clamped against. A tap on a
 * cell without a bitmap sets needsImage and asks AdController to show an ad.
 */
package com.syneno.blur.image.beauty.toolart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.blur.image.beauty.artactvity.PosterPhotoActivity;
import com.syneno.blur.image.beauty.util.AdController;
import com.syneno.blur.image.beauty.layout.PhotoCellView;
import com.syneno.blur.image.beauty.layout.ScaledBitmapLoader;

@SuppressLint("FloatMath")
public class MakeImageView extends PhotoCellView {

    /**
     * Static, so all cells share one flag. It records whether the last tap hit a cell with no
     * bitmap.
     */
    public static boolean needsImage = false;
    private Path clipPath;
    private Bitmap bitmap;
    private int offsetX, offsetY, viewWidth, viewHeight;
    private Paint paint;
    /**
     * Image bounds in view pixels, refreshed by updateMatrixValues from the matrix translation and
     * scale.
     */
    private float left, right, top, bottom, scaledWidth, scaledHeight;
    /**
     * 0 when idle, 1 during a one-finger drag, and 2 once a second finger is down.
     */
    private int touchMode;
    private PointF lastTouch;
    private PointF midPoint;
    private float pinchDistance;
    private Matrix imageMatrix;
    private Matrix savedMatrix;
    /**
     * Set after each handled event when the scaled image is wider or taller than the view. They
     * decide which way pans are clamped.
     */
    private boolean wideImage, tallImage;
    private AdController adController;
    private Context activityContext;
    private int imageId;
    private int downX, downY, upX;
    private Context context;

    /**
     * Leaves clipPath, the bitmap and the view size unset, so a path must be supplied before this
     * view is drawn or touched.
     */
    public MakeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchMode = 0;
        lastTouch = new PointF();
        savedMatrix = new Matrix();
        wideImage = false;
        tallImage = false;
        this.initView();
    }

    public MakeImageView(Context context, Path clipPath, int viewWidth, int viewHeight, int imageId, int offsetX, int offsetY) {
        super(context);
        this.context = context;
        touchMode = 0;
        lastTouch = new PointF();
        savedMatrix = new Matrix();
        wideImage = false;
        tallImage = false;
        this.activityContext = context;
        this.clipPath = clipPath;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.imageId = imageId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        this.loadImage();
        this.initView();
    }

    /**
     * Without a scheme or with the file scheme, the URI's own path is returned. With the content
     * scheme, the DATA column of the first row is read. Any other scheme, a null URI, an empty
     * cursor or a missing column gives null.
     */
    public static String getImagePath(Context context, Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        String filePath = null;
        int index;
        if (null != uri) {
            String scheme = uri.getScheme();
            if (scheme == null)
                filePath = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                filePath = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                String[] filePathColumn = {MediaStore.Images.ImageColumns.DATA};
                Cursor cursor = context.getContentResolver().query(uri, filePathColumn, selection, selectionArgs, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            filePath = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return filePath;
    }

    /**
     * Uses the first two pointers. With one pointer both offsets stay 0, so the distance is 0.
     */
    private float getPointerDistance(MotionEvent motionEvent) {
        float xs = 0;
        float ys = 0;
        if (motionEvent.getPointerCount() > 1) {
            xs = motionEvent.getX(1) - motionEvent.getX(0);
            ys = motionEvent.getY(1) - motionEvent.getY(0);
        }
        return (float) Math.sqrt(xs * xs + ys * ys);
    }

    /**
     * With no registry entry for imageId, the bitmap stays null and the cell draws plain gray.
     */
    private void loadImage() {
        ImageItemRegistry registry = ImageItemRegistry.getInstance();
        Uri imageUri = registry.findUriById(this.imageId);
        if (imageUri != null) {
            String path = getImagePath(this.activityContext, imageUri);
            Bitmap baseBitmap = ScaledBitmapLoader.load(path, 720, 1080);
            this.bitmap = BitmapUtils.scaleToFill(baseBitmap, viewWidth, viewHeight);
        }
    }

    private PointF getPointerMidpoint(MotionEvent motionEvent) {
        float xm = 0;
        float ym = 0;
        if (motionEvent.getPointerCount() > 1) {
            xm = (motionEvent.getX(1) + motionEvent.getX(0)) / 2;
            ym = (motionEvent.getY(1) + motionEvent.getY(0)) / 2;
        }
        return new PointF(xm, ym);
    }

    private void initView() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);
        this.imageMatrix = new Matrix();
        this.adController = AdController.getInstance();
    }

    /**
     * For a 400 px wide bitmap at scale 1.5 translated by -50, left is -50 and right is 550.
     * Without a bitmap, the scaled sizes keep their previous values.
     */
    public void updateMatrixValues() {
        if (this.imageMatrix != null) {
            float[] matrixValues = new float[9];
            this.imageMatrix.getValues(matrixValues);
            this.left = matrixValues[Matrix.MTRANS_X];
            this.top = matrixValues[Matrix.MTRANS_Y];
            if (this.bitmap != null) {
                this.scaledWidth = this.bitmap.getWidth() * matrixValues[Matrix.MSCALE_X];
                this.scaledHeight = this.bitmap.getHeight() * matrixValues[Matrix.MSCALE_X];
            }
            this.right = this.left + this.scaledWidth;
            this.bottom = this.top + this.scaledHeight;
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = BitmapUtils.scaleToFill(bitmap, viewWidth, viewHeight);
        } else {
            this.bitmap = null;
        }
        this.postInvalidate();
    }

    /**
     * Relies on left, right, top and bottom being current. updateMatrixValues refreshes them at
     * ACTION_DOWN and after each handled event.
     */
    public void handleTouch(MotionEvent event) {
        float dx, dy, newLeft, newRight;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) event.getX();
                downY = (int) event.getY();
                updateMatrixValues();
                this.touchMode = 1;
                this.lastTouch.set(event.getX(), event.getY());
                this.savedMatrix = this.imageMatrix;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.touchMode = 2;
                // Records the starting finger spread and midpoint. Each later pinch step scales by
                // the ratio to this spread, which is then reset to the current one.
                this.pinchDistance = getPointerDistance(event);
                this.midPoint = getPointerMidpoint(event);
                this.savedMatrix = this.imageMatrix;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Leaving mode 2 ends pinching. Later moves still pan, because panning does not
                // check touchMode.
                this.touchMode = 0;
                // The drag goes on from the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                this.lastTouch.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves change the image only when the host is PosterPhotoActivity. In other
                // hosts, only the bounds refresh below runs.
                if ((activityContext instanceof PosterPhotoActivity)) {
                    if (this.touchMode == 2) {
                        float distance = getPointerDistance(event);
                        if (distance > 10f) {
                            // For example, fingers going from 100 to 150 px apart scale by 1.5
                            // about the recorded midpoint.
                            float scale = distance / pinchDistance;
                            this.imageMatrix.set(this.savedMatrix);
                            if (scale < 1) {
                                // Shrinking is only allowed while the image covers the whole view.
                                // Otherwise the method returns at once, skipping the bounds
                                // refresh and the redraw.
                                if (((int) scaledWidth >= viewWidth) && ((int) scaledHeight >= viewHeight)) {

                                } else {
                                    return;
                                }
                            } else {
                                if (((int) scaledWidth <= (int) scaledWidth) && ((int) scaledHeight <= (int) scaledHeight)) {

                                } else {
                                    return;
                                }
                            }
                            this.imageMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            pinchDistance = distance;
                            break;
                        }
                    }
                    // a pinch too small to scale is handled as a pan
                    dx = event.getX() - this.lastTouch.x;
                    dy = event.getY() - this.lastTouch.y;
                    newLeft = this.left + dx;
                    newRight = this.right + dx;
                    float newTop = this.top + dy;
                    float newBottom = this.bottom + dy;
                    // A wide image may not show a gap: its left edge stays at or below 0 and its
                    // right edge at or beyond viewWidth, while a narrower image is kept inside the
                    // view. For example, with left -30 and dx 50, newLeft is 20, so dx becomes 30
                    // and the left edge lands on 0.
                    if (this.wideImage) {
                        if (newLeft > 0) {
                            dx = 0 - this.left;
                        }
                        if (newRight < viewWidth) {
                            dx = viewWidth - this.right;
                        }
                    } else {
                        if (newLeft < 0) {
                            dx = 0 - this.left;
                        }
                        if (newRight > viewWidth) {
                            dx = viewWidth - this.right;
                        }
                    }
                    if (this.tallImage) {
                        if (newTop > 0) {
                            dy = 0 - this.top;
                        }
                        if (newBottom < this.viewHeight) {
                            dy = this.viewHeight - this.bottom;
                        }
                    } else {
                        if (newTop < 0) {
                            dy = 0 - this.top;
                        }
                        if (newBottom > this.viewHeight) {
                            dy = this.viewHeight - bottom;
                        }
                    }
                    // Caps each step at one view size, keeping its direction.
                    if (Math.abs(dx) > viewWidth) {
                        dx = Math.signum(dx) * viewWidth;
                    }
                    if (Math.abs(dy) > viewHeight) {
                        dy = Math.signum(dy) * viewHeight;
                    }
                    this.imageMatrix.set(this.savedMatrix);
                    this.imageMatrix.postTranslate(dx, dy);
                    // The next step is measured from the current point, so each move applies only
                    // its own delta.
                    this.lastTouch.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                // A movement under 5 px each way between down and up counts as a tap; a tap on
                // an empty cell sets needsImage and shows an ad.
                if (Math.abs(downX - upX) < 5 && Math.abs(downY - (int) event.getY()) < 5) {
                    // Runs on every tap, whether or not the cell is empty.
                    PhotoSession.reset();

                    if (this.bitmap == null) {
                        needsImage = true;
                    } else {
                        needsImage = false;
                    }
                    if (needsImage) {
                        // The cast needs the context to be an Activity. The cell's image id is
                        // passed along with it.
                        this.adController.showAd(this.imageId, (Activity) (this.activityContext));
                    }

                    // Returning here skips the bounds refresh and invalidate, so a tap does not
                    // redraw.
                    return;
                }
                break;
            default:
                break;
        }
        // Except after early returns, the bounds and the wide and tall flags are recomputed for
        // the next pan. For example, a 900 px wide image in a 720 px view becomes wide.
        this.updateMatrixValues();
        if (scaledWidth > viewWidth) {
            wideImage = true;
        } else {
            wideImage = false;
        }
        if (scaledHeight > viewHeight) {
            tallImage = true;
        } else {
            tallImage = false;
        }
        invalidate();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down outside the cell's outline is not taken.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !((PointPath) this.clipPath).toPolygon().contains(event.getX(), event.getY())) {
            return false;
        }
        // Only downs are tested against the outline, so once a gesture starts inside it, later
        // moves are handled even outside.
        this.handleTouch(event);
        return true;
    }

    public Path getPath() {
        return this.clipPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Clipping before drawColor keeps both the gray fill and the bitmap inside the outline.
        // save and restore stop the clip from affecting later drawing.
        canvas.clipPath(this.clipPath);
        canvas.drawColor(Color.GRAY);
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, this.imageMatrix, this.paint);
        }
        canvas.restore();
    }
}
