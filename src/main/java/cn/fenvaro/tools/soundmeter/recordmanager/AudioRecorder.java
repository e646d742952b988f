/*
 * Records microphone audio into AMR_NB segment files, one new file per startRecording call, so a
 * pause and resume leaves several segments that stopRecording later joins into one file named from
 * the session start time. While recording, a HandlerThread running RecordHandler calls
 * sampleAmplitude every 50 ms, turning the recorder's peak amplitude into a smoothed, stepped dB
 * level sent to both listeners. Calls go start, then any pause/start pairs, then stop:
 * pauseRecording relies on the handler made by startRecording, and stopRecording hands a copy of
 * the segment list to the handler thread to merge and delete. recordStartTime and outputPath are
 * static, so all instances share them.
 */
package cn.fenvaro.tools.soundmeter.recordmanager;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.soundmeter.util.AmplitudeSmoother;
import app.soundmeter.util.RecordFileUtils;
import app.soundmeter.util.TimeFormat;
import pro.ProStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class AudioRecorder implements MediaRecorder.OnErrorListener{
    /**
     * Set to null by every pause, stop and failed start, so each segment after a pause is written
     * by a new MediaRecorder.
     */
    private MediaRecorder recorder;
    /**
     * Written by finishRecording on the handler thread and read through getOutputPath; it keeps
     * the last saved path until the next save.
     */
    private static String outputPath;
    /**
     * Wall-clock start of the session in ms; it is set only when firstStart is true, so resuming
     * after a pause keeps the first start.
     */
    public static long recordStartTime;

    /**
     * Runs on the HandlerThread's looper, so amplitude sampling and the posted finishRecording run
     * off the caller's thread. stopped is set from the caller's thread to make queued sampling
     * messages do nothing after a pause or stop.
     */
    private static class RecordHandler extends Handler {
        private boolean stopped;
        private final AudioRecorder recorder;

        RecordHandler(Looper looper, AudioRecorder recorder) {
            super(looper);
            this.recorder = recorder;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only sampling tick; any other message is ignored.
            if (msg.what == 1 && !stopped) {
                recorder.sampleAmplitude();
            }
        }
    }

    private HandlerThread thread;
    private RecordHandler handler;
    private final Context context;
    private RecordListener listener;
    /**
     * Gets one temp path per startRecording call. The path is added before prepare, so a start
     * that fails still leaves its path here, to be merged or deleted at stop.
     */
    private final List<String> segmentPaths = new ArrayList<>();
    private final StatusListener statusListener;
    /**
     * Curve time in ms of the next point to emit; 0 means no point has been emitted yet this
     * session. Each emitted point adds 200, and stopRecording resets it.
     */
    private long nextSampleTime = 0;
    /**
     * While true, the next successful start resets recordStartTime, pauseTime and pausedDuration;
     * stopRecording sets it back to true.
     */
    public boolean firstStart = true;

    public AudioRecorder(Context context, StatusListener listener) {
        this.context = context;
        this.statusListener = listener;
    }

    /**
     * Gives an empty file at the path, replacing any old one. A failed create is only printed, and
     * the returned File is never null.
     */
    private File createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * A thrown exception ends the loop early and leaves the list uncleared.
     */
    private void deleteFiles(List<String> paths) {
        try {
            for (String path : paths) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
            paths.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Segment files are deleted whether or not they were merged. segmentPaths and recordStartTime
     * are the stop's own copies, so a new start before this runs keeps its segment and time.
     */
    private void finishRecording(boolean needSave, List<String> segmentPaths, long recordStartTime) {
        if (needSave) {
            // The name comes from the session start time alone, so a second save with the same
            // formatted time replaces the first file through createFile.
            outputPath = RecordFileUtils.getFilePath(context, TimeFormat.formatTime(recordStartTime));
            mergeSegments(segmentPaths);
        }
        if (segmentPaths != null && segmentPaths.size() > 0) {
            deleteFiles(segmentPaths);
            segmentPaths.clear();
        }
    }

    /**
     * Joins the segments into outputPath and sends status 4 on success; every failure path calls
     * handleFailure and returns before that. A null or empty list returns with no status at all.
     */
    private void mergeSegments(List<String> segmentPaths) {
        try {
            if (segmentPaths == null) {
                return;
            }
            if (segmentPaths.size() <= 0) {
                return;
            }
            // createFile never returns null, so the outputFile null checks below always pass.
            File outputFile = createFile(outputPath);
            if (segmentPaths.size() == 1) {
                File file = new File(segmentPaths.get(0));
                if (!file.exists()) {
                    handleFailure();
                    return;
                }
                FileOutputStream fos = null;
                if (outputFile != null) {
                    try {
                        fos = new FileOutputStream(outputFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        handleFailure();
                        return;
                    }
                    if (fos != null) {
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(file);
                            // Each segment is read into one buffer sized from available(). A very
                            // large file can throw the OutOfMemoryError caught below. An empty
                            // file gives an empty buffer, and read into it returns 0, never -1.
                            byte[] buffer = new byte[fis.available()];
                            int len = buffer.length;
                            // Example: a 1000-byte segment gives a 1000-byte buffer; the first
                            // read fills it and 1000 bytes are written, then the next read returns
                            // -1 and the loop ends.
                            while (fis.read(buffer) > 0) {
                                fos.write(buffer, 0, len);
                            }
                            fis.close();
                        } catch (IOException | OutOfMemoryError e) {
                            IOUtils.closeQuietly(fis);
                            IOUtils.closeQuietly(fos);
                            handleFailure();
                            e.printStackTrace();
                            return;
                        }
                        // A failing close is reported as a failure even though the bytes were
                        // already written.
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            handleFailure();
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            } else {
                if (segmentPaths.size() > 1 && outputFile != null) {
                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(outputFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        fos = null;
                        handleFailure();
                        return;
                    }
                    if (fos != null) {
                        FileInputStream fis = null;
                        try {
                            // fis is reused for each segment, so on an exception only the segment
                            // open at that moment is closed here. A missing segment throws
                            // FileNotFoundException and fails the merge.
                            for (int i = 0; i < segmentPaths.size(); i++) {
                                File file = new File(segmentPaths.get(i));
                                fis = new FileInputStream(file);
                                byte[] buffer = new byte[fis.available()];
                                int len = buffer.length;
                                // Only the first segment keeps its AMR file header. Each later
                                // segment drops its first 6 bytes (the AMR header length), so the
                                // joined file has one header followed by plain frames. A later
                                // segment of 6 bytes or less holds no frames and adds nothing.
                                if (i == 0) {
                                    while (fis.read(buffer) > 0) {
                                        fos.write(buffer, 0, len);
                                    }
                                } else {
                                    // 后续分段跳过6字节的文件头
                                    while (len > 6 && fis.read(buffer) > 0) {
                                        // Example: a 506-byte later segment fills the buffer in
                                        // one read, and 500 bytes are written from offset 6.
                                        fos.write(buffer, 6, len-6);
                                    }
                                }
                                fis.close();
                            }
                        } catch (IOException | OutOfMemoryError e) {
                            IOUtils.closeQuietly(fis);
                            IOUtils.closeQuietly(fos);
                            handleFailure();
                            return;
                        }
                        try {
                            fos.close();
                        } catch (IOException e) {
                            handleFailure();
                            return;
                        }
                    }
                }
            }
        } catch (OutOfMemoryError error){
            handleFailure();
            error.printStackTrace();
            return;
        }
        // Reached only when no failure path returned earlier.
        statusListener.onStatus(4, 0, 0);
    }

    /**
     * When called from mergeSegments this runs on the handler thread, so both listeners hear of
     * the failure there.
     */
    private void handleFailure() {
        if (listener != null) {
            listener.onFailure();
        }
        statusListener.onStatus(5, 0, 0);
    }

    /**
     * Sends the state value together with the pro flag; startRecording passes 1 and is the only
     * caller here. A SecurityException is only printed.
     */
    private void broadcastState(int value) {
        try {
            Intent intent = new Intent("fenvaro.app.tools.soundmeter.noisedetector.broadcast");
            intent.putExtra("is_change_ui", value);
            intent.putExtra("is_pro_version", ProStatus.isProVersion());
            context.sendBroadcast(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Total ms spent paused since the first start of the session; startRecording adds each gap.
     */
    public long pausedDuration = 0;
    /**
     * Time of the last pause. On a first start it is set to the start time, so that start adds 0
     * to pausedDuration.
     */
    private long pauseTime = 0;

    /**
     * Runs on the handler thread every 50 ms but emits at most one point per 200 ms of recorded
     * time. pausedDuration holds the total paused time, so elapsedTime leaves out pauses.
     * Example: start at 0, 3000 ms paused, now 10000, elapsed 7000.
     */
    private void sampleAmplitude() {
        // Returning here skips the reschedule at the end, which ends the 50 ms polling loop until
        // startRecording sends message 1 again.
        if (handler == null) {
            return;
        }
        if (handler.stopped) {
            return;
        }
        int maxAmplitude = 0;
        long elapsedTime = System.currentTimeMillis() - recordStartTime - pausedDuration;

        // The first point is emitted as soon as a positive level is read, whatever the elapsed
        // time; a read of 0 keeps nextSampleTime at 0, so the next tick tries again.
        if (nextSampleTime == 0) {
            try {
                // A RuntimeException here leaves maxAmplitude at 0, so no point is emitted on this
                // tick.
                maxAmplitude = recorder.getMaxAmplitude();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // The peak is converted as 20 times log10: 10000 gives 80 dB before smoothing. The
            // smoothed level is cut to an int and raised by steps: 70-79 +5, 80-86 +10, 87-88 +15,
            // 89 and up +20, so a smoothed 82.6 becomes 92. A peak of 1000000 or more skips this
            // and stays as read.
            if (maxAmplitude > 0 && maxAmplitude < 1000000) {
                float db = (float) Math.log10(maxAmplitude) * 20f;
                AmplitudeSmoother.updateSmoothedLevel(db);
                maxAmplitude = (int)AmplitudeSmoother.currentLevel;
                if (maxAmplitude >= 70 && maxAmplitude < 80) {
                    maxAmplitude += 5;
                }else if(maxAmplitude >= 80  && maxAmplitude < 87){
                    maxAmplitude += 10;
                }
                else if(maxAmplitude >= 87  && maxAmplitude < 89){
                    maxAmplitude += 15;
                }
                else if(maxAmplitude >= 89){
                    maxAmplitude += 20;
                }
            }
            // Only a positive level is emitted and advances the curve time.
            if (maxAmplitude > 0) {
                statusListener.onStatus(1, nextSampleTime, maxAmplitude);
                if (listener != null) {
                    listener.onAmplitude(nextSampleTime, maxAmplitude);
                }
                nextSampleTime += 200;// 设置下次曲线更新时间
            }
        } else if (elapsedTime - nextSampleTime >= 0) {
            try {
                maxAmplitude = recorder.getMaxAmplitude();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (maxAmplitude > 0 && maxAmplitude < 1000000) {
                float db = (float) Math.log10(maxAmplitude) * 20f;
                AmplitudeSmoother.updateSmoothedLevel(db);
                maxAmplitude = (int) AmplitudeSmoother.currentLevel;
                if (maxAmplitude >= 70  && maxAmplitude < 80) {
                    maxAmplitude += 5;
                }else if(maxAmplitude >= 80  && maxAmplitude < 87){
                    maxAmplitude += 10;
                }
                else if(maxAmplitude >= 87  && maxAmplitude < 89){
                    maxAmplitude += 15;
                }
                else if(maxAmplitude >=89){
                    maxAmplitude += 20;
                }
            }
            if (maxAmplitude > 0) {
                statusListener.onStatus(1, nextSampleTime, maxAmplitude);
                if (listener != null) {
                    listener.onAmplitude(nextSampleTime, maxAmplitude);
                }
                nextSampleTime += 200;// 设置下次曲线更新时间
            }
        }
        // The tick reschedules itself; a pause or stop ends it through stopped.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 50);//延迟50毫秒就换取一次振幅数据，看看是否符合条件
        }
    }

    /**
     * Quits the looper and drops the handler, so the next startRecording builds a new thread and
     * handler. removeCallbacksAndMessages also removes a finishRecording that stopRecording posted
     * but that has not run yet, so the merge and delete for that stop would not happen.
     */
    public void releaseThread() {
        if (thread != null && thread.getLooper() != null) {
            thread.getLooper().quit();
            thread = null;
        }
        if (handler != null) {
            this.handler.stopped = true;
            this.handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Pause. pauseTime is set to the moment of the pause, so the next startRecording can add
     * the gap to pausedDuration. The recorder is released even if stop() throws.
     */
    public void pauseRecording() {
        if (recorder != null) {
            // stopped is set before the recorder goes away so a queued tick does not call
            // getMaxAmplitude on a released recorder.
            handler.stopped = true;
            try {
                // 记录暂停时间
                pauseTime = System.currentTimeMillis();
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Release runs even when stop threw, and recorder becomes null so the next start makes
            // a new one.
            recorder.release();
            recorder = null;
            statusListener.onStatus(2, 0, 0);
        }
    }

    /**
     * Starts or resumes: it ensures the thread and handler exist, adds a new segment path,
     * configures and starts a mic recorder to that path, updates the pause accounting, broadcasts
     * state 1 and starts polling. On failure the listener gets state 2, the recorder is released,
     * and the segment path stays in the list.
     */
    public void startRecording() {
        if (thread == null) {
            thread = new HandlerThread("AudioRecord-Thread");
            thread.start();
        }
        if (handler == null) {
            handler = new RecordHandler(thread.getLooper(), this);
        }
        String segmentPath = RecordFileUtils.getTempFilePath(context);
        segmentPaths.add(segmentPath);
        try {
            if (recorder == null) {
                recorder = new MediaRecorder();
            }
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioEncodingBitRate(96000);
            // Each start writes its own file, which is why stop must merge segments.
            recorder.setOutputFile(segmentPath);
            recorder.setOnErrorListener(this);
            recorder.prepare();
            recorder.start();
            // 获取当前系统时间
            long currentTime = System.currentTimeMillis();

            // Example: a first start at 1000 sets pauseTime to 1000, adding 0; a pause at 5000 and
            // a resume at 8000 then add 3000 to pausedDuration.
            if (firstStart) {
                recordStartTime = currentTime;
                pauseTime = currentTime;
                pausedDuration = 0;
                firstStart = false;
            }

            // 累加暂停时长
            pausedDuration += (currentTime - pauseTime);

            broadcastState(1);
            // Cleared before the first tick is sent, or handleMessage would drop it.
            handler.stopped = false;
            handler.sendEmptyMessage(1);
        } catch (IllegalStateException e){
            if (listener != null) {
                listener.onStateChange(2);
            }
            try {
                recorder.stop();
            } catch (RuntimeException e1) {
                e1.printStackTrace();
            }
            recorder.release();
            recorder = null;
            e.printStackTrace();
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onStateChange(2);
            }
            recorder.reset();
            recorder.release();
            recorder = null;
            e.printStackTrace();
        }
    }

    public RecordListener getListener() {
        return listener;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }


    /**
     * Only forwards state 2; the recorder itself is left as it is.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (listener != null) {
            listener.onStateChange(2);
        }
    }

    /**
     * saveAudio alone decides whether segments are merged. discard only picks the status sent
     * here: 3 when discarding, 4 when neither discarding nor saving audio, and none when saving
     * audio without discarding, because the merge then reports later.
     */
    public void stopRecording(boolean saveAudio, boolean discard) {
        // Set first so no amplitude point is emitted while the recorder is torn down.
        if (handler != null) {
            handler.stopped = true;
        }
        if (recorder != null) {
            try {
                // Listeners are cleared before stop, so errors raised while stopping are not
                // forwarded as state 2.
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        // The copy and the start time are captured here and the shared list is cleared, so merging
        // on the handler thread cannot be changed by a following start. With no handler nothing is
        // posted and the paths stay in the list for the next stop.
        if (handler != null) {
            List<String> paths = new ArrayList<>(segmentPaths);
            long startTime = recordStartTime;
            segmentPaths.clear();
            handler.post(() -> finishRecording(saveAudio, paths, startTime));
        }
        // Resets the session so the next start takes a new recordStartTime and begins the curve at
        // 0.
        firstStart = true;
        nextSampleTime = 0;
        if (!discard) {
            if (!saveAudio) {
                statusListener.onStatus(4, 0, 0);
            }
        } else {
            statusListener.onStatus(3, 0, 0);
        }
    }

    public static String getOutputPath() {
        return outputPath;
    }

    public static long getRecordStartTime() {
        return recordStartTime;
    }

    /**
     * onAmplitude gets the curve time in ms and the adjusted level; onFailure comes from a failed
     * merge; onStateChange(2) comes from a failed start or a recorder error.
     */
    public interface RecordListener {
        void onAmplitude(long timeMS, int amplitude);
        void onFailure();
        void onStateChange(int state);
    }

    /**
     * Codes sent here: 1 curve point (duration is the curve time), 2 paused, 3 discarded, 4
     * finished or merged, 5 merge failed; unused arguments are 0.
     */
    public interface StatusListener {
        void onStatus(int statusCode, long duration, int amplitude);
    }
}
