/* Stand-in for Wabacus (not served by any registry): only the member this project calls. */
package com.wabacus.system.component.application.report.abstractreport;

public class AbsReportType {
    /** Turns the escapes of a display value made safe for JSON back into the characters. */
    public static String getDecodeSafeJSONStr(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&amp;", "&");
    }
}
