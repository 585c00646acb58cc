/*
 * Shows the about screen and offers three actions. A hidden update button runs a StartUpdate on a
 * new thread. A call button dials a number held in string resources. An SMS button opens a dialog
 * where the user types a message that is sent through clsSMS. Every button, including the dialog's
 * send button, reports to the one onClick method, which relies on the content and ok fields set by
 * getView.
 */
package com.syretor.car.sos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.syretor.StartUpdate;
import com.syretor.Util;
import com.syretor.clsSMS;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * getView rebuilds the dialog fields on each SMS button press, so content and ok point at the
 * views of the most recently opened dialog.
 */
public class AboutActivity extends Activity implements View.OnClickListener {
    TextView contact;
    StartUpdate updateC;
    Button update, call, sms, ok;
    AlertDialog alertDialog;
    Builder dialog;
    EditText content;
    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViews();
    }

    private void findViews() {
        contact = (TextView) findViewById(R.id.about_contact);
        update = (Button) findViewById(R.id.btnUpdate);
        call = (Button) findViewById(R.id.btnUserCall);
        sms = (Button) findViewById(R.id.btnUserSMS);
        // The update button stays wired to onClick but is kept invisible.
        update.setVisibility(View.INVISIBLE);
        update.setOnClickListener(this);
        call.setOnClickListener(this);
        sms.setOnClickListener(this);

        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/btraffic.ttf");
        contact.setTypeface(tf);
    }

    @Override
    public void onBackPressed() {
        // updateC is set on the first update click and nothing in this class clears it, so from
        // then on every back press goes to the update's handler and the activity is not finished
        // here.
        if (updateC != null) {
            // let the running update handle the back press
            Message msg = new Message();
            msg.arg1 = 3;
            updateC.handler.sendMessage(msg);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon:
                Uri uri = Uri.parse(getString(R.string.str_about_website));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.btnUpdate:
                // Each click starts a new StartUpdate on its own thread and replaces the stored
                // reference, so back presses go to the latest one.
                updateC = new StartUpdate(this);
                Thread t = new Thread(updateC);
                t.start();
                break;
            case R.id.btnUserCall:
                // ACTION_CALL dials at once without a confirmation screen, which needs the
                // call-phone permission.
                Intent call = new Intent(Intent.ACTION_CALL);
                call.setData(Uri.parse("tel:"
                        + getString(R.string.userVoiceCallCenter)));
                startActivity(call);
                break;
            case R.id.btnUserSMS:
                // A fresh dialog and view tree are built on every click, overwriting alertDialog,
                // content and ok.
                dialog = new Builder(this);
                View view = getView();
                dialog.setView(view);
                alertDialog = dialog.create();
                alertDialog.show();
                break;
            default:
                break;
        }
        // The dialog's send button is made in code and has no case label, so it is matched after
        // the switch against the stored ok button; ok is null until the first dialog is built,
        // which the null check covers.
        if (ok != null && v.getId() == ok.getId()) {
            if (content.getText().length() > 0) {
                sendSMS();
            } else {
                Toast.makeText(this, getText(R.string.str_msg_call_empty),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void sendSMS() {
        minimizeKeyboard();
        alertDialog.dismiss();
        String comment = content.getText().toString();
        String version = getString(R.string.app_version);
        String appName = getString(R.string.app_name);
        // For app name A, version 1.0 and comment hi, the body is E, a newline, 0., a tab, A -
        // 1.0, a newline, 1., a tab, then hi.
        String smsText = String.format("E\n0.\t%s - %s\n1.\t%s", appName,
                version, comment);
        clsSMS sms = new clsSMS(AboutActivity.this, getResources().getString(
                R.string.str_msg_call_title), null, getResources().getString(
                R.string.str_msg_call_done), getResources().getString(
                R.string.str_msg_call_not_done), false, false, false);
        sms.sendSMS(smsText, true);
    }

    public View getView() {
        LinearLayout layout = new LinearLayout(AboutActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.bg_gradient_travel);

        TextView topTitle = new TextView(AboutActivity.this);
        topTitle.setText(getString(R.string.UserVoice));
        topTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/btitr.ttf");
        topTitle.setTypeface(tf);
        topTitle.setTextColor(Color.WHITE);
        topTitle.setTextSize(18);
        layout.addView(topTitle);

        TextView subTitle = new TextView(AboutActivity.this);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        subTitle.setText(getString(R.string.enterMessageContent));
        params.setMargins(0, 0, 20, 0);
        params.gravity = Gravity.RIGHT;
        subTitle.setLayoutParams(params);
        subTitle.setTextColor(Color.WHITE);
        subTitle.setGravity(Gravity.RIGHT);
        tf = Typeface.createFromAsset(getAssets(), "fonts/btraffic.ttf");
        subTitle.setTypeface(tf);
        subTitle.setTextSize(18);
        layout.addView(subTitle);

        content = new EditText(AboutActivity.this);
        // The message box height is a raw 300 pixels, while the send button below is sized 60 by
        // 50 dp through Util.convertDpToPxl; all margins here are raw pixels.
        params = new LayoutParams(LayoutParams.FILL_PARENT, 300);
        params.setMargins(20, 0, 20, 0);
        content.setLayoutParams(params);
        content.setGravity(Gravity.TOP
                | Gravity.RIGHT);
        layout.addView(content);

        ok = new Button(AboutActivity.this);
        params = new LayoutParams(Util.convertDpToPxl(this, 60),
                Util.convertDpToPxl(this, 50));
        params.setMargins(20, 0, 20, 0);
        ok.setBackgroundResource(R.drawable.send);
        ok.setLayoutParams(params);
        layout.addView(ok);
        ok.setOnClickListener(this);

        return layout;
    }

    private void minimizeKeyboard() {
        // getCurrentFocus returns null when no view has focus, and the resulting exception is
        // swallowed so sending still goes ahead.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            // nothing focused or no keyboard to hide
        }
    }
}
