package com.pridalio.android.hangameid;

/**
 * An ID SDK failure: the domain that raised it, its code (see {@link IxrorioIDError}), its message and cause.
 */
public class IxrorioIDException extends Exception {
    private final String domain;
    private final int code;

    public IxrorioIDException(String domain, int code, String message, Throwable cause) {
        super(message, cause);
        this.domain = domain;
        this.code = code;
    }

    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "IxrorioIDException [domain : " + domain + ", code : " + code + ", message : " + getMessage() + "]";
    }
}
