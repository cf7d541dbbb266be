/*
 * Permission name strings in this package's namespace, held as compile-time constants.
 */
package com.zalroRex.g827;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalroRex.g827.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.zalroRex.g827.permission.MIPUSH_RECEIVE";
    }
}
