package com.bradezo.streamingillimite.tasks;

/**
 * Receives the outcome of a background task.
 */
public interface ICallback<T> {

    /**
     * Called on the main thread, since WebTask posts both outcomes there.
     */
    void onSuccess(T object);

    /**
     * A code of -1 means there was no usable reply; otherwise it is the HTTP status or the
     * service's own error code.
     */
    void onFailure(int code, String message);
}
