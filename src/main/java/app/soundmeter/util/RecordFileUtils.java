/*
 * Manages numbered temporary recordings named TemporaryFile_N.amr in the app's external cache
 * directory, plus named .amr paths in the external files folder sound_meter. getAvailableFileName
 * picks the first unused number, and clearTemporaryFiles deletes from number 1 upward.
 * getAudioDuration reads a file's length with MediaMetadataRetriever.
 */
package app.soundmeter.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;

public class RecordFileUtils {
    public static void clearTemporaryFiles(Context context){
        // Deletion stops at the first missing number. With _1, _2 and _4 present, _1 and _2 are
        // deleted and _4 stays. Without _1, nothing is deleted.
        if(deleteFile(context,"TemporaryFile"+"_"+1)){
            int fileNumber = 2;
            while (deleteFile(context,"TemporaryFile"+"_"+fileNumber)) {
                fileNumber++;
            }
        }
    }
    public static long getAudioDuration(String audioPath) {
        long duration = 0;
        // Returns the duration in milliseconds, or 0 for a null path, absent metadata or any
        // failure while reading.
        if (audioPath != null) {
            // Create a MediaMetadataRetriever object
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                // Set the audio file source using the provided path
                mediaMetadataRetriever.setDataSource(audioPath);

                // Extract the duration of the audio file
                String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (durationStr != null) {
                    duration = Long.parseLong(durationStr); // Convert the duration from String to long
                }
                // Release the MediaMetadataRetriever resource
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                try {
                    // The retriever is released on the failure path too, and any error from
                    // release itself is ignored.
                    mediaMetadataRetriever.release();
                } catch (Exception e1) {
                }
            }
        }
        return duration;
    }


    public static String getTempFilePath(Context context) {
        String temporaryFile = getAvailableFileName(context, "TemporaryFile");
        // The file is not created here, so two calls before recording return the same path.
        String recordingFilename = temporaryFile + ".amr";
        final File file = new File(getCacheDirPath(context), recordingFilename);
        return file.getAbsolutePath();
    }

    public static String getFilePath(Context context, String title) {
        return context.getExternalFilesDir("sound_meter") + "/" + title + ".amr";
    }
    public static String getAvailableFileName(Context context,String baseName){
        // Counting starts at 1, so with _1 and _2 in the cache this returns baseName_3. Only the
        // cache directory is checked.
        int counter=1;
        String fileNameCounter = baseName + "_" + counter;
        while(fileExists(context,fileNameCounter)){
            counter++;
            fileNameCounter = baseName + "_" + counter;
        }
        return fileNameCounter;
    }

    private static boolean deleteFile(Context context,String fileName) {
        String filePath = getCacheDirPath(context) + File.separator + fileName.trim() + ".amr";

        File file = new File(filePath);
        if (file.exists()) {
            // Returns true whenever the file existed, whatever delete reports.
            file.delete();
            return true;
        }
        return false;
    }

    private static boolean fileExists(Context context, String fileName) {
        String filePath = getCacheDirPath(context) + File.separator + fileName.trim() + ".amr";
        File file = new File(filePath);
        return file.exists();
    }

    public static String getCacheDirPath(Context context){
        return context.getExternalCacheDir().getAbsolutePath();
    }
}
