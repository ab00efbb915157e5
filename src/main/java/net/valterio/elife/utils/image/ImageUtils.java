/*
 * Plugs file-copying engines into the picture selector's hooks. copyImage streams a content uri or
 * file path into a destination file. The crop and edit engines call it and then feed results back
 * through fragment.onActivityResult, as if another activity had returned. The compress engine
 * reports no output for each source, and the sandbox engine delegates to SandboxTransformUtils.
 * The camera listener starts the system camera with an output uri taken from the selector's
 * config. getEditOutputPath and buildEditOptions supply the arguments for the edit listener.
 */
package net.valterio.elife.utils.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.Crop;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCameraInterceptListener;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;
import com.luck.picture.lib.utils.MediaStoreUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.luck.picture.lib.utils.SandboxTransformUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Engines for the picture selector. The build has no crop or compress library (the selector's
 * crop module is not served), so cropping and editing hand the picked images back unchanged
 * (copied to a file), and compressing keeps the originals.
 */
public class ImageUtils {

    // Folder for edited images
    public static String getEditOutputPath(Context context) {
        File dir = new File(context.getFilesDir(), "Sandbox");
        // The mkdirs result is ignored; it returns false when the folder already exists, as it
        // does on every call after the first.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    // Options for an image editor; none apply while no editor is served
    public static Bundle buildEditOptions(Context context) {
        // Returns an empty Bundle; MeOnMediaEditInterceptListener takes it in its constructor but
        // does not store it.
        return new Bundle();
    }

    // Copies an image (content uri or file path) into dest and returns dest's path
    public static String copyImage(Context context, String path, File dest) throws IOException {
        // Content uris are opened through the ContentResolver and anything else as a plain file
        // path; a missing file throws FileNotFoundException, which is an IOException.
        InputStream in = PictureMimeType.isContent(path)
                ? context.getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path);
        PictureFileUtils.writeFileFromIS(in, new FileOutputStream(dest));
        return dest.getAbsolutePath();
    }

    /**
     * Answers the selector as a crop tool would: one image comes back as an output uri, several as
     * a JSON array of output paths.
     */
    public static class ImageFileCropEngine implements CropFileEngine {
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            Context context = fragment.requireContext();
            // destinationUri is used only through its path, so it must be a file uri.
            File dest = new File(destinationUri.getPath());
            Intent result = new Intent();
            try {
                // With one source the result has the single-crop shape: the destination uri
                // itself.
                if (dataSource.size() == 1) {
                    copyImage(context, dataSource.get(0), dest);
                    result.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
                } else {
                    JSONArray outputs = new JSONArray();
                    for (int i = 0; i < dataSource.size(); i++) {
                        // Several sources get index-prefixed names beside dest, e.g. crop.jpg
                        // gives 0_crop.jpg and 1_crop.jpg, so the copies never overwrite each
                        // other.
                        File file = new File(dest.getParent(), i + "_" + dest.getName());
                        // Each array entry is an object with one outPutPath key that holds the
                        // copied file's absolute path.
                        outputs.put(new JSONObject().put("outPutPath", copyImage(context, dataSource.get(i), file)));
                    }
                    result.putExtra(MediaStore.EXTRA_OUTPUT, outputs.toString());
                }
                // The result goes straight to the fragment's onActivityResult with the same
                // request code; no activity is started.
                fragment.onActivityResult(requestCode, Activity.RESULT_OK, result);
            } catch (IOException | JSONException e) {
                // A failed copy or JSON build reports RESULT_CROP_ERROR with the exception as the
                // error extra; files already copied stay on disk.
                fragment.onActivityResult(requestCode, Crop.RESULT_CROP_ERROR, result.putExtra(Crop.EXTRA_ERROR, e));
            }
        }
    }

    // Reports every image with no compressed path, so the selector keeps the original
    public static class ImageFileCompressEngine implements CompressFileEngine {
        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            // The callback runs once per source, in order, before this method returns.
            for (Uri uri : source) {
                // The selector knows each image by its content uri or by its file path
                call.onCallback(PictureMimeType.isContent(uri.toString()) ? uri.toString() : uri.getPath(), null);
            }
        }
    }

    // Copies each picked file into the app's sandbox; uploads read LocalMedia.getSandboxPath()
    public static class MeSandboxFileEngine implements UriToFileTransformEngine {
        @Override
        public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
            // The copy runs on the calling thread, and its result is reported under the original
            // srcPath as the key.
            call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
        }
    }

    // Opens the system camera; the selector reads the photo from the uri it makes here
    public static class MeOnCameraInterceptListener implements OnCameraInterceptListener {
        @Override
        public void openCamera(Fragment fragment, int cameraMode, int requestCode) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The output uri is created before the camera starts, using the selector's global
            // config.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStoreUtils.createCameraOutImageUri(
                    fragment.requireContext(), SelectorProviders.getInstance().getSelectorConfig()));
            // Starting from the fragment sends the camera's result back to that fragment under the
            // same request code.
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    // Hands the image back unedited, as a copy in outputCropPath
    public static class MeOnMediaEditInterceptListener implements OnMediaEditInterceptListener {
        public String outputCropPath;

        /**
         * options are accepted to fit the call site and then ignored.
         */
        public MeOnMediaEditInterceptListener(String outputCropPath, Bundle options) {
            this.outputCropPath = outputCropPath;
        }

        @Override
        public void onStartMediaEdit(Fragment fragment, LocalMedia currentLocalMedia, int requestCode) {
            // The millisecond clock makes each name different, e.g. EDIT_<millis>.jpg; the
            // extension is always .jpg whatever the source type.
            File dest = new File(outputCropPath, "EDIT_" + System.currentTimeMillis() + ".jpg");
            try {
                copyImage(fragment.requireContext(), currentLocalMedia.getAvailablePath(), dest);
                // On success a file uri to the copy comes back under EXTRA_OUTPUT with RESULT_OK.
                fragment.onActivityResult(requestCode, Activity.RESULT_OK,
                        new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dest)));
            } catch (IOException e) {
                // On failure only the stack trace is printed, and onActivityResult is not called.
                e.printStackTrace();
            }
        }
    }
}
