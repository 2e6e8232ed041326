/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.general.data;

public class TableDataException extends Exception {
    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
