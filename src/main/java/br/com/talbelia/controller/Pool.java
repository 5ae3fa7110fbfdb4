/*
 * Limits how many threads run at once: execute blocks the caller while the list holds capacity
 * threads, then adds and starts the new one, and release removes a thread and wakes every waiter
 * so each rechecks the count.
 */
package br.com.talbelia.controller;

import java.util.ArrayList;
import java.util.List;

public class Pool<T extends Thread> {

  private int capacity;
  private List<T> threads = new ArrayList<>(capacity);

  public Pool(int capacity) {
     this.capacity = capacity;
  }

  public void execute(T t) throws InterruptedException {
     synchronized(this) {
        while(threads.size() == capacity) wait();
        threads.add(t);
        t.start();
     }
  }
  
   public void release(T t) {
     synchronized(this) {
        threads.remove(t);
        notifyAll();
     }
  }

  public int getCapacity() {
     return capacity;
  }

  public int getRunningCount() {
     return threads.size();
  }
}
