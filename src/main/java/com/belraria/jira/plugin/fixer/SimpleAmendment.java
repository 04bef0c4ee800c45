/*
 * Concrete amendment that holds a message and a fixed flag; every instance reports the same bug id
 * string. log writes the exception to the log4j logger named after ProjectDependentFieldsFixer. It
 * then returns an amendment with fixed set to false and the exception's message appended.
 */
package com.belraria.jira.plugin.fixer;

import com.atlassian.jira.appconsistency.integrity.amendment.Amendment;

import org.apache.log4j.Logger;

public class SimpleAmendment extends AbsAmendment {

    private final String message;
    private final Boolean fixed;

    public SimpleAmendment(String message, Boolean fixed) {
        super("ES-7424");
        this.fixed = fixed;
        this.message = message;
    }

    static Amendment log(String what, Throwable e) {
        final Logger logger = Logger.getLogger(ProjectDependentFieldsFixer.class);
        logger.error(what, e);
        return new SimpleAmendment(what + " " + e.getLocalizedMessage(), false);
    }

    @Override
    public Boolean getFixed() {
        return fixed;
    }

    @Override
    public String getMessage() {
        String msg = message;
        // Only corrections get the "Repaired: " prefix; warnings and errors return the message
        // unchanged.
        if (isCorrection()) {
            msg = "Repaired: " + msg;
        }
        return msg;
    }


}
