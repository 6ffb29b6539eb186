/*
 * A growable int array: add doubles the backing array when full, clear only resets the count, and
 * toArray copies out just the used part.
 */
package dev.syrelin.arcanebeam.labyrinth;

import java.util.Arrays;

/** Growable int array. */
final class IntList {

    private int[] data;
    private int size;

    IntList() {
        this(16);
    }

    IntList(int capacity) {
        // At least one slot, so doubling a full array always grows it.
        data = new int[Math.max(1, capacity)];
    }

    void add(int value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, size * 2);
        }
        data[size++] = value;
    }

    int get(int i) {
        return data[i];
    }

    int size() {
        return size;
    }

    void clear() {
        size = 0;
    }

    int[] toArray() {
        return Arrays.copyOf(data, size);
    }
}
