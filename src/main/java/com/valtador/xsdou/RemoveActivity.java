/*
 * Shows a screen where the user draws the stored unlock pattern in order to remove it. onCreate
 * loads the pattern from the "liu1" preferences under "uPass" and builds the views. The gesture
 * callback compares each drawn code with that pattern. A match deletes the stored entry and
 * returns result 301 carrying the code. Misses are counted, the count survives recreation through
 * saved state, and the fifth miss ends the process. The forget link returns result 302, and cancel
 * simply closes the screen.
 */
package com.valtador.xsdou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtador.xsdou.main.MainActivity;
import com.valtador.xsdou.widget.GestureContentView;
import com.valtador.xsdou.widget.GestureDrawline;
import com.valtador.xsdou.widget.LockIndicator;

public class RemoveActivity extends Activity implements View.OnClickListener {

	/**
	 * Result code for the forget-pattern link; a successful removal returns 301 instead, written
	 * inline in the callback.
	 */
	public static final int IsForgetCode = 302;

	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

	private TextView mTextTitle;
	private TextView mTextCancel;
	private TextView mTextReset;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private LockIndicator mLockIndicator;
	private TextView mTextTip;
	private TextView mTextForget;

	private int mParamIntentCode;
	private String mParamPhoneNumber;
	private String mParamSetUpcode = null;
	/**
	 * Starts true, becomes false after any attempt of valid length, and becomes true again when
	 * the reset button is pressed.
	 */
	private boolean mIsFirstInput = true;
	private String mFirstPassword = null;
	private String mConfirmPassword = null;

	/**
	 * Stored pattern code loaded in onCreate; it keeps the text "null" when no "uPass" entry
	 * exists, and every drawn code is compared to it with equals.
	 */
	private String pass = "null";

	/**
	 * Number of wrong patterns since the screen opened or since the last match; it is saved across
	 * recreation and reset to zero on a match or on the fifth miss.
	 */
	private int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen recreated after a rotation goes on from the failures already counted.
		if (savedInstanceState != null) {
			count = savedInstanceState.getInt("count");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_remove);
		SharedPreferences preferences = getSharedPreferences("liu1", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		pass = preferences.getString("uPass", "null");
		editor.commit();
		// Views must be found before listeners are set, because setUpListeners and the forget
		// listener below use the fields that setUpViews fills.
		setUpViews();
		setUpListeners();
		mTextForget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RemoveActivity.this, MainActivity.class);
				// Hands result 302 back with an intent naming MainActivity, then closes without
				// checking any pattern.
				setResult(IsForgetCode, intent);
				finish();

			}
		});

	}

	private void setUpViews() {
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextCancel = (TextView) findViewById(R.id.text_cancel);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mTextReset.setClickable(false);
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

		// The container's left and right margins are summed into one value for GestureContentView;
		// for example, 20 px on each side gives 40.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGestureContainer.getLayoutParams();
		int marginLeft = params.leftMargin;
		int marginRight = params.rightMargin;

		int marginContent = marginRight + marginLeft;

		// The false and "" arguments are passed as they stand; all checking happens in
		// onGestureCodeInput, so checkedSuccess and checkedFail are empty here.
		mGestureContentView = new GestureContentView(this, false, marginContent, "",
				new GestureDrawline.GestureCallBack() {

					public void onGestureCodeInput(String inputCode) {
						mTextTip.setText("绘制解锁图案");
						// A code shorter than four characters is rejected at once without counting
						// as a miss, and the drawing clears with no delay.
						if (!isInputPassValidate(inputCode)) {
							mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
							mGestureContentView.clearDrawlineState(0L);
						} else {
							// On a match the counter is reset, the stored pattern is deleted, and
							// the drawn code goes back under the extra "pass" with result 301
							// before the screen closes.
							if (pass.equals(inputCode)) {
								count = 0;
								SharedPreferences preferences = getSharedPreferences("liu1", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.remove("uPass");
								
								editor.commit();
								// The intent that launched this screen is reused as the result
								// data.
								Intent intent = getIntent();
								intent.putExtra("pass", inputCode);
								setResult(301, intent);
								finish();
							} else {
								// For example, the third wrong pattern makes count 3, shows the
								// two-chances tip, and leaves the drawing visible for 800 ms
								// before it clears.
								count++;
								switch (count) {
								case 1:
									mTextTip.setText("密码错误，您还有4次机会");
									mGestureContentView.clearDrawlineState(800L);
									break;
								case 2:
									mTextTip.setText("密码错误，您还有3次机会");
									mGestureContentView.clearDrawlineState(800L);

									break;
								case 3:
									mTextTip.setText("密码错误，您还有2次机会");
									mGestureContentView.clearDrawlineState(800L);

									break;
								case 4:
									mTextTip.setText("密码错误，您还有1次机会");
									mGestureContentView.clearDrawlineState(800L);

									break;
								// The fifth miss zeroes count and then ends the whole process
								// through System.exit, rather than only finishing this activity.
								case 5:
									count = 0;
									System.exit(0);
									break;
								}
								Log.i("aaa", "密码错误");
							}
							mIsFirstInput = false;
						}
					}

					public void checkedSuccess() {

					}

					public void checkedFail() {

					}
				});
		// Adds the gesture grid into the layout container found above.
		mGestureContentView.setParentView(mGestureContainer);

		// An empty path clears the small lock indicator; on this screen it is only ever given an
		// empty path, here and on reset.
		updateCodeList("");

	}

	private void setUpListeners() {
		mTextCancel.setOnClickListener(this);
		mTextReset.setOnClickListener(this);
	}

	private void updateCodeList(String inputCode) {
		mLockIndicator.setPath(inputCode);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel closes without calling setResult, so the caller receives the activity's default
		// canceled result.
		case R.id.text_cancel:
			finish();
			break;
		case R.id.text_reset:
			// Reset clears the indicator and restores the prompt, but leaves count untouched, so
			// misses keep adding up.
			mIsFirstInput = true;
			updateCodeList("");
			mTextTip.setText(getString(R.string.set_gesture_pattern));
			break;
		default:
			break;

		}

	}

	// 验证输入的密码长度 不能小于4位
	private boolean isInputPassValidate(String inputPassword) {

		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
			return false;
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the miss count under the key that onCreate reads back.
		outState.putInt("count", count);
	}
}
