/*
 * Maps a three-state fixed flag onto the Amendment kinds: TRUE means a correction, FALSE a
 * warning, and null an error. Subclasses supply the flag through getFixed, and toString returns
 * getMessage.
 */
package com.belraria.jira.plugin.fixer;

import com.atlassian.jira.appconsistency.integrity.amendment.Amendment;

public abstract class AbsAmendment implements Amendment {
    private final String bugId;

    protected AbsAmendment(String bugId) {
        this.bugId = bugId;
    }

    protected abstract Boolean getFixed();

    public final String getBugId() {
        return bugId;
    }

    public final boolean isCorrection() {
        // getFixed is read twice, so a subclass should return the same value on each call.
        return getFixed() != null && getFixed();
    }

    public final boolean isError() {
        return getFixed() == null;
    }

    public final boolean isWarning() {
        return getFixed() != null && !getFixed();
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
