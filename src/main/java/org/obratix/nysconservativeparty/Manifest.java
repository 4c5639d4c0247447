package org.obratix.nysconservativeparty;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Generated file. The permission name is scoped to this app's package for GCM message
     * delivery.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "org.obratix.nysconservativeparty.gcm.permission.C2D_MESSAGE";
    }
}
