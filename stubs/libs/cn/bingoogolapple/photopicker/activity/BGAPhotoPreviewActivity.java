// Stand-in for the BGAPhotoPicker fork (cn.bingoogolapple.photopicker, not served here): shows
// the photos one at a time (tap for the next). A long press is the fork's "report": it returns
// RESULT_OK with the update id given to the builder. saveImgDir is only kept (no download here).
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class BGAPhotoPreviewActivity extends Activity {
    public static final String EXTRA_UPDATE_ID = "updateId"; // the key HomeActivity reads the result with
    private static final String EXTRA_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_POSITION = "EXTRA_CURRENT_POSITION";
    private static final String EXTRA_SAVE_DIR = "EXTRA_SAVE_IMG_DIR";

    private ArrayList<String> photos;
    private int position;
    private ImageView imageView;
    private TextView counter;

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPreviewActivity.class);
        }

        public IntentBuilder saveImgDir(File saveImgDir) {
            intent.putExtra(EXTRA_SAVE_DIR, saveImgDir);
            return this;
        }

        public IntentBuilder previewPhoto(String photoPath) {
            ArrayList<String> one = new ArrayList<>();
            one.add(photoPath);
            intent.putStringArrayListExtra(EXTRA_PHOTOS, one);
            return this;
        }

        public IntentBuilder previewPhotos(ArrayList<String> photoPaths) {
            intent.putStringArrayListExtra(EXTRA_PHOTOS, photoPaths);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            intent.putExtra(EXTRA_POSITION, currentPosition);
            return this;
        }

        // The fork's builder call carrying the id of the update whose photos are shown; known only
        // by the short name the app calls.
        public IntentBuilder f(Long updateId) {
            intent.putExtra(EXTRA_UPDATE_ID, updateId);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        root.addView(counter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!photos.isEmpty()) {
                    // Wraps to the first photo after the last; the library moves between photos by
                    // swiping, and a tap there shows or hides its title bar instead.
                    position = (position + 1) % photos.size();
                    show();
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent data = new Intent();
                if (getIntent().hasExtra(EXTRA_UPDATE_ID)) {
                    data.putExtra(EXTRA_UPDATE_ID, getIntent().getSerializableExtra(EXTRA_UPDATE_ID));
                }
                setResult(RESULT_OK, data);
                finish();
                return true;
            }
        });
        show();
    }

    private void show() {
        if (position < 0 || position >= photos.size()) {
            return;
        }
        counter.setText((position + 1) + "/" + photos.size());
        Glide.with(this).load(photos.get(position)).into(imageView);
    }
}
