/*
 * Runs the phone-number and SMS-code login screen: every click goes through onClick, and network
 * replies come back through onSuccess, told apart by the type tag each request passes (1 login, 2
 * send code, 3 registration status). Requesting a code also asks for the registration status, and
 * an "unRegistered" reply shows the invitation-code field. A successful login starts
 * NotifyService, saves the result and userguidv2 under the "loginUser" preferences, and closes the
 * screen. The "post" extra decides the exits: when it is 0, back or a successful login also opens
 * MainActivity, and the activity is registered with CacheActivity.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.service.NotifyService;
import com.lorlavia.maxwjzs.util.CacheActivity;
import com.lorlavia.maxwjzs.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import niorgai.StatusBarCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述：登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpCallback{

    TextView getVerificationCode_btn;
    ImageView loginIcon_iv;
    EditText login_phone_et;
    EditText verificationCode_et;
    Button login_btn;
    LinearLayout login_back_ll;

    CheckBox checkbox;
    TextView loginBefore;
    TextView agree_text;
    EditText login_invitationCode;

    private Intent intent;
    /**
     * Holds the "post" intent extra, which defaults to 0 when it is absent; the value 0 enables
     * the MainActivity relaunch on every exit.
     */
    int post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFE400"));
        setContentView(R.layout.layout_login);
        initView();
        // Must be read in onCreate before any exit path runs, because onKeyDown, onClick and
        // onSuccess all branch on it.
        post = getIntent().getIntExtra("post", 0);
        initData();
        if (post == 0){
            CacheActivity.addActivity(this);
        }
    }

    private void initData() {
        // Both fields get the phone keypad, so the verification code is also typed on the phone
        // pad.
        login_phone_et.setInputType(InputType.TYPE_CLASS_PHONE);
        verificationCode_et.setInputType(InputType.TYPE_CLASS_PHONE);
        login_back_ll.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        getVerificationCode_btn.setOnClickListener(this);
        checkbox.setOnClickListener(this);
        loginBefore.setOnClickListener(this);
        agree_text.setOnClickListener(this);
    }

    private void initView() {
        loginIcon_iv = (ImageView) findViewById(R.id.loginIcon_iv);
        getVerificationCode_btn = (TextView) findViewById(R.id.getVerificationCode_btn);
        login_phone_et = (EditText) findViewById(R.id.login_phone_et);
        login_invitationCode = findViewById(R.id.login_invitationCode);
        verificationCode_et = (EditText) findViewById(R.id.verificationCode_et);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_back_ll = (LinearLayout) findViewById(R.id.login_back_ll);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        loginBefore = (TextView) findViewById(R.id.loginBefore);
        agree_text = (TextView) findViewById(R.id.agree_text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            if (post == 0){
                startActivity(new Intent(LoginActivity.this, MainActivity.class));//添加新的mainactivity
            }
        }

        // A back key returns true, so the default back handling does not run again after finish();
        // every other key goes to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    // 验证码倒计时
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 42500 ms left shows as 42.
            getVerificationCode_btn.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            getVerificationCode_btn.setEnabled(true);// 启用
            getVerificationCode_btn.setText("获取验证码");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree_text:
                // Tapping the agreement text toggles the checkbox, so it works the same as tapping
                // the box.
                if (checkbox.isChecked()){
                    checkbox.setChecked(false);
                }else{
                    checkbox.setChecked(true);
                }
                break;
            case R.id.getVerificationCode_btn:// 获取验证码
                // Checks run in a fixed order: agreement first, then format (only when something
                // is typed), then emptiness. So "123" gets the wrong-number message, and an empty
                // field gets the empty-phone message.
                if (!checkbox.isChecked()){
                    ToastUtil.showToast(LoginActivity.this, Toast.LENGTH_SHORT, "请认真阅读并勾选同意用户隐私条款");
                    break;
                }
                if ((login_phone_et.getText().toString().length() > 0) && !isMobileNO(login_phone_et.getText().toString())) {
                    ToastUtil.showToast(LoginActivity.this, Toast.LENGTH_SHORT, "请输入正确的手机号");
                    break;
                }
                if (login_phone_et.getText().toString().length() == 0){
                    ToastUtil.showToast(LoginActivity.this, Toast.LENGTH_SHORT, "手机号不能为空");
                    break;
                }
                // The code request and the registration-status query start together, and the
                // button is disabled without waiting for either reply.
                getVerificationCode(login_phone_et.getText().toString());
                getInvitationCode(login_phone_et.getText().toString());
                getVerificationCode_btn.setEnabled(false);// 倒计时期间禁用
                timer.start();// 开始计时
                break;
            case R.id.loginBefore:
                startActivity(new Intent(LoginActivity.this, PersonAgreeActivity.class));
                break;
            case R.id.login_back_ll:// 返回键值
                finish();
                if (post == 0){
                    LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));//添加新的mainactivity
                }
                onBackPressed();
                break;
            case R.id.login_btn:// 登录
                    String phonenumber = login_phone_et.getText().toString();
                    String invitationCode = login_invitationCode.getText().toString();
                    String verificationcode = verificationCode_et.getText().toString();
                    if (!checkbox.isChecked()){
                        ToastUtil.showToast(LoginActivity.this, Toast.LENGTH_SHORT, "请认真阅读并勾选同意用户隐私条款");
                        break;
                    }
                    // An empty phone number always wins: both fields empty, or only the phone
                    // empty, gives the phone message, and only a filled phone with an empty code
                    // gives the code message. The phone format is not checked again here.
                    if (login_phone_et.getText().toString().length() == 0 && verificationCode_et.getText().toString().length() == 0){
                        ToastUtil.showToast(LoginActivity.this, Toast.LENGTH_SHORT, "手机号不能为空");
                        break;
                    }else if (login_phone_et.getText().toString().length() > 0 && verificationCode_et.getText().toString().length() == 0) {
                        ToastUtil.showToast(LoginActivity.this, Toast.LENGTH_SHORT, "验证码不能为空");
                        break;
                    }else if (login_phone_et.getText().toString().length() == 0 && verificationCode_et.getText().toString().length() >0){
                        ToastUtil.showToast(LoginActivity.this, Toast.LENGTH_SHORT, "手机号不能为空");
                        break;
                    }
                    // The invitation code is checked last, and a failure leaves the error shown on
                    // that field.
                    if (!validate()){
                        break;
                    }
                    getLogin(phonenumber, verificationcode, invitationCode);
                break;

            default:
                break;
        }
    }

    /**
     * 验证手机格式
     * */
    public static boolean isMobileNO(String mobiles) {
        // Matches exactly 11 digits with a leading 1 across the whole string, so "13800000000"
        // passes while "+8613800000000" and "1380000000" fail.
        String regex = "^(1)[0-9]{10}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobiles);
        if (MainActivity.getApp() != null) { // 登录界面最先打开时为空
            MainActivity.getApp().getActionBar();
        }
        return m.matches();
    }

    private boolean validate() {
        boolean valid = true;
        Log.e("login_invitationCode",login_invitationCode.getText().toString().trim().length()+"");
        // A trimmed length of 0 (no invitation code) or exactly 10 passes; any other length, such
        // as 8, fails.
        if (login_invitationCode.getText().toString().trim().length()!=0&&
                login_invitationCode.getText().toString().trim().length()!=10 ) {
            valid = false;
            login_invitationCode.requestFocus();
            login_invitationCode.setError(getString(R.string.invitationCode_error));
        }else{
            // Clears an error set by an earlier failed check once the input becomes valid.
            login_invitationCode.setError(null);
        }
        return valid;
    }

    @Override
    public void onSuccess(Object o, int type) {
        // Only tags 1 and 3 are handled, so a reply to the tag-2 code request changes nothing.
        if (type == 1) {
            String userGuid = "";
            int error_status =0;
            int result=0;
            try {
                // Expects the callback object to be the raw JSON string.
                JSONObject object = new JSONObject((String) o);
                Log.d("LoginCode", "onSuccess: " + o);
                result = object.getInt("result");
                if (result == 0){
                     // error_status is read only for result 0, which is the failure case below.
                     error_status = object.getInt("error_status");
                }

                // If userguidv2 is missing, the caught exception leaves userGuid as "" while a
                // nonzero result still takes the success path. If parsing fails before "result" is
                // read, result stays 0 and the reply counts as a failure.
                userGuid = object.getString("userguidv2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (result==0){
                // error_status 1002 means the invitation code was rejected; any other value gets
                // the generic failure message.
                if (error_status == 1002){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(LoginActivity.this, Toast.LENGTH_SHORT, "邀请码无效");
                        }
                    });

                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(LoginActivity.this, Toast.LENGTH_SHORT, "登录失败");
                        }
                    });
                }

            }else{
                intent = new Intent(LoginActivity.this, NotifyService.class);
                startService(intent);

                SharedPreferences preferences = getSharedPreferences("loginUser", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Stores the numeric result as text, so a result of 1 is saved as "1"; commit()
                // writes synchronously before the screen closes.
                editor.putString("code", "" + result);
                if (userGuid != null) {
                    editor.putString("userguidv2", userGuid);
                }
                editor.commit();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.this.finish();
                        ToastUtil.showToast(LoginActivity.this, Toast.LENGTH_SHORT, "登录成功");
                        if (post == 0){
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            // Passes the position as the string "4", not an int.
                            intent.putExtra("position", "4");
                            LoginActivity.this.startActivity(intent);//添加新的mainactivity
                        }

                    }
                });
            }


        }else if (type ==3){
            int result=0;
            String message="";
            try {
                JSONObject object = new JSONObject((String) o);
                result = object.getInt("result");
                message = object.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only result 1 changes the field: "unRegistered" shows the invitation code input, and
            // any other message hides it.
            if (result==1){
                //未注册
                if (message.equals("unRegistered")){
                    login_invitationCode.setVisibility(View.VISIBLE);
                }else{
                    login_invitationCode.setVisibility(View.GONE);
                }

            }

        }
    }


    @Override
    public void onError(String s, int i) {

    }

    /**
     * 登录
     */
    private void getLogin(String phonenumber, String verificationcode, String invitationCode) {
        // Sends the form fields together with the os, model, appversion and imei values from
        // getHeaderData. invitationCode is sent even when empty, and imeimd5 is always empty. The
        // reply returns with tag 1.
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> stringObjectMap = new HashMap<>();// 请求Map
        stringObjectMap.put("phonenumber", phonenumber);
        stringObjectMap.put("verificationcode", verificationcode);
        stringObjectMap.put("os", getHeaderData().get("os"));//操作系统 android
        stringObjectMap.put("model", getHeaderData().get("model"));// 设备型号
        stringObjectMap.put("appversion", getHeaderData().get("appversion"));//版本号
        stringObjectMap.put("imei", getHeaderData().get("imei"));
        stringObjectMap.put("invitationCode",invitationCode);
        stringObjectMap.put("imeimd5", "");
        httpInterface.sendPost("https://api.example/dcssm/maxweb2.0/User/userLogin", stringObjectMap, CurrencyBean.class, 1, this);
    }

    /**
     * 获取验证码
     *
     * @param phonenumber 手机号
     */

    private void getVerificationCode(String phonenumber) {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> stringObjectMap = new HashMap<>();// 请求Map
        stringObjectMap.put("phonenumber", phonenumber);

        // Tag 2 marks the reply to this request.
        httpInterface.sendPost("https://api.example/dcssm/message/send/cchl", stringObjectMap, CurrencyBean.class, 2, this);
    }


    private void getInvitationCode(String phonenumber) {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> stringObjectMap = new HashMap<>();// 请求Map
        // This request uses the key "phone" instead of "phonenumber" and is answered with tag 3.
        stringObjectMap.put("phone", phonenumber);

        httpInterface.sendPost("https://api.example/dcssm/maxweb2.0/userRegister/getRegisterStatus", stringObjectMap, CurrencyBean.class, 3, this);
    }

}
