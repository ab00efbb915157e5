// Stand-in for android-gif-drawable (pl.droidsonroids.gif): the served library decodes through a
// native (bionic) library that cannot load on the JVM. This one shows the GIF's first frame, still;
// the playback speed is only kept.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {
    private float speed = 1f;

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        super(null, decode(assets, assetName));
    }

    /**
     * BitmapFactory gives null for data it cannot decode, so such an asset yields an empty
     * drawable here, while the library throws an IOException.
     */
    private static android.graphics.Bitmap decode(AssetManager assets, String assetName) throws IOException {
        InputStream in = assets.open(assetName);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    public void setSpeed(float factor) {
        speed = factor;
    }
}
