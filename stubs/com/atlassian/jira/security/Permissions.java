// Stand-in for the JIRA API: permission ids.
package com.atlassian.jira.security;

public class Permissions {
    public static final int ADMINISTER = 0;
    public static final int USE = 1;
    public static final int BROWSE = 10;
    public static final int CREATE_ISSUE = 11;
    public static final int ASSIGN_ISSUE = 13;
    public static final int ASSIGNABLE_USER = 17;
    public static final int CREATE_SHARED_OBJECTS = 22;
    public static final int USER_PICKER = 27;
    public static final int MODIFY_REPORTER = 30;
    public static final int MANAGE_WATCHER_LIST = 32;
    public static final int BULK_CHANGE = 33;
    public static final int SYSTEM_ADMIN = 44;

    private static final int[] GLOBAL = {ADMINISTER, USE, CREATE_SHARED_OBJECTS, USER_PICKER, BULK_CHANGE, SYSTEM_ADMIN};

    public static boolean isGlobalPermission(int permission) {
        for (int global : GLOBAL) {
            if (global == permission) {
                return true;
            }
        }
        return false;
    }
}
