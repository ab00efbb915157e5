// Stand-in for BGAPhotoPicker (cn.bingoogolapple.photopicker; the served 1.1.9 is older than the
// calls the app makes): holds the folder where photos taken with the camera are to go.
package cn.bingoogolapple.photopicker.util;

import java.io.File;

public class BGAPhotoHelper {
    private final File cameraFileDir;

    public BGAPhotoHelper(File cameraFileDir) {
        // The folder is only stored, not created; the library's constructor makes the folder when
        // it does not exist.
        this.cameraFileDir = cameraFileDir;
    }
}
