/*
 * Consumes a "$"-delimited string one field at a time, shortening the stored message after each
 * extraction until isValid sees it empty.
 */
package com.milevo.googleadwords;

public class UnityMessage
{
    final String DELIMITER = "$";
    String message = "";

    UnityMessage() {
    }

    public UnityMessage(String message) {
        this.message = message;
    }

    public boolean isValid() {
        return !message.isEmpty();
    }

    /**
     * Returns the text before the first delimiter and drops that text and the delimiter. "x$"
     * yields "x" and leaves "", so a trailing delimiter adds no empty field.
     */
    public String extractStringValue() {
        int index = message.indexOf(DELIMITER);

        String value;
        if(index == -1){
            // no delimiter left: the rest is the last value
            value = message;
            message = "";
        }
        else{
            value = message.substring(0, index);

            if(message.length() == index + 1){
                message = "";
            }
            else{
                message = message.substring(index + 1);
            }
        }

        return value;
    }

    /**
     * Long.parseLong throws NumberFormatException on a non-numeric field.
     */
    public long getLongValue() {
        return Long.parseLong(extractStringValue());
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case, and false otherwise.
     */
    public boolean getBoolValue() {
        return Boolean.parseBoolean(extractStringValue());
    }
}
