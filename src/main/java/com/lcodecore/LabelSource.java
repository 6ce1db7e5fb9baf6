/*
 * Supplies a title and subtitle pair for one label.
 */
package com.lcodecore;

public interface LabelSource {
    String getTitle();

    String getSubtitle();

}
