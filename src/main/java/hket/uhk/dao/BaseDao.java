/*
 * Base for API responses. It holds a success flag, a message and an optional total, all fixed at
 * construction, plus a message code that stays 0 until setMsgCode is called.
 */
package hket.uhk.dao;

public class BaseDao {

    /**
     * The standard HTTP status code for Request Timeout.
     */
    public static final int REQUEST_TIMEOUT = 408;

    private final int success;
    private final String message;
    private final int total;
    private int msgCode;

    public BaseDao() {
        this(0, null, 0);
    }

    protected BaseDao(int success, String message) {
        this(success, message, 0);
    }

    protected BaseDao(int success, String message, int total) {
        this.success = success;
        this.message = message;
        this.total = total;
    }

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getTotal() {
        return total;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }
}
