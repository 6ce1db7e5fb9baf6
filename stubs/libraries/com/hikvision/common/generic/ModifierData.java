/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * an item paired with a modifier, such as a message and whether it can be opened.
 */
package com.hikvision.common.generic;

public class ModifierData<T, M> {

    private final T data;
    private final M mod;

    public ModifierData(T data, M mod) {
        this.data = data;
        this.mod = mod;
    }

    public T getData() {
        return data;
    }

    public M getMod() {
        return mod;
    }
}
