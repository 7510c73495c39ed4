package com.velvabex.ggpys.api.callback;

/**
 * Result of a server request: the response text on success, a message on failure, or a server
 * error code with its message.
 */
public interface ApiCallback {
    void onSuccess(String response);

    void onFailed(String msg);

    /**
     * A failure with the server's code. Unless overridden, the code is turned into its message
     * and reported through {@link #onFailed(String)}.
     */
    default void onFailed(String code, String msg) {
        ErrorHandler.handleError(this, code, msg);
    }
}
