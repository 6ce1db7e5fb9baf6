/*
 * Stand-in for the lcodecore LabelLayout library (com.lcodecore), which no registry serves:
 * one label that a LabelLayout shows, with the id that LabelLayout reports when it is checked
 * and the name shown on it.
 */
package com.lcodecore;

public interface ILabel {

    String getId();

    String getName();
}
