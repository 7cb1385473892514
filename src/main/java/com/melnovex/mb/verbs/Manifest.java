/*
 * Holds the app's custom C2D_MESSAGE permission name.
 */
package com.melnovex.mb.verbs;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.melnovex.mb.verbs.permission.C2D_MESSAGE";
    }
}
