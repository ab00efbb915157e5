/*
 * Holds one request's text fields and files in two maps. put and putFile drop any pair with a null
 * key or value. toString lists the files only when there are some.
 */
package net.valterio.lib_network.okhttp.request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String parameters and files of one request. A null key or value is not stored.
 */
public class RequestParams {

    /**
     * Insertion order is kept, so a repeated key replaces its value but keeps its first position.
     */
    final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void putFile(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    @Override
    public String toString() {
        return fileParams.isEmpty() ? urlParams.toString() : urlParams + " files=" + fileParams;
    }
}
