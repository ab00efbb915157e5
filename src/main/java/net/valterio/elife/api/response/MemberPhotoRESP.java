/*
 * Response model for MemberPhotos entries reached as resultObject, then photos, then records. Both
 * the holder level and the list level have setters.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.MemberPhotos;

public class MemberPhotoRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private ResultPhotoList photos;

        public ResultPhotoList getPhotos() {
            return photos;
        }

        public void setPhotos(ResultPhotoList photos) {
            this.photos = photos;
        }
    }

    public class ResultPhotoList implements Serializable {
        public List<MemberPhotos> records;

        public List<MemberPhotos> getResult() {
            return records;
        }

        /**
         * Writes the records field, so a list set here is what getResult and the public records
         * field then return.
         */
        public void setResult(List<MemberPhotos> result) {
            this.records = result;
        }
    }
}
