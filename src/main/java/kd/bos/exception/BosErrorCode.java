/*
 * Error codes that KDException prints at the head of its message.
 */
package kd.bos.exception;

public enum BosErrorCode {
    nullError, bOSNotImplemented
}
