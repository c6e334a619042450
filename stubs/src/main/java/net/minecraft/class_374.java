// Stand-in for Minecraft 1.20.1's ToastManager (class_374, intermediary name): which 32-pixel toast slots at the top
// right are taken.
package net.minecraft;

import java.util.BitSet;

public class class_374 {
    private final BitSet field_39931 = new BitSet(5);

    /** Stand-in: a toast as tall as the given number of slots takes the first free run of them; returns the first. */
    public int show(int slots) {
        int first = 0;
        while (field_39931.get(first, first + slots).cardinality() > 0) first++;
        field_39931.set(first, first + slots);
        return first;
    }

    /** Stand-in: every toast is gone. */
    public void clear() {
        field_39931.clear();
    }
}
