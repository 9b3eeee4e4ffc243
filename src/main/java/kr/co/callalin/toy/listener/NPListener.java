/*
 * A single-method callback that is handed an NXToyResult, so it can be written as a lambda.
 */
package kr.co.callalin.toy.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

public interface NPListener {
    void onResult(NXToyResult result);
}
