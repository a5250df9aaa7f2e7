package unnamed;

import java.io.IOException;

/**
 * Runs doWork either on its own thread or through BackgroundExecutor, chosen once in the
 * constructor by allowThreading. If doWork throws, run records the error text in name, posts
 * itself to the UI thread and calls onFailure. On that UI thread the next run shows the text with
 * Log.showError. afterRun follows every doWork attempt, failed or not. isAlive and join work only
 * in the threaded mode.
 */
public class ThreadLight implements Runnable {
   private String name = "";
   private Runnable target = this;
   private Thread thread;

   public ThreadLight(String theName, boolean allowThreading) {
      this.name = theName;
      // Without allowThreading no Thread exists, and start takes that as the signal to use the
      // executor.
      if (allowThreading) this.thread = new Thread(this, "ThreadLight:" + theName);
   }

   public ThreadLight() {
      this(false);
   }

   public ThreadLight(boolean allowThreading) {
      this(null, allowThreading);
   }

   public ThreadLight(String theName) {
      this(theName, false);
   }

   public void start() {
      // Clears an earlier failure so a new start runs doWork instead of showing the old error.
      this.failed = false;
      if (this.thread == null) {
         BackgroundExecutor.execute(this);
      } else {
         this.thread.start();
      }

   }

   public boolean isAlive() {
      if (this.thread == null) {
         throw new RuntimeException("ThreadLight is started with executor! isAlive is not supported!");
      } else {
         return this.thread.isAlive();
      }
   }

   public void join() throws InterruptedException {
      if (this.thread == null) {
         throw new RuntimeException("ThreadLight is started with executor! join is not supported!");
      } else {
         this.thread.join();
      }
   }

   public void doWork() throws IOException, InterruptedException, MessageException {
   }

   private boolean failed;

   @Override
   public void run() {
      // after a failure this runs again via the GUI and shows the collected error text
      if (failed)
      {
         Log.showError(name);
         return;
      }
      try {
         this.doWork();
      } catch (Exception ex) {
         ex.printStackTrace();
         failed = true;
         
         // A task without a name takes the exception message when the exception text contains
         // .Exception; otherwise the exception text is appended, so a name load becomes load:
         // followed by the exception's toString.
         if ((this.name == null || this.name == "") && ex.toString().indexOf(".Exception") != -1) this.name = ex.getMessage();
         else this.name = this.name + ": " + ex.toString();
         
         GuiMaster.runOnUiThread(this);
         onFailure();
         return;
      } finally {
         afterRun();
      }
   }

   public void onFailure() {
   }

   public void afterRun() {
   }
}
