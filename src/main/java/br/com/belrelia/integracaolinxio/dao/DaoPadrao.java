/*
 * Base for the DAOs here: holds the JdbcTemplate that subclasses run their SQL through.
 */
package br.com.belrelia.integracaolinxio.dao;

import org.springframework.jdbc.core.JdbcTemplate;

public class DaoPadrao {
    protected JdbcTemplate jdbcTemplate;

    public DaoPadrao(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
}
