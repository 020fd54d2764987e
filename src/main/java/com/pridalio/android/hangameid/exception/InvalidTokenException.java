package com.pridalio.android.hangameid.exception;

import com.pridalio.android.hangameid.IxrorioIDException;

/**
 * The ID server refused the token: it does not know it, or no longer.
 */
public class InvalidTokenException extends IxrorioIDException {
    public InvalidTokenException(IxrorioIDException cause) {
        super(cause.getDomain(), cause.getCode(), cause.getMessage(), cause);
    }
}
