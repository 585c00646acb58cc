/*
 * Runs an update check as a chain of handler messages, so the progress dialog, the update call and
 * the result dialog happen in order on the handler's thread. run() posts step 4, which builds a
 * fresh UpdateManager and progress dialog and then chains steps 0, 1 and 2. A step 3 message
 * dismisses the dialog and sets cancel, so step 2 skips the result dialog.
 */
package com.syretor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syretor.car.sos.R;

public class StartUpdate implements Runnable {

    Context ctx;
    UpdateManager updateM;
    ProgressDialog progress;
    boolean cancel = false;

    public StartUpdate(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * The handler is created with this object, so every step runs on the creating thread's Looper,
     * and that thread must have one.
     */
    @Override
    public void run() {

        Message msg = new Message();
        msg.arg1 = 4;
        handler.sendMessage(msg);

    }

    // Steps: 4 shows the progress dialog, 0 resets the cancel flag,
    // 1 runs the update, 2 shows the result, 3 cancels
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.arg1)
            {
                case 0:           
                    // Step 0 clears cancel again before the update runs, so a cancel handled
                    // earlier does not carry over.
                    cancel = false;
                    Message msg1 = new Message();
                    msg1.arg1 = 1;
                    handler.sendMessage(msg1);
                    break;
                case 1:
                    updateM.update();					
					Message msg2 = new Message();
					msg2.arg1 = 2;
					handler.sendMessage(msg2);
                	break;
                case 2:
                	progress.dismiss();
                	if(!cancel){
                		updateM.showDialog();	
                	}
                	break;
                case 3:
                	progress.dismiss();
                	cancel = true;
                	break;
                case 4:
					cancel = false;
					updateM = new UpdateManager(ctx);
					progress = new ProgressDialog(ctx);
					progress.setTitle(ctx.getString(R.string.recievingInformations));
			        progress.setMessage(ctx.getString(R.string.str_sms_progress_text));
			        progress.setCanceledOnTouchOutside(true);
			        progress.show();

					Message msg4 = new Message();
					msg4.arg1 = 0;
					handler.sendMessage(msg4);
					
					break;
            }

            super.handleMessage(msg);
        }

    };
}
