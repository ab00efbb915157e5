// Stand-in for the Agora RTM SDK 1.x (io.agora.rtm): not served here, and the real one is native
// and needs Agora's signalling service. An invitation this client sends; made by
// RtmCallManager.createLocalInvitation.
package io.agora.rtm;

public class LocalInvitation {
    private final String calleeId;
    private String content;
    private String channelId;
    RtmCallManager sender;
    RtmCallManager receiver;
    RemoteInvitation remote;
    boolean ended;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
