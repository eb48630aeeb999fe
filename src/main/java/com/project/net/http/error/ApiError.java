package com.project.net.http.error;

/**
 * A failed IM server call: either the server answered with a code other than success (code is
 * that code), or the call itself failed (code is -1, cause is the exception).
 */
public class ApiError extends Exception {

    /**
     * This marks an error with no server answer. DefaultErrorHandler skips its toast for this
     * code.
     */
    public static final int CODE_EXCEPTION = -1;

    private final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiError(Throwable cause) {
        // The message is the cause's and may be null.
        super(cause.getMessage(), cause);
        this.code = CODE_EXCEPTION;
    }

    public int getCode() {
        return code;
    }
}
