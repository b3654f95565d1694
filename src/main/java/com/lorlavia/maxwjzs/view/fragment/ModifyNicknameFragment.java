/*
 * Edits the user's nickname, with the field prefilled from the cached "nickName" preference. On
 * save, a non-empty entry is run through the application's keyword filter, Base64-encoded from its
 * UTF-8 bytes and posted with the session token. onSuccess turns the server's result code into a
 * return to MainActivity on 1, or into a failure toast. The back row either leaves for
 * MainActivity when Menu.nickname is set, clearing that flag, or hands back handling to
 * BackHandlerHelper.
 */
package com.lorlavia.maxwjzs.view.fragment;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.Context;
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
import com.lorlavia.maxwjzs.constant.Menu;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.BackHandlerHelper;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.MyApplication;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class ModifyNicknameFragment extends BaseFragment implements View.OnClickListener,HttpCallback {

   EditText nickname_et;
   Button nickname_save;
   LinearLayout modify_nick_back_ll;
   String userguidv2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_modify_nickname, container, false);
        nickname_et = view.findViewById(R.id.nickname_et);
        nickname_save = view.findViewById(R.id.nickname_save);
        modify_nick_back_ll = view.findViewById(R.id.modify_nick_back_ll);
        SharedPreferences loginUser = getContext().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        userguidv2 = loginUser.getString("userguidv2", "");
        // Prefills from the profile that ModifyDataMainFragment.parseJson cached; empty if no
        // profile has been loaded yet.
        String nickName = loginUser.getString("nickName", "");
        nickname_et.setText(nickName);
        nickname_save.setOnClickListener(this);
        modify_nick_back_ll.setOnClickListener(this);
        return view;
    }

    //获取手机状态栏高度
    public static int getStateBarHeight(Activity activity) {
        // Returns the platform status_bar_height dimension in pixels, or 0 when the resource is
        // not found.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0)
            return activity.getResources().getDimensionPixelSize(resourceId);
        return 0;
    }

    /**
     * Encodes the string's UTF-8 bytes as Base64; for example, "ab" (bytes 0x61 0x62) becomes
     * "YWI=". It returns null only when the UTF-8 conversion throws.
     */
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

    /**
     * 修改昵称http请求
     */
    private void modifyNickData(String nickname) {
        showLoadingDialog();
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> formDatas = new HashMap<>();
        // The changed field's name and new value go as key and value, with isbase "1" sent
        // alongside the Base64-encoded value.
        formDatas.put("userguid", new SharePreferenceUtil(getContext(), "loginUser").getUserguidv2());
        formDatas.put("key", "nickname");
        formDatas.put("value", getBase64(nickname));
        formDatas.put("isbase", "1");
        // Request code 1 is the only one this fragment sends, so onSuccess never checks it.
        httpInterface.sendPost("https://app-server.example/dcssm/maxweb2.0/User/SaveUserInfo", formDatas, CurrencyBean.class, 1, getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname_save:
                // Only an empty field is rejected here; whitespace-only text still passes on to
                // checkContent.
                if (nickname_et.getText().toString().length()==0){
                    ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "昵称不能为空");
                }else{
                    checkContent(nickname_et.getText().toString());
                }
                break;
            case R.id.modify_nick_back_ll:
                // Menu.nickname is a static flag read and cleared here; when set, back leaves the
                // activity for MainActivity with position "4", otherwise the fragment manager's
                // back handling runs.
                if (Menu.nickname) {
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("position", "4");
                    startActivity(intent);
                    Menu.nickname = false;
                } else {
                    BackHandlerHelper.handleBackPress(getFragmentManager());
                }
                break;
        }
    }

    /**
     * 内容敏感判断
     * @param content
     */
    public void checkContent(String content){
        // The filtered text replaces the input, so the filtered version is what gets sent; the
        // save is refused when the filter's output contains an <mgc> or </mgc> marker.
        content = MyApplication.getmKeywordFilter().filter_jk_info(content);
        boolean mgc =  content.contains("<mgc>");
        boolean _mgc = content.contains("</mgc>");
        if (mgc ||_mgc){
            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "修改失败，昵称含有敏感字符");
        }else{
            modifyNickData(content);
        }
    }

    @Override
    public void onSuccess(Object data, int requestCode) {
        // Stays 0 on an unparsable reply, which falls through to the generic failure toast; result
        // 2 means the server rejected the nickname as sensitive.
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject((String) data);
            result = jsonObject.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result ==1){
            dismissLoadingDialog();
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("position", "4");
            startActivity(intent);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "修改成功");
                }
            });
        }else if (result==2){
            dismissLoadingDialog();
            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "修改失败，昵称含有敏感字符");
        }else{
            dismissLoadingDialog();
            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "修改失败");
        }
    }

    @Override
    public void onError(String message, int requestCode) {
        dismissLoadingDialog();
        ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "修改失败");
    }
}
