/*
 * Handles a file-list reply for a ProfileActivity: each returned file is appended to the
 * activity's photoFiles, their ids are joined into photoFileIds, and savePhotoOrder then sends
 * them along with fileIds. An empty or missing list only closes the tip dialog, and a failure
 * shows the error message.
 */
package net.valterio.elife.view.member.profile;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.api.response.CommonFileListRESP;
import net.valterio.elife.bean.CommonFiles;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.exception.OkHttpException;

class CommonFilesListener implements DisposeBusinessDataListener {
    /**
     * Handed to savePhotoOrder, which adds these entries to the photo grid once the server accepts
     * the ids.
     */
    public ArrayList fileIds;

    public ProfileActivity activity;

    @Override
    public void onSuccess(Object responseObj) {

        CommonFileListRESP commonFileListRESP = (CommonFileListRESP) responseObj;
        List<CommonFiles> commonFilesList = commonFileListRESP.getResultObject().getCommonFiles();
        if (commonFilesList != null && commonFilesList.size() > 0) {
            StringBuffer idBuffer = new StringBuffer();
            for (CommonFiles commonFiles : commonFilesList) {
                idBuffer.append(commonFiles.getCfId());
                idBuffer.append(",");
                activity.photoFiles.add(commonFiles);
            }
            // For ids 7 and 9 the buffer holds "7,9," before the trailing comma is cut.
            String ids = idBuffer.toString();
            // 去掉末尾的逗号
            activity.photoFileIds = ids.substring(0, ids.length() - 1);

            activity.savePhotoOrder(fileIds);
        } else {
            activity.dismissTipDialog();
        }
    }

    @Override
    public void onFailure(OkHttpException failuer) {
        activity.showTipThenDismiss(failuer.getEmsg().toString());
    }
}
