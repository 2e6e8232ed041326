/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.base;

public class Parameter {
    private final String name;
    private Object value = "";

    public Parameter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
