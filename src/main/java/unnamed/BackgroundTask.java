package unnamed;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class BackgroundTask implements Runnable {
  private int mode;
  private Object payload;
  public final Thread thread;

  public BackgroundTask(int mode) {
    this(mode, null);
  }

  public BackgroundTask(int mode, Object payload) {
    this.mode = mode;
    this.payload = payload;
    thread = new Thread(this);
    thread.start();
  }

  public final void run() {
    try {
      // A short pause after a GC hint before the task starts, on its own thread.
      System.gc();
      Thread.sleep(10L);
    } catch(Throwable ignored){
    }

    switch(mode) {
      case 0:
        ObjectUtils.runLoop();
        break;
      case 1:
        ObjectUtils.runNetworkLoop();
        break;
      case 2:
        // payload[0] is the URL, payload[1] receives the image or the failure result
        Object[] imageRequest = (Object[]) payload;
        HttpConnection imageConnection = null;
        DataInputStream imageInput = null;
        try {
          try {
            imageConnection = (HttpConnection) Connector.open((String) imageRequest[0]);
            // Only 200 counts as success; any other status stores a failure result instead of an
            // image.
            if(imageConnection.getResponseCode() == 200) {
              imageInput = imageConnection.openDataInputStream();
              byte[] bytes = ObjectUtils.readAllBytes(imageInput);
              ObjectUtils.recordTraffic(bytes.length);
              imageRequest[1] = Image.createImage(bytes, 0, bytes.length);
            } else {
              imageRequest[1] = ObjectUtils.internInt(2);
            }
          } catch(Throwable t) {
            imageRequest[1] = ObjectUtils.internInt(1);
          }
        } finally {
          try {
            // Either imageInput or imageConnection may still be null when opening failed; the
            // NullPointerException is swallowed.
            imageInput.close();
          } catch(Throwable ignored){
          }
          try {
            imageConnection.close();
          } catch(Throwable ignored){
          }
        }
        return;
      case 3:
        // payload[0] is the URL, payload[1] receives the raw bytes or the failure result
        Object[] rawRequest = (Object[]) payload;
        HttpConnection rawConnection = null;
        DataInputStream rawInput = null;
        try {
          try {
            rawConnection = (HttpConnection) Connector.open((String) rawRequest[0]);
            if(rawConnection.getResponseCode() == 200) {
              rawInput = rawConnection.openDataInputStream();
              byte[] bytes = ObjectUtils.readAllBytes(rawInput);
              ObjectUtils.recordTraffic(bytes.length);
              rawRequest[1] = bytes;
            } else {
              rawRequest[1] = ObjectUtils.internInt(0);
            }
          } catch(Throwable t) {
            rawRequest[1] = ObjectUtils.internInt(0);
          }
        } finally {
          try {
            rawInput.close();
          } catch(Throwable ignored){
          }
          try {
            rawConnection.close();
          } catch(Throwable ignored){
          }
        }
        return;
      case 4:
        ObjectUtils.sync(payload);
        break;
      case 5:
        // Reads the stream byte by byte into a growing buffer (args[2]) with its length in args[3].
        Object[] args = (Object[]) payload;
        DataInputStream stream = (DataInputStream) args[1];
        byte[] buf = new byte[1];

        try {
          // Reads one byte at a time so the shared buffer grows as data comes in; a read failure
          // or end of stream ends the task through closeInput.
          while(true) {
            try {
              stream.readFully(buf);
            } catch(Throwable closed) {
              ObjectUtils.closeInput(args);
              return;
            }

            // Locks args[0] so that other threads reading args[2] and args[3] see the array and
            // the length change together.
            synchronized(args[0]) {
              int len = (Integer) args[3];
              byte[] arr = (byte[]) args[2];
              if(arr == null) {
                // The first allocation holds 400 bytes; after that each growth adds 32 bytes of
                // headroom.
                arr = new byte[400];
              } else if(len >= arr.length) {
                byte[] tmp = new byte[len + 32];
                System.arraycopy(arr, 0, tmp, 0, len);
                arr = tmp;
              }

              arr[len] = buf[0];
              args[2] = arr;
              args[3] = new Integer(len + 1);
            }
          }
        } catch(Throwable failure) {
          try {
            ObjectUtils.closeInput(args);
          } catch(Throwable ignored){
          }
          return;
        }
      // No break after case 5, but every path through it returns, so case 6 is never reached from
      // it.
      case 6:
        Channel.delayedRefresh(payload);
    }

  }
}
