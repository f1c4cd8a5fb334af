/*
 * Declares one method that turns a URL string into a generated name string.
 */
package com.android.xutils.cache;

public interface FileNameGenerator {
    public String generate(String url);
}
