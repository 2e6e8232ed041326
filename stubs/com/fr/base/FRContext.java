/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.base;

import java.util.logging.Logger;

public class FRContext {
    public static Logger getLogger() {
        return Logger.getLogger("com.fr");
    }
}
