/*
 * Turns a FileApi response into a single file URL for a ChatActivity.OnFilePathListener. It reads
 * the result object's urlMap and collects every value in key order. Exactly one URL goes to
 * onFilePathResolved, while zero or several URLs, a parse error, or a request failure go to
 * onNoFilePath.
 */
package net.valterio.elife.view.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.valterio.elife.api.FileApi;
import net.valterio.elife.api.response.UrlMapRESP;
import net.valterio.lib_network.okhttp.exception.OkHttpException;

import org.json.JSONObject;

class FilePathOnClickListener
        implements FileApi.OnClickListener {

    /**
     * Set by the caller before the request completes, since both callbacks report through it.
     */
    public ChatActivity.OnFilePathListener filePathListener;

    @Override
    public void onSuccess(Object returnObj) {

        // The result object's string form is parsed again as JSON with a top-level urlMap object,
        // and only its values are kept.
        String contentString = ((UrlMapRESP) returnObj).getResultObject().toString();
        final List<String> urlList = new ArrayList<>();

        try {
            JSONObject urlMapObj = new JSONObject(contentString);
            JSONObject jsonObject = urlMapObj.getJSONObject("urlMap");
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                urlList.add(value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (urlList.size() == 1) {
           if(filePathListener != null){
               filePathListener.onFilePathResolved(urlList.get(0));
               return;
           }
        }
        filePathListener.onNoFilePath();

    }


    @Override
    public void onFailure(OkHttpException failuer) {
        filePathListener.onNoFilePath();
    }
}
