/*
 * Holds one request parameter as text; String.valueOf turns a number into its digits and null into
 * "null".
 */
package hust.bingyan.info.http;

/**
 * One name/value parameter of an API request.
 */
public final class RequestParam {
    public final String name;
    public final String value;

    public RequestParam(String name, Object value) {
        this.name = name;
        this.value = String.valueOf(value);
    }
}
