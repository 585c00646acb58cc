/*
 * Runs a payment flow for one app code and records the outcome as an activation state in the
 * default shared preferences. onCreate reads the code from the intent and starts a worker thread
 * that posts message 0 to the main-thread handler, which calls initial(). initial() asks the
 * server whether this device key and version have already paid. If they have, the screen finishes
 * as active; if not, sendRequest() opens the payment page in a WebView. The web client intercepts
 * the server's result redirect, checks the reply and shows a success or error dialog. The dialogs
 * and the back button end through back(), which commits ACTIVE or INACTIVE and finishes; other
 * classes read that state through isActive and checkActivationState.
 */
package com.syretor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syretor.car.sos.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class BankGateway extends Activity {

	/**
	 * Sent as the code parameter to both server endpoints and appended to the preference key, so
	 * each code keeps its own activation state.
	 */
	private String appCode;
	private WebView web;
	// Define the states of activation.
	public static enum ACTIVATION_STATE {
		/**
		 * Each constant's text equals its name, so the toString() value written to preferences
		 * round-trips through fromString.
		 */
		INACTIVE("INACTIVE"), WAITING("WAITING"), ACTIVE("ACTIVE");

		private String value;

		// Define private constructor for enums
		private ACTIVATION_STATE(String v) {
			this.value = v;
		}

		// Define getText to get the string value of the states
		public String getText() {
			return this.value;
		}

		// Returns the state matching the given text, or null if none matches
		public static ACTIVATION_STATE fromString(String text) {
			if (text != null) {
				for (ACTIVATION_STATE s : ACTIVATION_STATE.values()) {
					// Matching ignores case, so stored text "active" still reads as ACTIVE.
					if (text.equalsIgnoreCase(s.value))
						return s;
				}
			}
			return null;
		}
	}

	public static final String PARENT = "parent";

	public static final String ACTIVE = "active";
	// Prefix of the preference key that stores the activation state
	private static final String KEY_ACTIVATION = "state";

	/**
	 * version and key are filled by initial() before sendRequest() reads them to build the payment
	 * URL.
	 */
	int version;
	String key;
	/**
	 * Kept from onCreate so sendRequest can restore the WebView's page history after the activity
	 * is recreated, instead of starting a new request.
	 */
	private Bundle savedInstanceState;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setActivationState(false);
        // The thread only posts a message; initial() then runs on the main thread through handler,
        // after this method has returned and appCode below has been set.
        StartClass start = new StartClass(this);
        Thread t = new Thread(start);
        t.start();

		appCode = getIntent().getExtras().getString("appCode");

		this.savedInstanceState = savedInstanceState;
	}
	
	@Override
    protected void onStart() {
      super.onStart();
      // Paired with activityStop in onStop so the analytics tracker covers the period this screen
      // is visible.
      EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      EasyTracker.getInstance().activityStop(this);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save WebView state
		web.saveState(outState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void sendRequest() {
		RelativeLayout layout = new RelativeLayout(this);

		web = new WebView(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		setContentView(layout);
		// A saved bundle means the activity was recreated, so the earlier pages are restored and
		// no new payment request is built.
		if (savedInstanceState != null) {
			web.restoreState(savedInstanceState);
		} else {
			// The query carries the device key, the app code and the package version code, e.g.
			// key=K&code=C12&ver=3.
			String url = "http://payments.example/bank/RequestPayment.php?";
			url += "key=" + key;
			url += "&code=" + appCode;
			url += "&ver=" + version;

			web.setLayoutParams(params);
			web.loadUrl(url);
		}

		web.getSettings().setAppCacheEnabled(false);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.setFocusable(true);
		// This client is what routes the server's result redirect back into this activity's
		// dialogs.
		web.setWebViewClient(new myWebClient());
		web.getSettings().setUseWideViewPort(true);
		layout.addView(web);
	}

	/**
	 * Looks up the version code and device key, then asks the check endpoint whether they are
	 * already paid. Only a body of exactly "true" ends as active; anything else, including the
	 * empty string getHTML returns on a failed request, opens the payment page.
	 */
	public void initial() {
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pInfo.versionCode;
			clsUniqueGenerator unique = new clsUniqueGenerator(this);
			key = unique.getUniqueID();
			String url1 = "http://payments.example/bank/checkPayment.php?";
			url1 += "key=" + key;
			url1 += "&code=" + appCode;
			url1 += "&ver=" + version;
			if (getHTML(url1).equals("true")) {
				Toast.makeText(
						BankGateway.this,
						getString(R.string.bank_activatedBeforNow),
						Toast.LENGTH_LONG).show();
			back(true);
			} else {

				sendRequest();
			}

			// prepare progressDialog
			dialog = new ProgressDialog(ctx());
			dialog.setMessage("Loading...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setProgress(0);
			dialog.setMax(100);

		} catch (PackageManager.NameNotFoundException e) {
			// Missing package info is handled like a download failure: the connection dialog is
			// shown and nothing is loaded.
			showWifiIsDisable();
			e.printStackTrace();
		}
	}

    public Context ctx() {
		return this;
	}

	/**
	 * Both buttons end the screen as inactive; the positive one also opens the system Wi-Fi
	 * settings.
	 */
	public void showWifiIsDisable() {

		String title = getString(R.string.bank_downloadErrorTitle);
		String message = getString(R.string.bank_downloadErrorMessage);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCustomTitle(Util.getTitle(this, title, "fonts/btitr.ttf",
				R.drawable.bank_wifi));

		builder.setView(Util.getTextView(this, message, "fonts/bzar.ttf"));

		builder.setPositiveButton("connectToWiFi",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						back(false);
						Intent i = new Intent(
								android.provider.Settings.ACTION_WIFI_SETTINGS);
						startActivity(i);
					}
				});
		builder.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						back(false);
					}
				});

		builder.show();
	}

	public void showfinishSucceed() {

		String title = getString(R.string.bank_finishedOK);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCustomTitle(Util.getTitle(this, title, "fonts/btitr.ttf",
				R.drawable.bank_success));

		builder.setView(Util.getTextView(this, "", "fonts/bzar.ttf"));

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores ACTIVE for this code and closes the screen.
				back(true);
			}
		});

		builder.show();
	}

	public void showfinishWithError() {

		String title = getString(R.string.bank_finishedWithError);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCustomTitle(Util.getTitle(this, title, "fonts/btitr.ttf",
				R.drawable.bank_error));

		builder.setView(Util.getTextView(this, "", "fonts/bzar.ttf"));

		// Yes builds a fresh WebView and loads the payment page again; no ends the screen as
		// inactive.
		builder.setPositiveButton(getString(R.string.bank_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendRequest();
					}
				});
		builder.setNegativeButton(getString(R.string.bank_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						back(false);
					}
				});

		builder.show();
	}

	/**
	 * Only hands control back to the main thread: a message with arg1 0 makes the handler call
	 * initial().
	 */
	private class StartClass implements Runnable {

        BankGateway parent;

        public StartClass(BankGateway parent) {
            this.parent = parent;
        }

        @Override
        public void run() {

            Message msg = new Message();
            msg.arg1 = 0;
            parent.handler.sendMessage(msg);

        }

    }

	/**
	 * Created with the activity on the main thread, so handleMessage and therefore initial() run
	 * there; arg1 values other than 0 are ignored.
	 */
	public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.arg1)
            {
                case 0:
                    initial();
                    

                    break;
            }

            super.handleMessage(msg);
        }

    };
    
	public class myWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			dialog.show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Redirects to the update endpoint are consumed here and never displayed. Every other
			// URL is loaded in the same view, and returning true keeps the WebView from loading it
			// a second time itself.
			if (url.startsWith("http://www.payments.example/bank/updatePayment.php")) {

				if (dialog != null) {
					dialog.dismiss();
				}

				// The URL must contain rs=0, and fetching that same URL must return a body
				// containing "activated". For example, rs=0 with an "activated" body gives the
				// success dialog, while rs=1 goes straight to the error dialog.
				if (url.contains("rs=0")) {

					if (getHTML(url).contains("activated")) {
						showfinishSucceed();
					} else {
						showfinishWithError();
					}
				} else {
					showfinishWithError();
				}
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {

			// Any certificate error cancels the load, so such a page is not displayed.
			handler.cancel();

		}

	}

	/**
	 * Runs the same already-paid check as initial() but only reports it: true only for a body of
	 * exactly "true", and false when package info is missing or the request fails.
	 */
	private boolean checkPayment() {

		boolean ok = false;
		try {
			clsUniqueGenerator unique = new clsUniqueGenerator(this);
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			int version = pInfo.versionCode;
			String key = unique.getUniqueID();

			String url = "http://payments.example/bank/checkPayment.php?";
			url += "key=" + key;
			url += "&code=" + appCode;
			url += "&ver=" + version;

			String html = getHTML(url);
			if (html.equals("true")) {
				ok = true;
			} else {
				ok = false;
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return ok;

	}

	/**
	 * Lines of the body are joined with no separator, so the result has no line breaks. Any
	 * exception, including an error status that makes getInputStream throw, is printed, and
	 * whatever was read so far is returned, often the empty string.
	 */
	public String getHTML(String urlToRead) {
		URL url;
		HttpURLConnection conn;
		BufferedReader rd;
		String line;
		String result = "";
		try {
			url = new URL(urlToRead);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			while ((line = rd.readLine()) != null) {
				result += line;
			}
			rd.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onBackPressed() {
	  // Re-stores the current state: a code that is already ACTIVE stays active, and any other
	  // state is stored as INACTIVE.
	  back(isActive(this, appCode));
	}

	private void back(boolean b)
	{
		// commit() writes synchronously, so the new state is already stored when finish() closes
		// the screen.
		setActivationState(b);
		this.finish();
	}

	public static boolean isActive(Context ctx, String appCode)
	{
		// A null from checkActivationState compares unequal, so unrecognised stored text counts as
		// not active.
		return checkActivationState(ctx, appCode) == ACTIVATION_STATE.ACTIVE;
	}

	/**
	 * Reads key "state" + appCode, e.g. "stateC12" for code C12. A missing key defaults to
	 * INACTIVE, and text that matches no constant yields null.
	 */
	public static ACTIVATION_STATE checkActivationState(Context ctx, String appCode)
	{
		Context context = ctx;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		ACTIVATION_STATE state = ACTIVATION_STATE.INACTIVE;
		// If the stored value is not a String, getString throws; the state then stays INACTIVE.
		try{
			String text = pref.getString(KEY_ACTIVATION + appCode, ACTIVATION_STATE.INACTIVE.toString());
			state = ACTIVATION_STATE.fromString(text);
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		return state;
		
	}
	
	/**
	 * Writes only ACTIVE or INACTIVE under "state" + appCode, replacing any earlier value.
	 */
	private void setActivationState(boolean a)
	{
		Context context = this;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		if (a)
		{
			editor.putString(KEY_ACTIVATION + appCode, ACTIVATION_STATE.ACTIVE.toString());
		}
		else
		{
			editor.putString(KEY_ACTIVATION + appCode, ACTIVATION_STATE.INACTIVE.toString());
		}
		editor.commit();
	}

}
