/*
 * Checks a drawn gesture against the code stored under "uPass" in the "liu3" preferences, doing
 * the comparison itself in onGestureCodeInput instead of in the view's success and failure
 * callbacks. It shows the name saved under "userName" in the "liu" preferences. Input shorter than
 * four characters is rejected. A match returns result 501 with the drawn code as "pass". Misses
 * are counted across rotations, the fifth ends the process, and the forget and other-account links
 * return 502 and 503.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtador.xsdou.main.MainActivity;
import com.valtador.xsdou.widget.GestureContentView;
import com.valtador.xsdou.widget.GestureDrawline;
import com.valtador.xsdou.widget.LockIndicator;

public class HandLoginActivity extends Activity implements OnClickListener {
    public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
    public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";
    /**
     * Result code for the forget link, distinct from the 402 used by the other gesture screens.
     */
    public static final int IsForgetCode = 502;

    private TextView mTextTitle;
    private TextView mTextCancel;
    private TextView mTextReset;
    private LockIndicator mLockIndicator;
    private TextView mTextTip;
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    private TextView mTextForget;
    private TextView mTextOther;
    private TextView text_name;

    private String mParamPhoneNumber;
    private String mParamSetUpcode = null;
    private int mParamIntentCode;
    /**
     * Set false after each input of valid length and back to true by the reset link.
     */
    private boolean mIsFirstInput = true;
    private String mFirstPassword = null;
    private String mConfirmPassword = null;

    /**
     * Stored code compared in onGestureCodeInput; "null" is the default when nothing has been
     * saved.
     */
    private String pass = "null";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen recreated after a rotation goes on from the failures already counted.
        if (savedInstanceState != null) {
            count = savedInstanceState.getInt("count");
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        setContentView(R.layout.activity_hand_login);
        text_name = (TextView) findViewById(R.id.text_name);
        SharedPreferences sp = getSharedPreferences("liu3", MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        pass = sp.getString("uPass", "null");
        se.commit();
        setUpViews();
        setUpListeners();


        SharedPreferences sharedPreferences = getSharedPreferences("liu", MODE_PRIVATE);
        SharedPreferences.Editor se1 = sharedPreferences.edit();
        // Null when no user name has been saved.
        String name = sharedPreferences.getString("userName", null);
        se1.commit();
        text_name.setText(name);

        mTextForget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HandLoginActivity.this, MainActivity.class);
                setResult(IsForgetCode, intent);
                finish();
            }
        });

        // Returns 503, the same code the login gesture screen uses for switching accounts.
        mTextOther.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HandLoginActivity.this, MainActivity.class);
                setResult(503, intent);
                finish();
            }
        });
    }

    private void setUpViews() {
        mTextTitle = (TextView) findViewById(R.id.text_title);
        mTextCancel = (TextView) findViewById(R.id.text_cancel);
        mTextReset = (TextView) findViewById(R.id.text_reset);
        // setUpListeners runs later and attaches a click listener, and Android's
        // setOnClickListener marks the view clickable again.
        mTextReset.setClickable(false);
        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mTextOther = (TextView) findViewById(R.id.text_other_account);

        // Built with false and an empty code, unlike the other gesture screens; matching is done
        // below against pass, and checkedSuccess and checkedFail stay empty.
        mGestureContentView = new GestureContentView(this, false,
                "", new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {
                mTextTip.setText("绘制解锁图案");
                // Too short input, e.g. three characters, shows a red warning, clears the drawing
                // and returns before count changes, so it costs no try.
                if (!isInputPassValidate(inputCode)) {
                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>"
                            + "最少链接4个点, 请重新输入" + "</font>"));
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                }
                    // Exact string comparison; a match resets count and returns 501 with the
                    // caller's own intent plus the drawn code as "pass".
                    if (pass.equals(inputCode)) {
                        count = 0;
                        Intent intent=getIntent();
                        intent.putExtra("pass",inputCode);
                        setResult(501,intent);
                        finish();
                    }else {
                        // count rises before the switch: the first miss shows 4 tries left and the
                        // fourth shows 1; at 5 count is reset and the process ends.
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
                        Log.i("aaa", "密码错误");
                    }
                    mIsFirstInput = false;

            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail() {

            }

        });
        mGestureContentView.setParentView(mGestureContainer);

        // Starts the indicator with an empty path.
        updateCodeList("");

    }
    /**
     * Failures since the last match; onSaveInstanceState keeps it across a rotation.
     */
    private int count=0;
    private void setUpListeners() {
        mTextCancel.setOnClickListener(this);
        mTextReset.setOnClickListener(this);

    }

    private void updateCodeList(String inputCode) {
        // Passes the code to the indicator, which the reset link also clears with "".
        mLockIndicator.setPath(inputCode);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                finish();
                break;

            // Reset sets mIsFirstInput back, clears the indicator and restores the set-pattern
            // prompt; count is left as it is.
            case R.id.text_reset:
                mIsFirstInput = true;
                updateCodeList("");
                mTextTip.setText(getString(R.string.set_gesture_pattern));
                break;
        }
    }

    private boolean isInputPassValidate(String inputPassword) {
        // Null, empty or fewer than four characters fail; e.g. "1234" passes and "123" does not.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
            return false;
        }
        return true;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads when recreated.
        outState.putInt("count", count);
    }
}
