package com.galrenor.library.constants;

/**
 * Server error codes the app answers with its own localised message; the id is the code itself.
 */
public enum ErrorCode {
    /**
     * Each constant's name carries its id. Keep the two equal, since the id is matched against the
     * server's code.
     */
    ERROR_CODE_206(206),
    ERROR_CODE_382(382),
    ERROR_CODE_388(388),
    ERROR_CODE_389(389),
    ERROR_CODE_394(394),
    ERROR_CODE_395(395),
    ERROR_CODE_396(396),
    ERROR_CODE_397(397),
    ERROR_CODE_406(406);

    final int id;

    ErrorCode(int id) {
        this.id = id;
    }

    /**
     * A primitive, so callers can compare it with == against a boxed server code.
     */
    public int getId() {
        return id;
    }
}
