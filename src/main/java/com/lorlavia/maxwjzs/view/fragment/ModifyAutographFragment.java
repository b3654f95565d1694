/*
 * Lets the user edit their personal signature. The field is prefilled from the
 * "personalitysignature" key in the "loginUser" preferences, which MeFragment's parseJson writes.
 * Save sends the text Base64-encoded from UTF-8 to the server. onSuccess reads the JSON "result":
 * 1 reopens ModifyDataActivity with a success toast, and 2 means it was rejected for sensitive
 * characters. The back area hands the fragment manager to BackHandlerHelper.
 */
package com.lorlavia.maxwjzs.view.fragment;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.BackHandlerHelper;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.ModifyDataActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAutographFragment extends BaseFragment implements HttpCallback {


    LinearLayout modify_autograph_back_ll;
    EditText autograph_et;
    Button autograph_save;
    String userguidv2;
    private int num = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_autograph, container, false);
        autograph_et = (EditText) view.findViewById(R.id.autograph_et);
        autograph_save = (Button) view.findViewById(R.id.autograph_save);
        modify_autograph_back_ll = (LinearLayout) view.findViewById(R.id.modify_autograph_back_ll);
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("loginUser", Activity.MODE_PRIVATE);
        userguidv2 = sharedPreferences.getString("userguidv2", "");
        // A missing key gives an empty string, so the field starts blank.
        String personalitysignature = sharedPreferences.getString("personalitysignature","");

        autograph_et.setText(personalitysignature);

        autograph_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only completely empty text is blocked; a single space has length 1 and is sent.
                if (autograph_et.getText().toString().length() != 0) {
                    ModifyAutographData();
                } else {
                    ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "个性签名不能为空");
                }
            }
        });
        modify_autograph_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackHandlerHelper.handleBackPress(getFragmentManager());
            }
        });
        return view;
    }

    /**
     * 状态栏高度
     */
    public static int getStateBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //BASE64编码
    public static String getBase64(String str) {
        byte[] b = null;
        String s = null;
        try {
            b = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (b != null) {
            s = new BASE64Encoder().encode(b);
        }
        return s;
    }

    //调用个人签名接口
    private void ModifyAutographData() {
        // Shows a loading dialog that onSuccess or onError dismisses.
        showLoadingDialog();
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        // The guid is read fresh through SharePreferenceUtil rather than from the userguidv2
        // field. "isbase" = "1" accompanies the Base64 value.
        params.put("userguid", new SharePreferenceUtil(getContext(),"loginUser").getUserguidv2());
        params.put("key", "PersonalitySignature");
        params.put("value", getBase64(autograph_et.getText().toString()));
        params.put("isbase", "1");
        httpInterface.sendPost("http://app.example/dcssm/maxweb2.0/User/SaveUserInfo", params, CurrencyBean.class, 1, getActivity());
    }

    @Override
    public void onSuccess(Object response, int RequestCode) {
        if (RequestCode == 1) {
            // The dialog is dismissed only for a non-null reply.
            if (response != null) {
                dismissLoadingDialog();
            }
            // result stays 0 if parsing fails, and then neither branch runs and no toast appears.
            int result = 0;
            try {
                JSONObject jsonObject = new JSONObject(( String ) response);
                result = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (result == 1) {
                startActivity(new Intent(getActivity(), ModifyDataActivity.class));

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "修改成功");
                        }
                    });

            } else if (result == 2) {
                dismissLoadingDialog();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "修改失败，签名含有敏感字符");
                    }
                });

            }
        }
    }

    @Override
    public void onError(String error, int RequestCode) {
        // Any error, whatever the request code, closes the loading dialog and shows a generic
        // failure toast.
        dismissLoadingDialog();
        ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "修改失败");
    }
}
