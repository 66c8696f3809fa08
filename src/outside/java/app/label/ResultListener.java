/*
 * Callback that receives a ResultData.
 */
package app.label;

import app.bridge.ResultData;

public interface ResultListener {
    void onResult(ResultData resultData);
}
