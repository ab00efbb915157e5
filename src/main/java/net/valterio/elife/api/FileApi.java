/*
 * Sends file uploads through RequestCenter's multipart posts, all expecting a CommonFileListRESP.
 * uploadCompressedFiles and uploadFileList share the FILE_LIST endpoint and differ only in calling
 * postCompressedMultipart versus postMultipart, while uploadFiles targets FILES.
 */
package net.valterio.elife.api;

import net.valterio.elife.api.response.CommonFileListRESP;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class FileApi {

    public static void uploadFiles(RequestParams params,
                                DisposeBusinessDataListener reqCallBack) {
        RequestCenter.postMultipart(RequestCenter.HttpConstants.FILES, params, CommonFileListRESP.class, reqCallBack);
    }

    public static void uploadCompressedFiles(RequestParams params,
                                 DisposeBusinessDataListener reqCallBack) {
        RequestCenter.postCompressedMultipart(RequestCenter.HttpConstants.FILE_LIST, params, CommonFileListRESP.class, reqCallBack);
    }

    public static void uploadFileList(RequestParams params,
                                         DisposeBusinessDataListener reqCallBack) {
        RequestCenter.postMultipart(RequestCenter.HttpConstants.FILE_LIST, params, CommonFileListRESP.class, reqCallBack);
    }

    /**
     * This is the callback FileApiListener relays to once its listener field is set.
     */
    public interface OnClickListener {
        void onFailure(OkHttpException reason);
        void onSuccess(Object responseObj);
    }
}
