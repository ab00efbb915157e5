// Stand-in for XUI (com.xuexiang.xui, not served here): the default Glide options for preview
// images.
package com.xuexiang.xui.widget.imageview.preview.loader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideMediaLoader {
    public static RequestOptions getRequestOptions() {
        return new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }
}
