/*
 * Exception that carries an integer code beside its message, with SUCCESS and an empty message as
 * the default. The message is also kept in its own field, so setMessage changes what getMessage
 * returns, while the text given to Exception stays as it was constructed.
 */
package jp.co.zallalin.startlib2.exception;

/**
 * The outcome of a request to the registration service: code 0 (SUCCESS) or one of
 * NSErrorCode's errors, with a message.
 */
public class NSError extends Exception implements NSErrorCode {

    private int code;
    private String message;

    public NSError() {
        this(SUCCESS, "");
    }

    public NSError(Integer code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public NSError(NSError e) {
        this(e.getCode(), e.getMessage());
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
