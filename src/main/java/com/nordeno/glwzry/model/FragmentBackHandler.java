/*
 * Contract for a fragment to answer a back press with a boolean result.
 */
package com.nordeno.glwzry.model;

public interface FragmentBackHandler {

    boolean onBackPressed();

}
