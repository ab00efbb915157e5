// Stand-in for BGAPhotoPicker (net.bingoogolapple.photopicker, not served here): holds the folder
// where photos taken with the camera are to go.
package net.bingoogolapple.photopicker.util;

import java.io.File;

public class BGAPhotoHelper {
    private final File cameraFileDir;

    public BGAPhotoHelper(File cameraFileDir) {
        this.cameraFileDir = cameraFileDir;
    }
}
