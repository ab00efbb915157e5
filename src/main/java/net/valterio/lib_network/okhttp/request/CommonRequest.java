/*
 * Turns a URL and RequestParams into OkHttp Requests: GET with query parameters, a urlencoded form
 * POST, or a multipart POST. Both multipart variants go through buildMultipart. It adds each
 * string param as a form part and each file param as a file part under the file's name, and it
 * optionally re-encodes images as JPEG.
 */
package net.valterio.lib_network.okhttp.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the requests RequestCenter sends. The auth and client headers are added by
 * CommonOkHttpClient.
 */
public class CommonRequest {

    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private static final MediaType JPEG_TYPE = MediaType.parse("image/jpeg");

    /**
     * GET with the params in the query string. params may be null.
     */
    public static Request buildGet(String url, RequestParams params) {
        // addQueryParameter percent-encodes keys and values, so raw strings can go in params.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(urlBuilder.build()).get().build();
    }

    /**
     * POST with a form body (application/x-www-form-urlencoded). params may be null.
     */
    public static Request buildPost(String url, RequestParams params) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                // FormBody.Builder.add URL-encodes each name and value.
                bodyBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(bodyBuilder.build()).build();
    }

    /**
     * POST multipart/form-data with the string params and the files as they are.
     */
    public static Request buildMultipartPost(String url, RequestParams params) {
        return buildMultipart(url, params, false);
    }

    /**
     * POST multipart/form-data like buildMultipartPost, but each file that decodes as an image is
     * sent re-encoded as JPEG at quality 80. Other files are sent as they are.
     */
    public static Request buildCompressedMultipartPost(String url, RequestParams params) {
        return buildMultipart(url, params, true);
    }

    private static Request buildMultipart(String url, RequestParams params, boolean compress) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Unlike buildGet and buildPost, params must not be null here.
        for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
            bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : params.fileParams.entrySet()) {
            File file = entry.getValue();
            // decodeFile returns null for a file that is not a decodable image, and such files
            // take the as-is path below.
            Bitmap bitmap = compress ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
            RequestBody fileBody;
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The whole image is decoded at full size in memory, then written as JPEG at
                // quality 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                // The JPEG bytes are held in memory, while the as-is branch sends from the file.
                fileBody = RequestBody.create(JPEG_TYPE, out.toByteArray());
            } else {
                fileBody = RequestBody.create(FILE_TYPE, file);
            }
            // The part keeps the original file name even when the content was re-encoded, e.g.
            // "a.png" sent as image/jpeg.
            bodyBuilder.addFormDataPart(entry.getKey(), file.getName(), fileBody);
        }
        return new Request.Builder().url(url).post(bodyBuilder.build()).build();
    }
}
