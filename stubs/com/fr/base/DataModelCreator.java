/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.base;

public interface DataModelCreator {
}
