/*
 * Checked exception for API failures, carrying a message and, optionally, the underlying I/O or
 * JSON cause.
 */
package hust.bingyan.info.exception;

/**
 * Thrown when a call to the Web API cannot be completed or its answer cannot be read.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
