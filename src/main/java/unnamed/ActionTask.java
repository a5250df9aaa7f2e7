/*
 * Runs an action in three steps, one per call to run: onStart, then execute with any throwable
 * caught into error, then onFinish. After execute the task schedules itself with
 * GuiMaster.runOnUiThread, so the finish step follows on that thread. The caller must make the
 * first two calls. reset sets the step counter back to 0 so the task can run again.
 */
package unnamed;

import java.io.IOException;

public abstract class ActionTask implements Runnable {
   public Throwable error;
   
   private int step;
   
   public void onStart() {}
   
   public void execute() throws IOException, InterruptedException, InvalidVersionException, MessageException {}
   
   public void onFinish() {}
   
   public void reset()
   {
      this.step = 0;
      this.error = null;
   }

   @Override
   public void run() {
      
      // each call runs the next step: start, execute, finish
      step++;
      switch (step) {
         case 1:
            onStart();
            break;
            
         case 2:
            try {
               execute();
            }
            catch (Throwable ex) {
               // Failures are kept for onFinish to inspect instead of being thrown, so the finish
               // step still runs.
               error = ex;
            }
            // schedule the finish step
            GuiMaster.runOnUiThread(this);
            break;
            
         case 3:
            try {
               onFinish();
               // reset runs only when onFinish returns normally; otherwise step stays at 3 and a
               // further run reaches no case.
               reset();
            } catch (Exception e) {
               Log.reportError("Aktion fehlgeschlagen!", e);
            }
            break;
      }
   }
}
