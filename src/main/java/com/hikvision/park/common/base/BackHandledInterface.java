/*
 * A single callback through which a BackHandledFragment registers itself with its host activity as
 * the receiver of back presses.
 */
package com.hikvision.park.common.base;

/**
 * Implemented by the activity hosting BackHandledFragments: it learns which fragment is on top, so
 * it can hand the back key to it.
 */
public interface BackHandledInterface {

    void setSelectedFragment(BackHandledFragment selectedFragment);
}
