package com.android.cheyooh.interfaces;

/**
 * Told the outcome of one SynDataInfo's sync.
 */
public interface SynDataInfoRes {

    /**
     * result is true when the sync went through.
     */
    void synDataResult(boolean result);
}
