/*
 * Asks for the stored gesture before a protected step and returns the outcome to the activity that
 * started it. The code comes from "uPass" in the "liu2" preferences and is handed to a
 * GestureContentView in setUpViews, whose callback reports matches and misses. On a match the
 * caller's own intent comes back with result 401 and the code as "pass". Misses are counted across
 * rotations, and the forget link returns 402.
 */
package com.valtador.xsdou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtador.xsdou.main.MainActivity;
import com.valtador.xsdou.widget.GestureContentView;
import com.valtador.xsdou.widget.GestureDrawline;

public class GestureVerifyActivity extends Activity implements OnClickListener {
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	/**
	 * Result code for the forget link; the caller distinguishes it from the 401 success code.
	 */
	public static final int IsForgetCode=402;

	private RelativeLayout mTopLayout;
	private TextView mTextCancel;
	private TextView mTextTitle;
	private ImageView mImgUserLogo;
	private TextView mTextPhoneNumber;
	private FrameLayout mGestureContainer;
	private TextView mTextTip;
	private TextView mTextForget;
	private TextView mTextOther;

	private GestureContentView mGestureContentView;

	private String mParamPhoneNumber;
	private int mParamIntentCode;

	private long mExitTime = 0;
	/**
	 * Raw stored value; "null" is both its initial text and the default when nothing has been
	 * saved.
	 */
	String pass= "null";
	private String password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen recreated after a rotation goes on from the failures already counted.
		if (savedInstanceState != null) {
			count = savedInstanceState.getInt("count");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_gesture_verify);
		SharedPreferences sp=getSharedPreferences("liu2", MODE_PRIVATE);
		SharedPreferences.Editor se=sp.edit();
		pass=sp.getString("uPass", "null");
		se.commit();
		// Only a non-null value reaches password, which setUpViews needs, so this must precede
		// setUpViews.
		if(pass!=null&&pass!="")
		{
			password=pass;

		}
		ObtainExtraData();
		setUpViews();
		setUpListeners();

		// Attached after setUpListeners, so it replaces that listener and the forget link returns
		// 402 instead of going through onClick.
		mTextForget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GestureVerifyActivity.this,MainActivity.class);
				setResult(IsForgetCode,intent);
				finish();
			}
		});

	}

	private void ObtainExtraData() {
		// Missing extras leave the phone number null and the intent code 0.
		mParamPhoneNumber = getIntent().getStringExtra(PARAM_PHONE_NUMBER);
		mParamIntentCode = getIntent()
				.getIntExtra(PARAM_INTENT_CODE, 0);
	}

	private void setUpViews() {
		mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextCancel = (TextView) findViewById(R.id.text_cancel);
		mImgUserLogo = (ImageView) findViewById(R.id.user_logo);
		mTextPhoneNumber = (TextView) findViewById(R.id.text_phone_number);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextForget= (TextView) findViewById(R.id.text_forget_gesture);

		// 初始化一个GestureContentView
		MarginLayoutParams p = (MarginLayoutParams) mGestureContainer
				.getLayoutParams();
		// Sum of the container's left and right margins, e.g. 16 + 16 = 32, passed to the view
		// with the stored code.
		int margin = p.leftMargin + p.rightMargin;
		mGestureContentView = new GestureContentView(this, true,
				margin , password,
				new GestureDrawline.GestureCallBack() {
					@Override
					public void checkedSuccess() {
						mGestureContentView.clearDrawlineState(0L);
						Toast.makeText(GestureVerifyActivity.this, "密码正确", Toast.LENGTH_LONG).show();
						// Reuses the starting intent, so the caller gets its own extras back plus
						// "pass" holding the stored code, under result 401.
						Intent intent=getIntent();
						intent.putExtra("pass",password);
						setResult(401,intent);
						GestureVerifyActivity.this.finish();
					}

					@Override
					public void checkedFail() {
						// Five failures, counted across rotations, call System.exit, and nothing is
						// returned to the caller. The messages count down 5 - count.
						mGestureContentView.clearDrawlineState(1300L);
						mTextTip.setVisibility(View.VISIBLE);
						count++;
						switch (count){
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
							case 5:
								count=0;
								System.exit(0);
								break;
						}
						// The shake runs after every miss, once the tip text is set.
						Animation shakeAnimation = AnimationUtils.loadAnimation(
								GestureVerifyActivity.this, R.anim.shake);
						mTextTip.startAnimation(shakeAnimation);
					}

					@Override
					public void onGestureCodeInput(String inputCode) {

					}
				});

		mGestureContentView.setParentView(mGestureContainer);

	}
	/**
	 * Counts failed gestures, kept across a rotation, and is never reset on success.
	 */
	int count;
	private void setUpListeners() {
		mTextCancel.setOnClickListener(this);
		mTextForget.setOnClickListener(this);
	}

	/**
	 * Masks the middle four digits, e.g. "13812345678" becomes "138****5678"; null, empty or
	 * shorter than eleven characters returns "".
	 */
	private String getProtectedMobile(String mobile) {
		String protectedMobile = "";
		if (!TextUtils.isEmpty(mobile)) {
			if (mobile.length() < 11)
				return protectedMobile;

			StringBuilder buffer = new StringBuilder();
			buffer.append(mobile.subSequence(0, 3));
			buffer.append("****");
			buffer.append(mobile.subSequence(7, 11));
			protectedMobile = buffer.toString();
		}
		return protectedMobile;
	}

	@Override
	public void onClick(View v) {
		// Cancel finishes without setting a result, so the caller sees RESULT_CANCELED.
		switch (v.getId()) {
			case R.id.text_cancel:
				finish();
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the key onCreate restores from.
		outState.putInt("count", count);
	}
}
