/*
 * Runs submitted tasks in FIFO order through a draining flag: enqueue pushes a node and, if
 * nothing is draining, sets the flag and calls drain on the caller's thread while holding this
 * object's lock. drain pops and runs the head task, and clears the flag only after finding the
 * queue empty under the same lock. LinkedNodeQueue is a singly linked list guarded by its own
 * monitor.
 */
package com.lornelia.cloud.components;

/**
 * @des 线程安全，防止多线程并发时的操作
 */
public class TaskQueue {

    private final LinkedNodeQueue queue = new LinkedNodeQueue();
    private boolean draining;


    public void enqueue(Task task) {
        synchronized (this) {
            Node node = new Node(task);
            queue.push(node);
            if (!draining) {
                draining = true;
                drain();
            }
        }
    }

    /**
     * 取出队首任务并执行，降低锁的粒度
     * 如果队列中暂时为空，就结束处理状态
     */
    public void drain() {
        // The first pop skips the outer lock; the empty case is rechecked under it so clearing the
        // flag cannot race an enqueue, which pushes and reads the flag in one locked block.
        Node node = queue.pop();
        if (node == null) {
            synchronized (this) {
                node = queue.pop();
                if (node == null) {
                    draining = false;
                    return;
                }
            }
        }
        node.run();
    }

    public interface Task {

        void run();
    }

    static final class LinkedNodeQueue {

        private Node head;
        private Node tail;


        synchronized void push(Node node) {
            if (node == null) throw new NullPointerException("null cannot be enqueued");
            if (tail != null) {

                tail.next = node;

                tail = node;
            } else if (head != null) {

                throw new IllegalStateException("Head present, but no tail");
            } else {

                tail = node;
                head = node;
            }

            notifyAll();
        }


        synchronized Node pop() {
            Node node = head;
            if (head != null) {
                head = head.next;
                if (head == null) {
                    tail = null;
                }
            }
            return node;
        }


        public synchronized Node poll(int timeout) throws InterruptedException {
            if (head == null) {
                wait(timeout);
            }
            return pop();
        }
    }

    static class Node {
        Node next;
        Task callback;

        Node(Task callback) {
            this.callback = callback;
        }

        void run() {
            callback.run();
        }

    }


}
