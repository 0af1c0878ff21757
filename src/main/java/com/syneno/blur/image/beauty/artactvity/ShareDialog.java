/*
 * Provides a dialog base class. It covers its window with a tinted backdrop and a content panel
 * that subclasses supply through createContentView, and it animates both in on show and out on
 * dismiss. The whole view tree is built inside the constructor, so the subclass hook runs before
 * any subclass constructor code. The readyToShow flag links the calls: show only works while it is
 * true and then clears it, dismiss only works while it is false, and the end of the exit animation
 * restores it before the onDismissed hook runs.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syneno.blur.image.beauty.R;

public class ShareDialog extends Dialog {
    private final int theme = 1;
    private boolean readyToShow = true;
    private boolean cancelOnTouchOutside = true;
    private int orientation = LinearLayout.VERTICAL;
    protected Context context;
    private View backgroundView;
    private LinearLayout contentLayout;
    private int gravity = Gravity.BOTTOM;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int backgroundRes = 0;

    /**
     * Subclasses pass the panel's layout width, height and gravity here. They are stored before
     * setupWindow runs, so buildContentView can size the panel with them. The transparent window
     * background leaves only the views built here visible.
     */
    public ShareDialog(final Context context, int theme, int gravity, int width,
                       int height, int orientation) {
        super(context, theme);
        this.context = context;
        this.gravity = gravity;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setupWindow();
    }

    private void setupWindow() {
        // Hides the soft keyboard for the currently focused view. Because of the cast, context
        // must be an Activity whenever the input method is active.
        InputMethodManager im = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            View focusedView = ((Activity) context).getCurrentFocus();
            if (focusedView != null) {
                im.hideSoftInputFromWindow(
                        focusedView.getWindowToken(), 0);
            }
        }

        View rootView = buildContentView();
        // The content must be set before the findViewById call below, which looks up the root
        // FrameLayout that buildContentView gave the root_layout id.
        getWindow().setContentView(rootView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On Lollipop and later the window is laid out under the status bar, which is painted
            // the backdrop's colour. fitsSystemWindows on the root then pads the content so it is
            // not drawn behind the bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(R.color.touming));
            View view = findViewById(R.id.root_layout);
            if (view != null) {
                view.setFitsSystemWindows(true);
            }
        }
    }

    private View buildContentView() {
        FrameLayout rootView = new FrameLayout(context);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rlp.gravity = Gravity.BOTTOM;
        rootView.setLayoutParams(rlp);

        rootView.setId(R.id.root_layout);
        backgroundView = new View(context);
        // The backdrop fills the root and starts invisible like the panel, and show() reveals
        // both. Tapping it dismisses only while cancelOnTouchOutside is true.
        backgroundView.setLayoutParams(new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        backgroundView.setBackgroundResource(R.color.touming);
        if (backgroundRes != 0) {
            backgroundView.setBackgroundResource(backgroundRes);
        }
        backgroundView.setVisibility(View.INVISIBLE);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (cancelOnTouchOutside) {
                    dismiss();
                }
            }
        });

        contentLayout = new LinearLayout(context);
        FrameLayout.LayoutParams lllp = new FrameLayout.LayoutParams(width,
                height);
        lllp.gravity = gravity;
        contentLayout.setLayoutParams(lllp);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Setting even a null listener makes the panel clickable, so taps on it are consumed and
        // never reach the backdrop underneath, which would dismiss the dialog.
        contentLayout.setOnClickListener(null);
        contentLayout.setVisibility(View.INVISIBLE);
        View contentView = createContentView();
        if (contentView != null) {
            contentLayout.addView(contentView);
        }
        // The backdrop is added first so the panel draws above it and gets touches first.
        rootView.addView(backgroundView);
        rootView.addView(contentLayout);

        return rootView;
    }

    /**
     * Hook for subclasses, called from the constructor, so it may only use state set by
     * ShareDialog. Returning null leaves the panel empty.
     */
    protected View createContentView() {
        return null;
    }

    public ShareDialog setCancelOnTouchOutside(boolean status) {
        cancelOnTouchOutside = status;
        return this;
    }

    @Override
    public void dismiss() {
        // Does nothing unless show() ran first. The views are marked invisible at once so they
        // stay hidden after the exit animations, and the real dismissal waits for the panel's
        // animation to end.
        if (!readyToShow) {
            Animation exitAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.share_to_middle);
            exitAnimation.setAnimationListener(new DismissAnimationListener());
            contentLayout.startAnimation(exitAnimation);
            backgroundView.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.share_fade_out));
            contentLayout.setVisibility(View.INVISIBLE);
            backgroundView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void show() {
        if (readyToShow) {
            super.show();
            backgroundView.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.share_fade_in));
            contentLayout.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.share_from_middle));
            contentLayout.setVisibility(View.VISIBLE);
            backgroundView.setVisibility(View.VISIBLE);
            readyToShow = false;
        }
    }

    private class DismissAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation arg0) {
            // Calls Dialog.dismiss directly, since this class's dismiss() only starts the
            // animation.
            ShareDialog.super.dismiss();
            readyToShow = true;
            onDismissed();
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationStart(Animation arg0) {

        }
    }

    /**
     * Runs after the window is really gone and readyToShow is true again, so a subclass may show
     * the dialog again from here.
     */
    protected void onDismissed() {
    }

}
