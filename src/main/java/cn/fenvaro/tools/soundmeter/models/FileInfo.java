/*
 * Plain holder for a file's name, path, File object and timestamp, filled through setters; nothing
 * ties the fields together, so name and path need not match the File.
 */
package cn.fenvaro.tools.soundmeter.models;

import java.io.File;

public class FileInfo {
    private String name;
    private String path;
    private File file;
    /**
     * timestamp is public as well as having accessors, so it can be written either way.
     */
    public long timestamp;

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
