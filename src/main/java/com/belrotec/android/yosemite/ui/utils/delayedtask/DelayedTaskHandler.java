/*
 * Posts runnables after a delay through an Android Handler that refers back to its owner only
 * weakly. postDelayed wraps each runnable in a TaskNode, links the node into a lock-guarded doubly
 * linked list just after a sentinel head, and posts the node's TaskRunnable. The TaskRunnable
 * holds both the caller's runnable and its node weakly. When it runs, it unlinks the node and then
 * runs the caller's runnable if that object still exists. Incoming messages go to the owner's
 * handleMessage, because callback is set to null.
 */
package com.belrotec.android.yosemite.ui.utils.delayedtask;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Posts delayed runnables through a handler that only holds them weakly;
 * a runnable that has been collected before it is due is skipped.
 */
public class DelayedTaskHandler {
    /**
     * Final and set to null in the only constructor, so the null branch in
     * WeakHandler.handleMessage is the one taken.
     */
    private final Handler.Callback             callback;
    private final WeakHandler                  handler;

    // Head of the list of pending tasks, accessed directly by tests
    @VisibleForTesting
    final         TaskNode                     head;

    /**
     * One lock shared by the head and every node, so all link changes in the list are serialized.
     */
    private Lock lock;

    public DelayedTaskHandler() {
        lock = new ReentrantLock();
        // The sentinel carries a null runnable and is never posted or removed.
        head = new TaskNode(lock, null);
        callback = null;
        handler = new WeakHandler(this);
    }


    public final boolean postDelayed(Runnable r, long delayMillis) {
        // The node is linked into the list before the handler is asked to post, and the handler's
        // result is returned unchanged.
        return handler.postDelayed(enqueue(r), delayMillis);
    }

    private TaskRunnable enqueue(@NonNull Runnable r) {
        // The annotation alone does not stop a null, so it is rejected before any node is built.
        if (r == null) throw new NullPointerException("Runnable can't be null");

        TaskNode node = new TaskNode(lock, r);
        // New nodes go straight after the head. With head, A already linked, posting B gives head,
        // B, A.
        head.insertAfter(node);

        // The wrapper is posted instead of r, so the message queue never holds r strongly.
        return node.task;
    }

    // Handler that holds its owner only weakly
    private static class WeakHandler extends Handler {
        private final WeakReference<DelayedTaskHandler> ownerRef;

        WeakHandler(DelayedTaskHandler owner) {
            ownerRef = new WeakReference<DelayedTaskHandler>(owner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DelayedTaskHandler owner = ownerRef.get();
            // If the owner has been collected, the message is dropped.
            if (owner == null) {
                return;
            }

            if (owner.callback != null)
                owner.callback.handleMessage(msg);
            else
                owner.handleMessage(msg);
        }
    }

    /**
     * Does nothing here; a subclass can override it to receive messages.
     */
    public void handleMessage(Message msg) {}

    private static final class TaskNode {
        @Nullable TaskNode next;
        @Nullable TaskNode prev;

        @NonNull Lock lock;
        @NonNull final TaskRunnable task;

        public TaskNode(@NonNull Lock lock, @NonNull final Runnable r) {
            this.lock = lock;
            task = new TaskRunnable(new WeakReference<Runnable>(r), new WeakReference<TaskNode>(this));
        }

        public TaskRunnable remove() {
            lock.lock();
            try {
                // The neighbours are joined, and then both links are cleared, so a second remove
                // changes nothing.
                if (prev != null) prev.next = this.next;
                if (next != null) next.prev = this.prev;
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return this.task;
        }

        public void insertAfter(@NonNull TaskNode node) {
            lock.lock();
            try {
                if (this.next != null) next.prev = node;
                node.next = this.next;
                this.next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }
    }


    private static final class TaskRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        TaskRunnable(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // Either reference may have been cleared by the time the task is due.
            Runnable r = runnableRef.get();
            TaskNode node = nodeRef.get();

            // The node is unlinked before r runs, so it leaves the list even if r throws.
            if (node != null) node.remove();
            if (r != null) r.run();
        }
    }
}
