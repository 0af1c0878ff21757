/*
 * Shows a centred share dialog with three share buttons and a title image, and reports which view
 * was tapped only after the exit animation has finished. A tap records the view and starts the
 * dismissal. onDismissed then passes that view's id to the listener and clears it, so closing by
 * touching outside reports nothing.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.model.EmojiItem;

import java.util.ArrayList;

public class ShareEmojiDialog extends ShareDialog implements View.OnClickListener {
    private LinearLayout emojiLayout;
    private View clickedView = null;
    ImageView titleImage;
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        public void onItemSelected(int id);
    }

    public ShareEmojiDialog(Context context, OnItemSelectedListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.VERTICAL);
        setCancelOnTouchOutside(true);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {

        // Runs from the ShareDialog constructor, before this class's field initializers and
        // constructor body. So listener is still null here, and the fields set here must keep no
        // initializer or they would be reset afterwards.
        emojiLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_share_emoji, null);

        ImageView share_msg = emojiLayout.findViewById(R.id.share_msg);
        ImageView share_wa = emojiLayout.findViewById(R.id.share_wa);
        ImageView share_fb = emojiLayout.findViewById(R.id.share_fb);
        titleImage = emojiLayout.findViewById(R.id.iv_title);

        share_msg.setOnClickListener(this);
        share_wa.setOnClickListener(this);
        share_fb.setOnClickListener(this);
        titleImage.setOnClickListener(this);
        return emojiLayout;
    }

    public void loadEmoji(ArrayList<EmojiItem> emojiItems, int index) {
        Glide.with(context).load(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + emojiItems.get(index).getResName())).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(titleImage);
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();

        if (clickedView != null) {
            listener.onItemSelected(clickedView.getId());
            clickedView = null;
        }
    }

    @Override
    public void onClick(View view) {
        // dismiss() only starts the animation, so clickedView is set before onDismissed reads it.
        dismiss();
        clickedView = view;
    }
}
