/*
 * Unchecked error; KDException(nullError, "r") has the message "nullError: [r]".
 */
package kd.bos.exception;

import java.util.Arrays;

public class KDException extends RuntimeException {

    public KDException(BosErrorCode code, Object... args) {
        super(code + ": " + Arrays.toString(args));
    }
}
