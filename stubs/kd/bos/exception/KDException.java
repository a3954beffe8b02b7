/*
 * Stand-in for the host platform (kd.bos), which can't be had here: the platform's exception.
 */
package kd.bos.exception;

public class KDException extends RuntimeException {
}
