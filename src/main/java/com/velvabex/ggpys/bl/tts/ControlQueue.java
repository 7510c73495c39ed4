package com.velvabex.ggpys.bl.tts;

import java.util.LinkedList;

/** First-in first-out queue of the segment (row) indexes still to be played. */
public class ControlQueue {

    private final LinkedList<Integer> queue = new LinkedList<>();

    public ControlQueue() {
    }

    public void enQueue(int index) {
        queue.addLast(index);
    }

    /** Removes and returns the head, -1 when the queue is empty. */
    public int deQueue() {
        Integer head = queue.pollFirst();
        return head == null ? -1 : head;
    }

    /** The head without removing it, -1 when the queue is empty. */
    public int QueuePeek() {
        Integer head = queue.peekFirst();
        return head == null ? -1 : head;
    }

    public int QueueLength() {
        return queue.size();
    }

    public boolean QueueEmpty() {
        return queue.isEmpty();
    }

    public void clear() {
        queue.clear();
    }
}
