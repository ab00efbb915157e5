/*
 * Message button kinds: voice, text, emotion image and other.
 */
package net.valterio.elife.utils;

public enum MessageBtnType {
    MsgBtnVoice,//语音
    MsgBtnText,//文字
    MsgBtnEmotion,//表情图
    MsgBtnOther;
}
