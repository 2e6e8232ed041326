/*
 * Reads one r_sys_config value through the root context's JdbcTemplate, which is looked up again
 * on every call.
 */
package com.sylanix.rdp.common.service;

import com.sylanix.rdp.common.context.RDPContext;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class RDPUtil {
    /** The config_value of key in r_sys_config, or null. */
    public static String getSysConfig(String key) {
        List<String> values = RDPContext.getContext().getBean(JdbcTemplate.class)
                .queryForList("select config_value from r_sys_config where config_key = ?", String.class, key);
        // A missing key gives null, not an exception; with duplicate keys, the first row returned
        // wins.
        return values.isEmpty() ? null : values.get(0);
    }
}
