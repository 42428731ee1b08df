/*
 * Array-backed FIFO queue whose live elements sit between head (inclusive) and tail (exclusive);
 * poll advances head and offer appends at tail. When tail reaches the array end, ensureCapacity
 * either grows a full array or compacts the live range to the front to reuse slots freed by
 * polling.
 */
package app.collections;

import java.util.Arrays;

import queues.ObjectQueue;

public class ArrayQueue implements ObjectQueue, Indexable {

    protected Object[] elements;
    protected int head;
    protected int tail;

    public ArrayQueue(){
        this(1);
    }

    /**
     * Grows only when head is 0 and the array is full, to length*3/2+1: 1 becomes 2, 4 becomes 7,
     * and a zero-capacity queue gets 1.
     */
    private void ensureCapacity() {
        int length = elements.length;

        if(tail != length){
            return;
        }

        if(tail - head == length) {
            // Array is full: grow it by half.
            Object[] grown = new Object[(length * 3 >> 1) + 1];
            System.arraycopy(elements, 0, grown, 0, length);
            elements = grown;
            return;
        }

        compact();
    }

    @Override
    public void offer(Object obj) {
        ensureCapacity();
        elements[tail++] = obj;
    }

    // Moves the live elements to the start of the array and clears the freed slots.
    public void compact(){
        int size = size();

        if(size == 0){
            head = tail = 0;
            return;
        }

        System.arraycopy(elements, head, elements, 0, size);

        // With head 2, tail 5 and length 5, three elements move to slots 0..2 and slots 3..4 are
        // cleared; the max calls keep the cleared range past the copied slots.
        int startNull = Math.max(size, head);
        int endNull = Math.max(startNull, tail);

        if(startNull < endNull) {
            Arrays.fill(elements, startNull, endNull, null);
        }

        head = 0;
        tail = size;
    }

    @Override
    public Object get(int index) {
        return elements[head + index];
    }

    public ArrayQueue(int capacity){
        elements = new Object[capacity];
    }

    @Override
    public Object poll() {
        if(head == tail){
            return null;
        }

        Object header = elements[head];
        elements[head] = null;
        head++;

        // Resetting to 0 on the last poll lets the next offer start at the array front without
        // compaction.
        if(head == tail){
            head = tail = 0;
        }

        return header;
    }

    @Override
    public int size() {
        return tail - head;
    }

    @Override
    public String toString() {
        return IndexableFormatter.format(this);
    }
}
