/*
 * Builds a grid of twelve emoji named emoji_1 to emoji_12 and opens a share dialog for the one
 * that is tapped. The tapped position goes from the adapter's click listener into the dialog and
 * its selection listener. That listener maps a button id to a target package and calls shareEmoji.
 * shareEmoji turns the position back into a raw resource name and sends that resource's
 * android.resource Uri in a send intent limited to the chosen package.
 */
package com.syneno.blur.image.beauty.artactvity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syneno.blur.image.beauty.R;
import com.syneno.blur.image.beauty.adapter.EmojiAdapter;
import com.syneno.blur.image.beauty.model.EmojiItem;

import java.util.ArrayList;

/**
 * Emoji screen: a three-column grid of emoji from raw resources. A tap shows the emoji in a
 * ShareEmojiDialog, whose buttons send it to the messaging app, WhatsApp or Facebook.
 */
public class EmojiActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate and read by index by both the dialog and shareEmoji, so a grid
     * position is also a valid index here.
     */
    private ArrayList<EmojiItem> emojis = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji);
        // i runs from 1 to 12 inclusive, giving emoji_1 to emoji_12; each name must be a raw
        // resource, because shareEmoji builds its Uri from it.
        for (int i = 1; i <= 12; i++) {
            emojis.add(new EmojiItem("emoji_" + i));
        }
        RecyclerView emojiList = findViewById(R.id.emoji_recycle);
        emojiList.setLayoutManager(new GridLayoutManager(this, 3));
        EmojiAdapter adapter = new EmojiAdapter(emojis, this);
        emojiList.setAdapter(adapter);
        adapter.setOnEmojiClickListener(new EmojiAdapter.OnEmojiClickListener() {
            @Override
            public void onItemClick(final int pos) {
                ShareEmojiDialog dialog = new ShareEmojiDialog(EmojiActivity.this, new ShareEmojiDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int id) {
                        switch (id) {
                            case R.id.share_msg:
                                // The platform returns null when no default SMS app is set, and
                                // setPackage(null) then leaves the intent open to any matching
                                // app.
                                shareEmoji(pos, Telephony.Sms.getDefaultSmsPackage(EmojiActivity.this));
                                break;
                            case R.id.share_wa:
                                shareEmoji(pos, "com.whatsapp");
                                break;
                            case R.id.share_fb:
                                shareEmoji(pos, "com.facebook.katana");
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.loadEmoji(emojis, pos);
                dialog.show();
            }
        });

        findViewById(R.id.emoji_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sends the raw resource of the emoji at pos to the app with the given package.
     */
    private void shareEmoji(int pos, String targetPackage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + getPackageName() + "/raw/" + emojis.get(pos).getResName()));
        intent.setPackage(targetPackage);
        startActivity(intent);
    }
}
