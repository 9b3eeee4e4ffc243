package com.callalin.core.requestpostman;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to the API server: the path under the server URL, the JSON body, the class that the
 * answer is parsed into and the tag that the result carries.
 */
public class NXToyRequest {
    /**
     * These are package-private so that NXToyRequestPostman can read them. Subclasses fill body,
     * which Gson sends as one JSON object.
     */
    final String path;
    /**
     * Needs a reachable no-argument constructor: failures are built with newInstance().
     */
    final Class<? extends NXToyResult> resultClass;
    final NXToyRequestTag tag;
    protected final Map<String, Object> body = new HashMap<>();

    public NXToyRequest(String path, Class<? extends NXToyResult> resultClass, NXToyRequestTag tag) {
        this.path = path;
        this.resultClass = resultClass;
        this.tag = tag;
    }
}
