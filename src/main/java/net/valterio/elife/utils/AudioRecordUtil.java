/*
 * Records microphone audio into an AMR file named by a fresh UUID under saveDir. While it records,
 * refreshUI polls the peak amplitude every interval milliseconds through the handler and reports
 * it in decibels, with the elapsed seconds. stopRecording reports the duration, path and file
 * name; cancelRecording releases the recorder and deletes the file. A listener must be set before
 * start or stop, since the error and finish callbacks are called on it directly.
 */
package net.valterio.elife.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

import net.valterio.lib_common_ui.utils.FLLog;
import net.valterio.lib_common_ui.utils.FLUtil;

public class AudioRecordUtil {
    public final String tag = "jordan";
    /**
     * The file name is appended with no separator, so this directory string must end with one.
     */
    public String saveDir;
    public MediaRecorder recorder ;
    public String outputPath;
    public long startTime;
    public long stopTime;
    public OnAudioStatusUpdateListener statusListener;

    public String fileName;

    /**
     * Once recorder is null here, the polling loop also ends at its next tick.
     */
    public void cancelRecording() {
        if(recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped at once, nothing was recorded; the file is deleted below all the same.
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists())
                file.delete();
        }
        outputPath = null;
    }


    public interface OnAudioStatusUpdateListener {
        /**
         * seconds is the whole-second duration, and audioUrl is the local file path written to.
         */
        void onRecordFinished(long seconds, String audioUrl, String fileName);

        void onAmplitudeChanged(double amplitude, long recordingTime);// 录音分贝改变
        void onRecordError();
    }

    /**
     * 设置录音状态监听
     */
    public void setStatusListener(OnAudioStatusUpdateListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the object must
     * be built on a thread that has one, usually the main thread.
     */
    public final Handler handler = new Handler();
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            refreshUI();
        }
    };

    public int referenceAmplitude = 1;
    /**
     * Delay in milliseconds between amplitude polls.
     */
    public int interval = 100;

    public AudioRecordUtil() {
        this(DataUtils.getCacheDir());
    }

    public AudioRecordUtil(String dir) {
        saveDir = dir;
    }

    /**
     * 开始录音
     */
    public void startRecording(Context context) {
        // An existing recorder is reused; after a stop or cancel it is null, so a new one is made.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        try {
            // MediaRecorder requires this order: audio source, then output format, then encoder.
            // Any other order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            fileName = FLUtil.generateUuid() +".amr";
            outputPath = saveDir + fileName ;// 自定义目录
            recorder.setOutputFile(outputPath);
            // 10 × 60 × 1000 = 600000 ms, a ten-minute cap.
            recorder.setMaxDuration(10 * 60 * 1000);
            recorder.prepare();
            recorder.start();

            startTime = System.currentTimeMillis();// 存储录音开始时间。统计时间
            // This first call starts the polling loop, which reposts itself until recorder becomes
            // null.
            refreshUI();
        } catch (IllegalStateException | IOException e) {
            // On failure the recorder is released and cleared, so the next start builds a fresh
            // one.
            recorder.release();
            recorder = null;
            statusListener.onRecordError();

        }
    }

    /**
     * 停止录音
     */

    public long stopRecording() {
        if (recorder == null) {
            return 0L;
        }
        try {
            stopTime = System.currentTimeMillis();// 存储录音结束时间。统计时间
            recorder.setOnErrorListener(null);
            recorder.setPreviewDisplay(null);
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            // Elapsed milliseconds: the listener gets whole seconds by truncation (2999 ms → 2),
            // while the method returns the milliseconds.
            long time = stopTime - startTime;

            statusListener.onRecordFinished(time / 1000, outputPath, fileName);
            outputPath = "";
            return stopTime - startTime;
        } catch (Exception e) {
            e.printStackTrace();
            // stop throws when called right after start; the recorder is let go of all the same.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return 0L;
        }
    }

    /**
     * 定时频率
     */
    public final void refreshUI() {
        // Stops the polling loop: without a recorder nothing is reposted.
        if(recorder == null)return;
        try {
            // With referenceAmplitude = 1, an amplitude of 1000 gives 20·log10(1000) = 60 dB. Ratios
            // of 1 or less are skipped, since their log would be 0 or negative (and -infinity for 0).
            double ratio = (double) recorder.getMaxAmplitude() / referenceAmplitude;
            if (ratio > 1) {
                double db = 20 * Math.log10(ratio);// 分贝
                FLLog.logInfo("db======" + db);
                if (null != statusListener) {
                    statusListener.onAmplitudeChanged(db, (System.currentTimeMillis() - startTime) / 1000);
                }
            }
            // Reposted even when the ratio was skipped, so polling goes on through silence.
            handler.postDelayed(pollRunnable, interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
