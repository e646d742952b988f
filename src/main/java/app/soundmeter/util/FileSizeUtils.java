/*
 * Measures a file, or a directory recursively, and formats the byte count in a chosen unit with
 * two decimals. getFileSizeText picks directorySize or fileSize by path type, then formatSize
 * divides by powers of 1024.
 */
package app.soundmeter.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * File size format conversion utility
 */
public class FileSizeUtils {
    /**
     * Format file byte size into a string representation with specified unit
     * (1 = B, 2 = KB, 3 = MB, 4 = GB)
     */
    private static String formatSize(long size, int dataUnit) {
        // An unknown unit code falls through the switch and yields 0.00.
        String sizeText = "0.00";
        DecimalFormat fileSizeFormat = new DecimalFormat("0.00");
        switch (dataUnit) {
            case 1:
                sizeText = fileSizeFormat.format((double) size);
                break;
            case 2:
                // For example, 1536 bytes with unit 2 gives 1536 / 1024 = 1.5, shown as 1.50.
                sizeText = fileSizeFormat.format(size / 1024d);
                break;
            case 3:
                sizeText = fileSizeFormat.format(size / 1024d / 1024d);
                break;
            case 4:
                sizeText = fileSizeFormat.format(size / 1024d / 1024d / 1024d);
                break;
            default:
                break;
        }

        return sizeText;
    }

    /**
     * Size of a file or directory, formatted with the given unit
     */
    public static String getFileSizeText(String pathStr, int dataUnit) {
        File file = new File(pathStr);
        long blockSize = 0;

        try {
            if (file.isDirectory()) {
                blockSize = directorySize(file);
            } else {
                blockSize = fileSize(file);
            }
        } catch (Exception e) {
            // Any exception during the walk leaves blockSize at 0, so the result reads 0.00.
            e.printStackTrace();
        }

        return formatSize(blockSize, dataUnit);
    }

    private static long fileSize(File f) throws IOException {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            // On a freshly opened FileInputStream, available() reports the bytes left, which here
            // is the whole file.
            size = fis.available();
            fis.close();
        } else {
            // A missing path is created as an empty file and counts as 0 bytes.
            f.createNewFile();
        }
        return size;
    }

    private static long directorySize(File f) throws IOException {
        long size = 0;
        File fList[] = f.listFiles();
        // Subdirectories recurse, so the total sums every regular file below f.
        for (int i = 0; i < fList.length; i++) {
            if (fList[i].isDirectory()) {
                size = size + directorySize(fList[i]);
            } else {
                size = size + fileSize(fList[i]);
            }
        }
        return size;
    }
}
