package com.valtarex.dsview.common;

import java.util.Properties;

import org.hibernate.dialect.Dialect;
import org.hibernate.id.enhanced.SequenceStyleGenerator;
import org.hibernate.type.Type;

/**
 * Generates the oid of every model row from one database sequence, so that an oid names one row
 * across all tables (owner and target columns refer to rows of several tables).
 */
public class DSViewSequenceGenerator extends SequenceStyleGenerator {
    public static final String SEQUENCE = JPAModule.SCHEMA + ".oid_sequence";

    @Override
    public void configure(Type type, Properties params, Dialect dialect) {
        params.setProperty(SEQUENCE_PARAM, SEQUENCE);
        super.configure(type, params, dialect);
    }
}
