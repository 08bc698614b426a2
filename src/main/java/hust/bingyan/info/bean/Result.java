package hust.bingyan.info.bean;

/**
 * A model representing the result of an operation.
 *
 */
public final class Result {

    // =========================================
    // Predefined status codes
    // =========================================


    public static final int CODE_NETWORK_SEND_FAIL = -11;


    /**
     * Code for a result carrying a server-supplied error message. fromError always uses it.
     */
    public static final int CODE_MESSAGE_ERROR = 1000;

    // =========================================
    // Instance Variables
    // =========================================

    public int code;
    /**
     * Set only by fromError; null for results made by fromCode.
     */
    public String message;

    // =========================================
    // Constructors
    // =========================================

    /**
     * Private constructor, save for the static methods to use.
     */
    private Result(int pCode) {
        code = pCode;
    }

    private Result(int pCode, String pMessage) {
        code = pCode;
        message = pMessage;
    }

    // =========================================
    // Static Methods
    // =========================================
    public static Result fromCode(int pCode) {
        return new Result(pCode);
    }

    public static Result fromError(int pCode, String pMessage) {
        // pCode is ignored, so every result made here carries CODE_MESSAGE_ERROR.
        return new Result(CODE_MESSAGE_ERROR, pMessage);
    }

}
