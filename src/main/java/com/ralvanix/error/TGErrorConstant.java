package com.ralvanix.error;

/**
 * The framework's error kinds; getError gives a fresh TGError, because callers change the one they get.
 */
public enum TGErrorConstant {

    /**
     * Each kind has its own code, starting at 1000.
     */
    UNKNOWN_ERROR(1000, "Unknown error"),
    NULL_POINTER(1001, "Null pointer"),
    FILE_NOT_FOUND(1002, "File not found"),
    CLASS_CAST(1003, "Class cast error"),
    NOT_VALID_JSON(1004, "Not a valid JSON");

    private final int code;
    private final String message;

    TGErrorConstant(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public TGError getError() {
        // A new instance per call, so a caller's setDetailMessage never changes a later getError
        // result.
        return new TGError(code, message);
    }
}
