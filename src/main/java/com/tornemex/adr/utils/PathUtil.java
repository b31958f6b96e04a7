package com.tornemex.adr.utils;

import android.app.Application;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.ADRSetupParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the reader: reading the JSON descriptors, cache folders of streamed documents,
 * reader data folders beside a document and recursive deletion.
 */
public class PathUtil {

    private static final String CACHE_FOLDER = "adr_stream";

    /**
     * Gives the cache folder kept for a streamed document, created when missing; null when there
     * is no application to give a cache directory or the folder can't be created.
     */
    public static String ensureCacheFolderForIdentifier(String identifier) {
        ADRSetupParameter setupParameter = ADRManager.Singleton.get().getSetupParameter();
        Application application = setupParameter != null ? setupParameter.getApplication() : null;
        if (application == null || identifier == null) {
            return null;
        }
        File folder = new File(new File(application.getCacheDir(), CACHE_FOLDER), identifier);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            APRLogger.e("PathUtil", "Can't create the cache folder " + folder.getAbsolutePath());
            return null;
        }
        return folder.getAbsolutePath();
    }

    /**
     * Reads the JSON text of the file at the given absolute path; null when it can't be read.
     * The key is the document's key; the descriptors read here are plain JSON files.
     */
    public static String jSonFromFileAtAbsolutePath(String absolutePath, String key) {
        if (absolutePath == null) {
            return null;
        }
        File file = new File(absolutePath);
        try (InputStream inputStream = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < data.length && (read = inputStream.read(data, offset, data.length - offset)) > 0) {
                offset += read;
            }
            return new String(data, 0, offset, StandardCharsets.UTF_8);
        } catch (IOException e) {
            APRLogger.e("PathUtil", "Can't read the JSON file " + absolutePath, e);
            return null;
        }
    }

    /**
     * Replaces the last component of a path by another one: "/a/b/content.pdf" with "data" gives
     * "/a/b/data". With no other component the parent folder is given.
     */
    public static String removeLastPathComponentAndAddsOther(String path, String other) {
        if (path == null) {
            return other;
        }
        String parent = new File(path).getParent();
        if (parent == null) {
            parent = "";
        }
        if (other == null || other.isEmpty()) {
            return parent;
        }
        return parent + File.separator + other;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
