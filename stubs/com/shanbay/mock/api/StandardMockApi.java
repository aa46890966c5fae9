/*
 * Stand-in for StandardMockApi of the shanbay mock-api library (com.shanbay.mock), which no reachable
 * registry serves: one mocked request (HTTP method and a URL regular expression) and its data file.
 */
package com.shanbay.mock.api;

import java.util.regex.Pattern;

public class StandardMockApi {
    private final String mMethod;
    private final Pattern mUrlPattern;
    private String mSuccessDataFile;

    public StandardMockApi(String method, String urlPattern) {
        mMethod = method;
        mUrlPattern = Pattern.compile(urlPattern);
    }

    public StandardMockApi setSuccessDataFile(String successDataFile) {
        mSuccessDataFile = successDataFile;
        return this;
    }

    public String getSuccessDataFile() {
        return mSuccessDataFile;
    }

    /**
     * True when the method is this entry's and the pattern occurs in the URL.
     */
    public boolean matches(String method, String url) {
        return mMethod.equalsIgnoreCase(method) && mUrlPattern.matcher(url).find();
    }
}
