package com.google.firebase.iid;

import appcore.AppHandle;
import installations.InstallationsSource;
import metadata.MetadataSource;

/**
 * The instance-id component, built by the registry from the app, its metadata and installations.
 */
public final class FirebaseInstanceId {
    public final AppHandle app;
    public final MetadataSource metadata;
    public final InstallationsSource installations;

    /**
     * Keeps the three dependencies exactly as passed. Nothing here checks them for null or reads
     * them.
     */
    public FirebaseInstanceId(AppHandle app, MetadataSource metadata, InstallationsSource installations) {
        this.app = app;
        this.metadata = metadata;
        this.installations = installations;
    }
}
