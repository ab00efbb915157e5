// Stand-in for android-gif-drawable (pl.droidsonroids.gif): the served library needs a native
// (bionic) library that cannot load on the JVM. A plain ImageView; a GifDrawable set on it shows
// its first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
