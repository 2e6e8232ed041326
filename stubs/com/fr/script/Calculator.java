/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.script;

import java.util.HashMap;
import java.util.Map;

/** Holds the attributes of one calculation. */
public class Calculator {
    private final Map<Object, Object> attributes = new HashMap<Object, Object>();

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }
}
