/*
 * A screen for choosing male or female and saving the choice to the server. onCreateView reads
 * "sex" and "userguidv2" from the "loginUser" preferences and shows the matching pair of icons.
 * Tapping either row swaps which icons are visible, and that visibility is the only record of the
 * current choice. Save reads the visible icon, Base64-encodes "1" or "2" and posts it. onSuccess
 * parses the reply and, when result is 1, opens ModifyDataActivity and shows a toast.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * ModifySexFragment 修改性别页面
 */
public class ModifySexFragment extends BaseFragment implements View.OnClickListener, HttpCallback {

    LinearLayout modify_sex_back_ll;
    ImageView sex_man_iv, sex_woman_iv, sex_man_unsel_iv, sex_woman_unsel_iv;
    RelativeLayout sex_man_rl, sex_woman_rl;
    Button sex_save;
    String userguidv2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_modify_sex, container, false);

        //頭部返回
        modify_sex_back_ll = (LinearLayout) view.findViewById(R.id.modify_sex_back_ll);
        //保存
        sex_save = (Button) view.findViewById(R.id.sex_save);
        //男 未選中
        sex_man_unsel_iv = (ImageView) view.findViewById(R.id.sex_man_unsel_iv);
        //女 未選中
        sex_woman_unsel_iv = (ImageView) view.findViewById(R.id.sex_woman_unsel_iv);
        //男 選項
        sex_man_rl = (RelativeLayout) view.findViewById(R.id.sex_man_rl);
        //女 選項
        sex_woman_rl = (RelativeLayout) view.findViewById(R.id.sex_woman_rl);
        //性別選中
        sex_man_iv = (ImageView) view.findViewById(R.id.sex_man_iv);
        sex_woman_iv = (ImageView) view.findViewById(R.id.sex_woman_iv);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginUser", Activity.MODE_PRIVATE);
        // A missing key gives 0, which goes to the else branch, so any value other than 1 shows
        // female as selected.
        int sex = sharedPreferences.getInt("sex", 0);
        userguidv2 = sharedPreferences.getString("userguidv2", "");
        // 1 means male here, matching the "1" that modifySexData sends when the male icon is
        // visible.
        if (sex == 1) {
            sex_man_iv.setVisibility(View.VISIBLE);
            sex_woman_unsel_iv.setVisibility(View.VISIBLE);
            sex_man_unsel_iv.setVisibility(View.INVISIBLE);
            sex_woman_iv.setVisibility(View.INVISIBLE);
        } else {
            sex_woman_iv.setVisibility(View.VISIBLE);
            sex_man_unsel_iv.setVisibility(View.VISIBLE);
            sex_man_iv.setVisibility(View.INVISIBLE);
            sex_woman_unsel_iv.setVisibility(View.INVISIBLE);
        }
        sex_man_rl.setOnClickListener(this);
        sex_woman_rl.setOnClickListener(this);
        sex_save.setOnClickListener(this);
        modify_sex_back_ll.setOnClickListener(this);
        return view;
    }

    /**
     * 通过资源标识获取StatusBar的尺寸
     */
    public static int getStateBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // getIdentifier returns 0 when no such resource exists, so the method then returns 0
        // instead of throwing.
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        // Both row handlers keep the same rule: exactly one selected icon and the other option's
        // unselected icon are visible.
        switch (v.getId()) {
            case R.id.modify_sex_back_ll:
                BackHandlerHelper.handleBackPress(getFragmentManager());
                break;
            case R.id.sex_man_rl:
                sex_man_iv.setVisibility(View.VISIBLE);
                sex_woman_unsel_iv.setVisibility(View.VISIBLE);
                sex_man_unsel_iv.setVisibility(View.INVISIBLE);
                sex_woman_iv.setVisibility(View.INVISIBLE);

                break;
            case R.id.sex_woman_rl:
                sex_woman_iv.setVisibility(View.VISIBLE);
                sex_man_unsel_iv.setVisibility(View.VISIBLE);
                sex_man_iv.setVisibility(View.INVISIBLE);
                sex_woman_unsel_iv.setVisibility(View.INVISIBLE);

                break;
            case R.id.sex_save:
                modifySexData();
                break;
            default:

                break;
        }
    }

    /**
     * Encodes the UTF-8 bytes of str. For example, "1" is the single byte 0x31, which encodes as
     * "MQ==". The method returns null only if the encoding lookup throws, which cannot happen for
     * UTF-8 because Java requires it.
     */
    public static String getBase64(String str) {
        byte[] b = null;
        String s = null;
        try {
            b = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
        }
        if (b != null) {
            s = new BASE64Encoder().encode(b);
        }
        return s;
    }
     private void modifySexData() {
        // The dialog is dismissed in onSuccess when a non-null reply arrives.
        showLoadingDialog();
        String sex = "";

        // The male icon's visibility decides the value, so whatever the user last tapped, or the
        // stored value shown at start, is what gets sent.
        if (sex_man_iv.getVisibility() == View.VISIBLE) {
            sex = "1";
        } else {
            sex = "2";
        }
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getContext(), "loginUser");
        // The user id is read again from preferences here, not from the userguidv2 field.
        map.put("userguid", sharePreferenceUtil.getUserguidv2());
        map.put("key", "sex");
        // With male chosen, value is "MQ==", and isbase "1" goes with the encoded value.
        map.put("value", getBase64(sex));
        map.put("isbase", "1");
        // The request code 1 is what onSuccess checks in whichApi.
        httpInterface.sendPost("https://service.example/dcssm/maxweb2.0/User/SaveUserInfo", map, CurrencyBean.class, 1, getActivity());
    }

    @Override
    public void onSuccess(Object object, int whichApi) {
        // The reply must be a JSON string. If parsing fails, result stays 0 and nothing further
        // happens.
        if (whichApi == 1) {
            if (object != null) {
                dismissLoadingDialog();
            }
            JSONObject jsonObject;
            int result = 0;
            try {
                jsonObject = new JSONObject((String) object);
                result = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (result == 1) {
                startActivity(new Intent(getActivity(), ModifyDataActivity.class));
                ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "修改成功");
            }
        }
    }

    @Override
    public void onError(String e, int whichApi) {

    }
}
