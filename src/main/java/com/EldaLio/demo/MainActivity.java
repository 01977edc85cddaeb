/*
 * Hosts the demo screen, shown full screen and without a title. It wires all buttons to one shared
 * ButtonClickListener and registers a LogoutListener with Lgame. Every lifecycle callback, every
 * new intent and every activity result is forwarded to Lgame after super runs. The listeners read
 * appId, appKey and userCode; only userCode changes, when a login succeeds.
 */
package com.EldaLio.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.EldaLio.common.Lgame;
import com.woyaogamer.totalwar.R;

public class MainActivity extends Activity {
	String appId = "YOUR_APP_ID";
	String appKey = "YOUR_APP_KEY";
	/**
	 * Stays empty until a login listener stores the code from a successful login; the extra-data
	 * and payment requests send whatever this field holds.
	 */
	String userCode = "";

	Button initButton, extraDataButton, loginButton, payButton, exitButton, payAltButton;
	/**
	 * Created during field initialization with this; it reads the button fields only when a click
	 * arrives, after initViews has set them.
	 */
	View.OnClickListener clickListener = new ButtonClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.l_demo_main);
		initViews();

		Lgame.setWelcome(false);
		Lgame.onCreate(this);
		Lgame.setUserListener(new LogoutListener(this));
	}

	private void initViews() {
		initButton = (Button) findViewById(R.id.demo_init);
		extraDataButton = (Button) findViewById(R.id.demo_extra_data);
		loginButton = (Button) findViewById(R.id.demo_login);
		payButton = (Button) findViewById(R.id.demo_pay);
		exitButton = (Button) findViewById(R.id.demo_exit);
		payAltButton = (Button) findViewById(R.id.demo_pay_alt);

		initButton.setOnClickListener(clickListener);
		payButton.setOnClickListener(clickListener);
		extraDataButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);
		payAltButton.setOnClickListener(clickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to Lgame.exit and consumed by returning true, so the default back
			// handling does not finish the activity here.
			Lgame.exit(MainActivity.this, new BackKeyExitListener(this));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Lgame.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Lgame.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Lgame.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Lgame.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Lgame.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Lgame.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Lgame.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Lgame.onActivityResult(this, requestCode, resultCode, data);
	}

}
