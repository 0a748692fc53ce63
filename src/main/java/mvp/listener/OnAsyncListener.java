/*
 * Callback for a request with no result: it either succeeded or failed.
 */
package mvp.listener;

import com.cynefen.netsdk.exception.AppException;

public interface OnAsyncListener {
    void onSuccess();

    void onError(AppException e);
}
