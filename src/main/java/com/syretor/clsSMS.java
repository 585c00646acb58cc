/*
 * Sends a text message to the call-centre number held in the string resources and reports the
 * outcome in a dialog whose texts and behaviour come from the constructor. With informUser set,
 * sendSMS shows a progress dialog, splits the message into parts and registers one-shot receivers
 * for the sent and delivered broadcasts. The sent receiver calls smsResult, which may record the
 * registered state in the default shared preferences and then shows the matching dialog through
 * showDialog. Without informUser the message is sent once, with no callbacks and no dialog. The
 * context must be an Activity, because dialog buttons may cast it and finish it.
 */
package com.syretor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import com.syretor.car.sos.R;

import java.util.ArrayList;

public class clsSMS {

	int counter = 0;
	Context		context;
	String		dTitle;
	String		dConfirmMessage;
	String		dDoneMessage;
	String		dNotDoneMessage;
	Boolean		dConfirm;
	Boolean		dRegistery;
	Boolean		dFinish;
	/**
	 * Reset at the start of each sendSMS so that only the first SENT broadcast of that send
	 * produces a dialog.
	 */
	Boolean		smsResultSent;
	
	SharedPreferences	prefs;
	/**
	 * Progress dialog from the latest informed send, dismissed by the sent receiver.
	 */
	Dialog				progress;
	
	public clsSMS(Context ctx,String dialogTitle,String dialogConfirmMessage,String dialogDoneMessage,String dialogNotDoneMessage,Boolean confirm,Boolean registery,Boolean finish)
	{
		context = ctx;
		dTitle = dialogTitle;
		dConfirmMessage = dialogConfirmMessage;
		dDoneMessage = dialogDoneMessage;
		dNotDoneMessage = dialogNotDoneMessage;
		dConfirm = confirm;
		dRegistery = registery;
		dFinish = finish;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public void sendSMS(String message,Boolean informUser)
	{
		smsResultSent = false;
		// The destination always comes from this resource; sendSMS takes no recipient.
		String phoneNumber = context.getResources().getString(R.string.str_callcenter_no);
		
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // Every part of a multipart message can fire SENT. Each fire runs this receiver, which
        // unregisters itself after it gets a broadcast, and the flag also blocks a second dialog.
        // Only the informUser path, which attaches the intents, registers the receivers.
        if (informUser)
        context.registerReceiver(new BroadcastReceiver(){
                @Override
                public void onReceive(Context c, Intent i) {
                	if (progress != null)
                		progress.dismiss();
                    switch (getResultCode())
                    {
                	case Activity.RESULT_OK:
                    	if (!smsResultSent)
                    	{
                    		smsResult(true);
                    		smsResultSent = true;
                    	}
                        break;
                    default:
                    	if (!smsResultSent)
                    	{
                    		smsResult(false);
                    		smsResultSent = true;
                    	}
                        break;
                    }
                    c.unregisterReceiver(this);
                }
        }, new IntentFilter(SENT));

        if (informUser)
        context.registerReceiver(new BroadcastReceiver(){
                @Override
                public void onReceive(Context c, Intent i) {
                    // Only unregisters itself; delivery reports change no state and open no
                    // dialog.
                    switch (getResultCode())
                    {
                    case Activity.RESULT_OK:
                        break;
                    }
                    c.unregisterReceiver(this);
                }
        }, new IntentFilter(DELIVERED));		
        
        SmsManager sms = SmsManager.getDefault();
		if (informUser)
		{
			// Shown before sending so that it is in place when the sent receiver dismisses it.
			progress = ProgressDialog.show(context, context.getString(R.string.str_sms_progress_title),context.getString(R.string.str_sms_progress_text));
			
			ArrayList<String> msgStringArray = sms.divideMessage(message);
			int msgCount = msgStringArray.size();
			ArrayList<PendingIntent> sentPI = new ArrayList<PendingIntent>(msgCount);
			ArrayList<PendingIntent> deliveredPI = new ArrayList<PendingIntent>(msgCount);
			
			// Adds one pair of intents per message part. All are built with request code 0 and the
			// same action, so every part fires the same SENT and DELIVERED broadcasts.
			for(int i = 0; i < msgCount; i++)
			{
				sentPI.add(PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0));
				deliveredPI.add(PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED), 0));
			}
			
			sms.sendMultipartTextMessage(phoneNumber, null, msgStringArray, sentPI, deliveredPI);
		}
		else
			sms.sendTextMessage(phoneNumber, null, message, null, null);
	}
	
	/**
	 * On success with dRegistery, stores appState as the constant name "Registered", which
	 * enumAppState.fromString still maps back because it ignores case. On success, dConfirm
	 * chooses a confirm dialog with a cancel button over a plain done dialog. A failure always
	 * shows the not-done dialog.
	 */
	public void smsResult(Boolean sent)
	{
		if (sent)
		{
			if (dRegistery)
			{
			    SharedPreferences.Editor editor = prefs.edit();
			    editor.putString("appState",enumAppState.Registered.toString());
			    editor.commit();
			}
			if (dConfirm)
				showDialog(dTitle,dConfirmMessage,R.drawable.ic_registery_done,context.getResources().getString(R.string.str_msg_btn_confirm),true,context.getResources().getString(R.string.str_msg_btn_cancle),true,false);
			else
				showDialog(dTitle,dDoneMessage,R.drawable.ic_registery_done,context.getResources().getString(R.string.strDialogCloseButton),true,null,false,false);
		}
		else
			showDialog(dTitle,dNotDoneMessage,R.drawable.ic_registery_not_done,context.getResources().getString(R.string.strDialogCloseButton),true,null,false,false);
	}
	
	private void showDialog(String title,String text,int icon,String buttonOkText,Boolean buttonOkVisible,String buttonCancelText,Boolean buttonCancelVisible,Boolean closeDialog)
    {
	   AlertDialog.Builder builder = new AlertDialog.Builder(context);
	   builder.setView(Util.getTextView(context, text, "fonts/bzar.ttf"))
	          .setCustomTitle(Util.getTitle(context,title,"fonts/btitr.ttf",icon));
			
		// dFinish wins over dConfirm, whose reply belongs only to the confirm dialog, the one with a
		// cancel button. Any other dialog gets a plain close button.
		if (buttonOkVisible)
		{
			if (dFinish)
			{
				builder.setPositiveButton(buttonOkText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						((Activity) context).finish();
					}
				});
			}
			else if (dConfirm && buttonCancelVisible)
			{
				builder.setPositiveButton(buttonOkText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The confirm reply is sent without informUser, so it shows no progress or
						// result dialog, and the activity finishes right after the message is
						// queued.
						sendSMS(String.format("D\n0.\t%s - %s\n1.\t%s",context.getResources().getString(R.string.app_name),context.getResources().getString(R.string.app_version),"1"),false);
						((Activity) context).finish();
					}
				});
			}
			else
				builder.setPositiveButton(buttonOkText, null);
		}
		
		if (buttonCancelVisible)
		{
			// Cancel only dismisses the dialog and leaves the activity open.
			builder.setNegativeButton(buttonCancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
		}
		
	   AlertDialog dialog = builder.create();
	   dialog.show();
    }	
	
	
}
