/*
 * Shows the signed-in user's profile screen and lets the user change it or log out. On creation it
 * reads the saved session token from the "loginUser" preferences and posts a profile request
 * (request code 1), whose JSON reply parseJson caches back into the same preferences and draws on
 * the UI thread. Row taps do one of three things: open the gallery picker, swap a nickname, sex or
 * signature editor into modify_main_fl while hiding this screen's content, or confirm and post a
 * logout (request code 2). A picked image flows through onActivityResult and getPicPath into a
 * multipart OkHttp upload, while isSHOW_map lets onStop and onResume hide and reshow the content
 * around the picker.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.activiy.ModifyDataActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息主界面
 */
public class ModifyDataMainFragment extends BaseFragment implements View.OnClickListener, HttpCallback {

    RelativeLayout head_portrait_rl;
    RelativeLayout nickname_rl;
    RelativeLayout sex_rl;
    RelativeLayout autograph_rl;
    RelativeLayout cancellation_rl;
    ImageView modify_avatar_iv;
    LinearLayout modify_main_back_ll;
    LinearLayout user_data_all_ll;
    /**
     * Set true when the gallery picker is launched and back to false once a result carrying data
     * arrives; onStop and onResume read it to toggle the content layout's visibility.
     */
    private Boolean isSHOW_map = false;//是否正在从相册选图
    //cookie访问接口
    String userguidv2 = "";
    TextView nickname_tv,sex_tv,signature_tv;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_modify_main, container, false);
        user_data_all_ll = view.findViewById(R.id.user_data_all_ll);
        modify_main_back_ll = view.findViewById(R.id.modify_main_back_ll);
        modify_avatar_iv = view.findViewById(R.id.modify_avatar_iv);
        head_portrait_rl = view.findViewById(R.id.head_portrait_rl);
        modify_main_back_ll = view.findViewById(R.id.modify_main_back_ll);
        nickname_rl = view.findViewById(R.id.nickname_rl);
        sex_rl = view.findViewById(R.id.sex_rl);
        autograph_rl = view.findViewById(R.id.autograph_rl);
        cancellation_rl = view.findViewById(R.id.cancellation_rl);
        modify_avatar_iv = view.findViewById(R.id.modify_avatar_iv);
        nickname_tv = view.findViewById(R.id.nickname_tv);
        sex_tv = view.findViewById(R.id.sex_tv);
        signature_tv = view.findViewById(R.id.signature_tv);
        head_portrait_rl.setOnClickListener(this);
        nickname_rl.setOnClickListener(this);
        sex_rl.setOnClickListener(this);
        autograph_rl.setOnClickListener(this);
        cancellation_rl.setOnClickListener(this);
        modify_main_back_ll.setOnClickListener(this);
        //cookie访问接口
        SharedPreferences loginUser = getActivity().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        userguidv2 = loginUser.getString("userguidv2", "");
        // Shows the loading dialog and starts the profile request; the dialog stays up until
        // parseJson or onError dismisses it, and parseJson is what sets user_data_all_ll visible.
        getUserIdCookie(userguidv2);
        // Reset so a freshly created view starts with no picker pending.
        isSHOW_map = false;
        return view;
    }

    /**
     * Request codes for startActivityForResult, numbered apart from the HTTP request codes;
     * SHOW_MAP_DEPOT (1) tags the gallery pick so onActivityResult can recognise its result.
     */
    public interface ActivityRequestCode {
        int SHOW_MAP_DEPOT = 1;//打开相册requestcode
    }

    @Override
    public void onSuccess(Object data, int requestCode) {
        // Request code 1 is the profile reply from getUserIdCookie and 2 the logout reply from
        // outLogin; data is cast to String, so the HTTP layer must deliver the raw JSON text.
        if(requestCode ==1){
            parseJson((String) data);
        }else if(requestCode ==2){
            // Stays 0 when the reply is not JSON or has no "result" key, so a malformed reply
            // counts as a failed logout and the user stays on this screen.
            int result = 0;
            try {
                JSONObject jsonObject = new JSONObject((String) data);
                result = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(result==1){
                SharedPreferences loginUser = getContext().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = loginUser.edit();
                // On result 1 the whole "loginUser" file is cleared, token and cached profile
                // alike, with a synchronous commit so LoginActivity starts from an empty session.
                edit.clear();
                edit.commit();
                getActivity().finish();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onError(String message, int requestCode) {
        // Only hides the loading dialog; a failure of either request shows no message to the user.
        dismissLoadingDialog();
    }

    //http请求个人信息
    private void getUserIdCookie(String userguid) {
        showLoadingDialog();
        // The empty map means no form fields; the token is passed as the last argument of
        // sendHeaderPost, and request code 1 routes the reply to the profile branch of onSuccess.
        HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP).sendHeaderPost("https://app-server.example/maxweb/GetLoginUserinfo", new HashMap<String, Object>(), CurrencyBean.class, 1, getActivity(), new SharePreferenceUtil(getContext(), "loginUser").getUserguidv2());
    }

    //http请求退出
    private void outLogin() {
        // Same call shape as the profile request, but request code 2 sends the reply to the logout
        // branch of onSuccess.
        HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP).sendHeaderPost("https://app-server.example//maxweb/UserLogout", new HashMap<String, Object>(), CurrencyBean.class, 2, getActivity(), new SharePreferenceUtil(getContext(), "loginUser").getUserguidv2());
    }

    /**
     * 解析json
     *
     * @param json
     */
    private void parseJson(String json) {
        try {
            // Every key is read before anything is saved, so a missing key or wrong type throws
            // here and the cached profile is never partly updated.
            JSONObject jsonObject = new JSONObject(json);
            int userinfoid = jsonObject.getInt("userinfoid");
            final String nickName = jsonObject.getString("nickname");
            final String headImgUrl = jsonObject.getString("headimgurl");
            final int sex = jsonObject.getInt("sex");
            String invitationCode = jsonObject.getString("invitationcode");
            final String personalitysignature = jsonObject.getString("personalitysignature");
            // Caches the profile under keys other screens read; for example,
            // ModifyNicknameFragment prefills its field from "nickName".
            SharedPreferences loginUser = getContext().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = loginUser.edit();
            edit.putInt("userInfoId", userinfoid);
            edit.putString("nickName", nickName);
            edit.putString("headImgUrl", headImgUrl);
            edit.putInt("sex", sex);
            edit.putString("invitationCode", invitationCode);
            edit.putString("personalitysignature", personalitysignature);
            edit.commit();
            // The HTTP callback may arrive off the main thread, so Glide loading and view updates
            // are posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Loads the avatar cropped to a circle, showing the app icon until the image
                    // arrives.
                    Glide.with(getActivity()).load(headImgUrl).bitmapTransform( new CropCircleTransformation(getContext())).placeholder(R.drawable.appicon).
                   into(modify_avatar_iv);
                    nickname_tv.setText(nickName);
                    // Only sex value 1 shows male; every other value, 0 or any unknown code, shows
                    // female.
                    if (sex ==1){
                        sex_tv.setText("男");
                    }else{
                        sex_tv.setText("女");
                    }
                    signature_tv.setText(personalitysignature);
                    dismissLoadingDialog();
                    user_data_all_ll.setVisibility(View.VISIBLE);
                }
            });
        } catch (JSONException e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    //获取手机状态栏高度
    public static int getStateBarHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name and returns its pixel size,
        // or 0 when the lookup gives id 0 because the resource is not found.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0)
            return activity.getResources().getDimensionPixelSize(resourceId);
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_portrait_rl:
                // Picks from the external-storage image collection; the result comes back to
                // onActivityResult under SHOW_MAP_DEPOT.
                final Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(albumIntent, ActivityRequestCode.SHOW_MAP_DEPOT);
                // Marks a pick in progress so onStop hides the content and onResume reshows it
                // while the picker covers the screen.
                isSHOW_map = true;
                break;
            case R.id.modify_main_back_ll:
                // Closes the current activity and opens MainActivity with "position" passed as the
                // string "4".
                getActivity().finish();
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("position", "4");
                startActivity(intent);
                break;
            case R.id.nickname_rl:
                // Puts the nickname editor into modify_main_fl and adds it to the back stack so
                // back returns here; this screen's content layout is set invisible while the
                // editor is shown.
                getFragmentManager().beginTransaction().replace(R.id.modify_main_fl, new ModifyNicknameFragment()).addToBackStack("modifynick").commit();
                user_data_all_ll.setVisibility(View.INVISIBLE);
                break;
            case R.id.sex_rl:
                getFragmentManager().beginTransaction().replace(R.id.modify_main_fl, new ModifySexFragment()).addToBackStack("modifysex").commit();
                user_data_all_ll.setVisibility(View.INVISIBLE);
                break;
            case R.id.autograph_rl:
                getFragmentManager().beginTransaction().replace(R.id.modify_main_fl, new ModifyAutographFragment()).addToBackStack("modifysex").commit();
                user_data_all_ll.setVisibility(View.INVISIBLE);
                break;
            case R.id.cancellation_rl:
                // API 21 and up get the styled exit_dialog layout; older versions get a plain
                // AlertDialog with a TextView title and standard buttons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    showAlertDialog();
                } else {
                    showMyDialog();
                }
                break;
        }
    }


    /**
     * Android5.0及以上对话框
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        View view = View.inflate(getContext(), R.layout.exit_dialog, null);
        RelativeLayout exit_dialog_rl = (RelativeLayout) view.findViewById(R.id.exit_dialog_rl);
        Drawable background = exit_dialog_rl.getBackground();
        // Makes the layout's own background fully transparent; together with the transparent
        // window background set after show(), only the inner views draw.
        background.setAlpha(0);
        TextView exit_title_tv = (TextView) view.findViewById(R.id.exit_title_tv);
        exit_title_tv.setText("确定注销?");
        final TextView confirmBtn = (TextView) view.findViewById(R.id.exit_confirm_btn);
        final TextView cancelBtn = (TextView) view.findViewById(R.id.exit_cancel_btn);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the logout request; the dialog closes at once, and the outcome is handled
                // later in onSuccess under code 2.
                outLogin();
                dialog.dismiss();
            }
        });
    }

    /**
     * Android5.0以下对话框
     */
    public void showMyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        TextView view = new TextView(getContext());
        view.setText("确定注销?");
        view.setPadding(10, 10, 10, 10);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        builder.setCustomTitle(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                outLogin();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, such as a cancelled pick, return here before isSHOW_map is reset.
        if (data == null) {
            return;
        } else {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    switch (requestCode) {
                        case ActivityRequestCode.SHOW_MAP_DEPOT:
                            String picPath = getPicPath(data);
                            // A null path, when there is no cursor or no DATA column, skips the
                            // upload without any message.
                            if (picPath != null) {
                                upLoadToServlet(picPath);
                            }
                            isSHOW_map = false;
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resolves the picked content Uri to a file path by querying the MediaStore DATA column;
     * returns null when the provider gives no cursor or lacks that column.
     */
    private String getPicPath(Intent data) {
        Uri selectedImage = data.getData();//获取选中图片的uri
        String[] filePathColumn = {MediaStore.Images.Media.DATA};//表示要查询的数据列
        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);//查询
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();//将光标移到第一行
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);//获取列索引
        String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);//按列索引取得对应的值
        cursor.close();//关闭游标
        return picturePath;
    }

    //OKhttp3发送文件到服务器
    private void upLoadToServlet(String path) {
        showLoadingDialog();
        // Every upload is labelled image/png, whatever the picked file's real format.
        MediaType imageType = MediaType.parse("image/png");
        //上传文件
        File file = new File(path);
        RequestBody image = RequestBody.create(imageType, file);
        // A new client is built for each upload; enqueue runs the call on OkHttp's own threads, so
        // the callbacks below post UI work back with runOnUiThread.
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);//表单类型
        //里面是表单的内容  类似于  <input type="file" name="file"/>
        builder.addFormDataPart("fileupload", file.getName(), image);
        // The token and the fixed isclient value travel as plain form fields beside the file part
        // named "fileupload".
        builder.addFormDataPart("userguid",userguidv2);
        builder.addFormDataPart("isclient", "1");
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url("https://app-server.example/maxweb2.0/UploadUserPic").post(requestBody).build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback(){

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Upload", "onResponse: "+e);
                getActivity().runOnUiThread(() -> dismissLoadingDialog());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole reply body; the loading dialog is dismissed before parsing, so
                // it closes whatever the result.
                String s = response.body().string();
                if (s != null){
                    getActivity().runOnUiThread(() -> dismissLoadingDialog());
                }
                int result = 0;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    result = jsonObject.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only result 1 reacts, by starting ModifyDataActivity and showing a success toast
                // on the UI thread; any other value or an unparsable reply shows nothing.
                if (result ==1){
                    Intent intent = new Intent(getActivity(), ModifyDataActivity.class);
                    startActivity(intent);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "修改成功");
                        }
                    });
                }
            }
        });
    }


    //图片压缩选项
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // Builds decode options that downsample by inSampleSize; for example, 4 decodes at a
        // quarter of the width and height. A garbage collection is requested first.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Hides the content only when the stop comes while the gallery picker is pending; other
        // stops leave visibility as it is.
        if (isSHOW_map) {
            user_data_all_ll.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reshows the content only while isSHOW_map is still true when the fragment resumes.
        if (isSHOW_map) {
            user_data_all_ll.setVisibility(View.VISIBLE);
        }
    }


}
