/*
 * Exposes one custom permission name as a compile-time string constant that other code can
 * reference.
 */
package com.galviza;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galviza.permission.C2D_MESSAGE";
    }
}
