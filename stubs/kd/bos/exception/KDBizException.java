/*
 * Stand-in for the host platform (kd.bos), which can't be had here: a business rule's exception.
 */
package kd.bos.exception;

public class KDBizException extends KDException {
}
