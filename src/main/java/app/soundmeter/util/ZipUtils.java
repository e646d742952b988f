/*
 * Zips a file or folder to its path plus .zip and unzips an archive into the archive's own parent
 * folder. Each entry's target passes through getZipEntryFile, which compares canonical paths and
 * rejects targets outside the root. unzip returns the folder holding restored content, preferring
 * a subfolder of BackupManager.backupDir. Both methods report failure by returning null.
 */
package app.soundmeter.util;

import app.backup.BackupManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Compress and decompress files into zip files
 */
public class ZipUtils {
    /**
     * Resolve the target file of a zip entry, rejecting entries outside rootDir
     */
    public static File getZipEntryFile(File rootDir, ZipEntry entry) throws IOException {
        final File file = new File(rootDir.getPath(), entry.getName());
        String rootCanonicalPath = rootDir.getCanonicalPath();
        String fileCanonicalPath = file.getCanonicalPath();
        // Canonical paths resolve .. and links, so an entry named ../x lands above rootDir and is
        // refused. The appended separator also refuses siblings sharing the prefix, such as /ab/x
        // against root /a, and the root itself.
        if (!fileCanonicalPath.startsWith(rootCanonicalPath + File.separator))
            throw new IOException("fail: " + entry.getName());
        return file;
    }

    /**
     * Unzip zip file into its parent directory
     */
    public static File unzip(File source) {
        // Returns null for a null, missing or non-file source, one not ending in .zip, or one whose
        // extraction fails.
        if (null == source || !source.isFile())
            return null;
        if (!source.getName().endsWith(".zip")) {
            return null;
        }
        ZipInputStream zipIn = null;
        File rootDir = null;
        try {
            rootDir = source.getParentFile();
            final byte[] buffer = new byte[1024];
            zipIn = new ZipInputStream(new FileInputStream(source));
            ZipEntry entry = zipIn.getNextEntry();
            while (entry != null) {
                final File file = getZipEntryFile(rootDir, entry);
                // A name ending in the separator is a directory entry and is only created. Later
                // file entries are opened without creating parents, so their folders must already
                // exist, or the open throws and unzip returns null.
                if (entry.getName().endsWith(File.separator)) {
                    if (!file.exists())
                        file.mkdirs();
                    entry = zipIn.getNextEntry();
                    continue;
                }

                final FileOutputStream fileOut = new FileOutputStream(file);
                try {
                    int count = 0;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // copies exactly one entry.
                    while ((count = zipIn.read(buffer)) > 0) {
                        fileOut.write(buffer, 0, count);
                    }
                } finally {
                    closeQuietly(fileOut);
                }
                entry = zipIn.getNextEntry();
            }
            zipIn.closeEntry();
        } catch (IOException e) {
            // Any IOException, a refused entry included, discards the result, and files already
            // written stay on disk.
            return null;
        } finally {
            closeQuietly(zipIn);
        }
        // The returned folder is the last directory listFiles yields in BackupManager.backupDir.
        // Listing order is not defined, so with several subfolders any of them may be picked.
        File file = new File(BackupManager.backupDir);
        File backupFolder = null;
        if (file.exists()) {
            final File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File child : files) {
                    if (child.isDirectory()) {
                        backupFolder = child;
                    }
                }
            }
        }
        if (backupFolder == null) {
            String name = source.getName();
            // Otherwise the archive name minus its extension is used, so backup.zip gives
            // rootDir/backup.
            backupFolder = new File(rootDir, name.substring(0, name.lastIndexOf('.')));
        }
        return backupFolder;
    }

    /**
     * Compress the source file or source folder into a zip file in the source file's parent directory
     */
    public static File zip(File source) {
        // The archive is written beside the source as <source>.zip. Returns null when writing it
        // fails.
        File zipFile = null;
        ZipOutputStream zos = null;
        FileOutputStream fos = null;
        try {
            // The name is the source's full path plus .zip, so /x/data becomes /x/data.zip. Any
            // Throwable below yields null.
            zipFile = new File(source + ".zip");
            fos = new FileOutputStream(zipFile);
            zos = new ZipOutputStream(fos);
            addFileToZip(source, source.getName(), zos);
        } catch (Throwable ignore) {
            zipFile = null;
        } finally {
            // Closing zos finishes the archive and also closes fos, so the second close has
            // nothing left to do.
            closeQuietly(zos);
            closeQuietly(fos);
        }
        return zipFile;
    }

    /**
     * Add files to the stream of ZipOutputStream
     */
    private static void addFileToZip(File file, String fileName, ZipOutputStream zos) throws IOException {
        // Hidden entries, which on Android means names starting with a dot, are left out together
        // with all their contents.
        if (file.isHidden())
            return;

        if (file.isDirectory()) {// Compress directory
            if (fileName.endsWith(File.separator)) {
                zos.putNextEntry(new ZipEntry(fileName));
            } else {
                // Directory entries end with a separator so that readers, unzip included,
                // recognise them as folders.
                zos.putNextEntry(new ZipEntry(fileName + File.separator));
            }
            zos.closeEntry();
            File[] files = file.listFiles();
            if (files != null) {
                for (File item : files) {
                    addFileToZip(item, fileName + File.separator + item.getName(), zos);
                }
            }
        } else {// Compress file
            if (!file.isFile()) {
                // A path that is neither a folder nor a file is created empty and stored as a
                // zero-length entry.
                file.createNewFile();
            }
            FileInputStream fis = new FileInputStream(file);
            try {
                zos.putNextEntry(new ZipEntry(fileName));
                byte[] bytes = new byte[1024];
                int length;
                while ((length = fis.read(bytes)) >= 0) {
                    zos.write(bytes, 0, length);
                }
            } finally {
                closeQuietly(fis);
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
