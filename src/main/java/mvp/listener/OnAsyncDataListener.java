/*
 * Callback that receives either a request's result or its failure.
 */
package mvp.listener;

import com.cynefen.netsdk.exception.AppException;

public interface OnAsyncDataListener {
    void onSuccess(Object data);

    void onError(AppException e);
}
