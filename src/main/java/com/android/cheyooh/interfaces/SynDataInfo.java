package com.android.cheyooh.interfaces;

/**
 * One kind of user data that is synced with the server (cars, notes).
 */
public interface SynDataInfo {

    /**
     * This starts syncing this kind of data. cancelSynData stops it.
     */
    void synData();

    void cancelSynData();

    int getSynSize();

    boolean hasExist();

    void notifySynRes();
}
