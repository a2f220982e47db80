/*
 * Runs a send task on a single background thread on behalf of an ImWebSocketService worker.
 * scheduleSend submits a SendTask only when the sending flag is clear, and resetSending clears the
 * flag and schedules again. The task runs at most 20 rounds, stopping on release, a null handler
 * or worker state 2; in each round where the state is not 1 it sends empty message 0 to the
 * handler if the state is 0, then sleeps 500 ms. release sets its flag, shuts the executor down
 * and drops the worker.
 */
package com.lornelia.cloud.app.imwebsocket;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageSender
{

  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  private ImWebSocketService worker;
  private volatile boolean sending;
  private volatile boolean released;

  public MessageSender(ImWebSocketService worker)
  {
    this.worker = worker;
    this.sending = false;
    this.released = false;
  }

  private synchronized void scheduleSend()
  {
    if (!this.sending)
    {
      this.sending = true;
      synchronized (executor)
      {
        executor.execute(new SendTask());
      }
    }
  }

  synchronized void resetSending()
  {
    this.sending = false;
    scheduleSend();
  }

  public void release()
  {
    this.released = true;
    if (this.executor != null)
    {
      this.executor.shutdownNow();
    }
    this.worker = null;
  }

  public class SendTask implements Runnable
  {

    @Override
    public void run()
    {
      MessageSender.this.sending = true;

      int timer = 0;
      for (int timerLimit = 20; timer < timerLimit; timer++)
      {
        if (MessageSender.this.released)
        {
          MessageSender.this.sending = false;
          break;
        }
        Handler h = MessageSender.this.worker.getHandler();
        if ((h == null) || (MessageSender.this.worker.getState() == 2))
        {
          break;
        }
        if (MessageSender.this.worker.getState() != 1)
        {
          if (MessageSender.this.worker.getState() == 0)
          {
            h.sendEmptyMessage(0);
          }
          try
          {
            Thread.sleep(500L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          MessageSender.this.sending = false;
        }
      }
    }
  }
}
