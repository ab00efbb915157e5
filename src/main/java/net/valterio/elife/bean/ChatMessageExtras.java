/*
 * Bean holding the extra data attached to one chat message: text, a location, a type, a size, an
 * audio duration and a file's name, remote path and id. It is filled through setters and read back
 * through the few getters it has.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

/**
 * The "extras" JSON of a chat message.
 */
public class ChatMessageExtras implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msg;

    /**
     * latitude, longitude and duration are primitives, so when never set they hold 0 rather than
     * null.
     */
    private double latitude;

    private double longitude;

    private String type;

    private Size size;

    /**
     * Audio length in seconds.
     */
    private long duration;

    private String fileName;

    private String fileRemotePath;

    private Long fileId;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * latitude, longitude, type, size and fileId have setters but no getters in this class.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileRemotePath() {
        return fileRemotePath;
    }

    public void setFileRemotePath(String fileRemotePath) {
        this.fileRemotePath = fileRemotePath;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    /**
     * A width and height pair; both are write-only here and default to 0.
     */
    public static class Size implements Serializable {

        private static final long serialVersionUID = 1L;

        private int width;

        private int height;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
