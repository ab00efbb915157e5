// Stand-in for the Agora RTM SDK 1.x (io.agora.rtm): not served here, and the real one is native
// and needs Agora's signalling service. Only a type in the app's listener methods: no messages or
// channels are delivered here.
package io.agora.rtm;

/**
 * Empty here, while the SDK's file message carries its media id, file name and size.
 */
public class RtmFileMessage extends RtmMessage {
}
