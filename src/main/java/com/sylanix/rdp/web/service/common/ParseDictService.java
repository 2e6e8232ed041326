/*
 * Turns comma-separated dictionary codes into names with one r_dict query per code. The results
 * are joined back with commas in the same order.
 */
package com.sylanix.rdp.web.service.common;

import com.sylanix.rdp.common.context.RDPContext;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class ParseDictService {
    /** Each of the comma-separated codes found in r_dict becomes its name; the others stay. */
    public static String parseCodestoName(String codes) {
        JdbcTemplate jdbcTemplate = RDPContext.getContext().getBean(JdbcTemplate.class);
        List<String> names = new ArrayList<String>();
        // codes must not be null; the limit -1 keeps trailing empty parts, so "D01," yields two
        // codes.
        for (String code : codes.split(",", -1)) {
            List<String> found = jdbcTemplate.queryForList("select dict_name from r_dict where dict_code = ?",
                    String.class, code);
            // A code with no r_dict row passes through unchanged; with several rows, the first
            // name returned is used.
            names.add(found.isEmpty() ? code : found.get(0));
        }
        return String.join(",", names);
    }
}
