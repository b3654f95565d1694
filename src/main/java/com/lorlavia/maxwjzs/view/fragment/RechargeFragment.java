/*
 * Builds the recharge screen and chooses which child fragment fills R.id.container from the "into"
 * flag in the "heroRoleDetail" preferences. It also starts two requests. The banner request goes
 * through HttpFactory with this fragment as the callback, so its answer arrives in onSuccess or
 * onError tagged with request type 1. The order check runs on its own thread with
 * AndroidHttpClient and sends the saved userguidv2 as a cookie. When the returned result is not 1,
 * it opens LoginActivity and shows a toast. CBViewHolder supplies the banner pages and loads each
 * URL string with Glide.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.MyOrderBean;
import com.lorlavia.maxwjzs.bean.RechargeHomeBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.KeFuActivity;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class RechargeFragment extends BaseFragment implements HttpCallback {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);

        shopping_mall_fl = (FrameLayout) view.findViewById(R.id.shopping_mall_fl);
        getPicData();
        getOrderData();

        // "into" defaults to "", so a missing key falls through to the shop fragment in the else
        // branch.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("heroRoleDetail", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("into", "");
        if (str.equals("heroRoleDetailFragment")) {
            initHeroRoleDetailFragment();
        } else {
            initFragment();
            Log.e("zxl", "商店");
        }
        return view;
    }


    private void initFragment() {
        ShoppingMallFirstFragment fragment = new ShoppingMallFirstFragment();

        // Uses the activity's fragment manager, not the child manager, so the replaced
        // R.id.container belongs to the host activity. The back-stack entry "shoppingMall" lets
        // Back pop this transaction.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack("shoppingMall").commit();
    }

    private void initHeroRoleDetailFragment() {
        SellGameAccountFragment fragment = new SellGameAccountFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack("sellGameAccountFragment").commit();
    }

    FrameLayout shopping_mall_fl;
    /**
     * Reacts only to shopping_mall_customer_service_ll and opens KeFuActivity with "data" set to
     * "recharge" so that screen knows where it was opened from.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shopping_mall_customer_service_ll:
                    Intent intent = new Intent(getActivity(), KeFuActivity.class);
                    intent.putExtra("data", "recharge");
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 获取状态栏的高度
     */
    public static int getStateBarHeight(Activity activity) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no status_bar_height dimen, and the method
        // then returns 0 pixels.
        int resourceId = activity.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private void getPicData() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        params.put("articletagid", "150");
        // Request type 1 is the tag onSuccess and onError receive for this call.
        httpInterface.sendPost("http://api.example/dcssm/maxweb2.0/Article/Article/GetArticleHomePageBroadcast",
                params, RechargeHomeBean.class, 1, getActivity());
    }

    @Override
    public void onSuccess(Object response, int requestType) {
        // The loading dialog is dismissed only when a response body arrived.
        if (response != null) {
            dismissLoadingDialog();
        }

        Gson gson = new Gson();
        // The response is cast to String and parsed as a JSON array; malformed JSON makes Gson
        // throw here.
        ArrayList<RechargeHomeBean> list = gson.fromJson((String) response, new TypeToken<ArrayList<RechargeHomeBean>>() {
        }.getType());
    }

    @Override
    public void onError(String message, int requestType) {
        Log.d("error", message);
    }

    private void getOrderData() {
        // Blocking network I/O cannot run on the main thread, so the whole request runs on this
        // new thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                AndroidHttpClient mClient = AndroidHttpClient.newInstance("");
                HttpEntity mEntity;
                try {
                    // A fresh context and cookie store are made on every call, so no cookies carry
                    // over between calls.
                    BasicHttpContext mHttpContext = new BasicHttpContext();
                    CookieStore mCookieStore = new BasicCookieStore();
                    // 设置cookie
                    mHttpContext.setAttribute(ClientContext.COOKIE_STORE,
                            mCookieStore);
                    final String CHECK_ORDER_URL = "http://api.example/dcssm/maxweb2.0/orderList";
                    //把登陆接口返回cookie中的userguidv2设置到个人里的cookie中
                    HttpPost mHttpPost = new HttpPost(CHECK_ORDER_URL);
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
                    String data = sharedPreferences.getString("userguidv2", "");

                    // The cookie header is built by hand from the saved userguidv2. It holds an
                    // empty value when nothing was saved.
                    mHttpPost.addHeader("cookie", "userguidv2=" + data);
                    HttpResponse mResponse = mClient.execute(mHttpPost,
                            mHttpContext);
                    mEntity = mResponse.getEntity();
                    // Reads the whole body into one string before the entity is released on the
                    // next line.
                    String result = EntityUtils.toString(mEntity);
                    mEntity.consumeContent();
                    if (result != null) {
                        dismissLoadingDialog();
                    }
                    List<MyOrderBean> mList = new ArrayList<>();
                    mList.add(new Gson().fromJson(result, MyOrderBean.class));
                    // The body is parsed as a single MyOrderBean. Any result other than 1 is
                    // treated as a lost login.
                    if (mList.get(0).getResult() != 1) {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                        // Toasts must be shown from the UI thread, so the message is posted with
                        // runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "请重新登录");
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached both after success and after a caught IOException, so the client is
                // closed on either path.
                mClient.close();
            }
        }.start();
    }

    /**
     * The banner library calls createView once per page and then UpdateUI with that page's URL.
     * UpdateUI uses the imageView field, so createView must run first.
     */
    public class CBViewHolder implements Holder<String> {

        ImageView imageView;

        @Override
        public View createView(Context context) {
            // 你可以通过layout文件来创建，也可以像我一样用代码创建
            imageView = new ImageView(getContext());
            // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load(data).into(imageView);
        }
    }
}
