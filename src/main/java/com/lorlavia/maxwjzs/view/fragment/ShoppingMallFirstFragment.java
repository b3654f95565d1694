/*
 * Builds the shop landing screen: it inflates the layout, shows a loading dialog, starts a POST
 * for banner data and reads the saved login state. The HTTP result arrives in onSuccess or
 * onError, and either path hides the dialog and reveals the two tile rows. showBanner turns the
 * first parsed RechargeHomeBean into either a rotating ConvenientBanner or a single Glide image.
 * The recharge, order and customer-service tiles check loginCode; the banner clicks check
 * userguidv2. getOrderData runs its own blocking request on a background thread and sends the user
 * to login when the order result is not 1.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.ArticleAdapter;
import com.lorlavia.maxwjzs.bean.MyOrderBean;
import com.lorlavia.maxwjzs.bean.RechargeHomeBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.KeFuActivity;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.activiy.WebActivity;
import com.lorlavia.maxwjzs.view.web.Html5MyOrderDetailActivity;
import com.lorlavia.maxwjzs.view.web.Html5RechargeSortActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Registers itself as the HttpCallback for getPicData, so the network layer reports back through
 * onSuccess and onError on this instance.
 */
public class ShoppingMallFirstFragment extends BaseFragment implements HttpCallback {
    String loginCode,userguidv2;
    /**
     * Each successful response appends one bean, but showBanner only ever reads index 0, so later
     * responses do not change what it shows.
     */
    List<RechargeHomeBean> list = new ArrayList<>();
    List<RechargeHomeBean> articleCountList = new ArrayList<>();
    LinearLayout order_recharge_ll,recharge_back_ll;
    Button recharge_btn,recharge_auxiliary_buy_btn;
    LinearLayout ll_main;
    ArticleAdapter articleAdapter;
    RecyclerView article_rv;
    RelativeLayout banner_rl;
    ConvenientBanner rechargeCb;
    /**
     * Holds the index of the banner page last selected by the ViewPager listener in showBanner.
     */
    private int mCurrentViewID = 0;
    KeyEvent mkeyEvent;
    ImageView  wheel_broadcast_diagram_iv;
    LinearLayout shopping_mall_first_line_ll,
    shopping_mall_second_line_ll,
    shopping_mall_recharge_ll,
    shopping_mall_my_order_ll,
    shopping_mall_customer_service_ll,
    shopping_mall_account_number_ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.shangcheng_first,container,false);
        // The dialog stays up until onSuccess, onError or the end of showBanner dismisses it.
        showLoadingDialog();
        ll_main=view.findViewById(R.id.ll_main);
        wheel_broadcast_diagram_iv=view.findViewById(R.id.wheel_broadcast_diagram_iv);
        shopping_mall_first_line_ll=view.findViewById(R.id.shopping_mall_first_line_ll);
        shopping_mall_second_line_ll=view.findViewById(R.id.shopping_mall_second_line_ll);
        shopping_mall_recharge_ll=view.findViewById(R.id.shopping_mall_recharge_ll);
        shopping_mall_my_order_ll=view.findViewById(R.id.shopping_mall_my_order_ll);
        shopping_mall_customer_service_ll=view.findViewById(R.id.shopping_mall_customer_service_ll);
        rechargeCb=view.findViewById(R.id.rechargeCb);
        article_rv=view.findViewById(R.id.article_rv);
        banner_rl=view.findViewById(R.id.banner_rl);
        // Width is unknown until layout, so the height is set in a pre-draw pass. The listener
        // removes itself first so it runs only once. A 1080 px wide banner, for example, becomes
        // 648 px high.
        banner_rl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                banner_rl.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams layoutParams =banner_rl.getLayoutParams();
                layoutParams.height = (int)(banner_rl.getWidth()*0.6);
                banner_rl.setLayoutParams(layoutParams);
                // Returning true lets this frame draw; the new height applies on the following
                // layout pass.
                return true;
            }
        });
       // Must run before the tile listeners can fire, because their click handler calls
       // loginCode.equals and loginCode is only assigned inside initData.
       initData();



        shopping_mall_recharge_ll.setOnClickListener(mOnClickListener);
        shopping_mall_my_order_ll.setOnClickListener(mOnClickListener);
        shopping_mall_customer_service_ll.setOnClickListener(mOnClickListener);

        return view;
    }


    /**
     * One listener serves all three tiles and switches on the view id. Each branch opens its
     * target only when the stored login code is "1". Otherwise it shows a short login toast and
     * restarts MainActivity with the string "4" under "position".
     */
    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.shopping_mall_recharge_ll:
                    if(loginCode.equals("1")){
                        Intent intent = new Intent(getActivity(),Html5RechargeSortActivity.class);
                        startActivity(intent);
                    }else {
                        ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "请先登录");
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("position", String.valueOf(4));
                        startActivity(intent);
                    }
                    break;
                case R.id.shopping_mall_my_order_ll:
                    if(loginCode.equals("1")){
                        Intent intent = new Intent(getActivity(),Html5MyOrderDetailActivity.class);
                        startActivity(intent);
                    }else {
                        ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "请先登录");
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("position", String.valueOf(4));
                        startActivity(intent);
                    }
                    break;
                case R.id.shopping_mall_customer_service_ll:
                    if (loginCode.equals("1")) {
                        Intent intent = new Intent(getActivity(), KeFuActivity.class);
                        intent.putExtra("data", "recharge");
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "请先登录");
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("position", String.valueOf(4));
                        startActivity(intent);
                    }
                    break;

            }

        }
    };

    /**
     * Dispatches the banner request first, then reads the login fields from the "loginUser"
     * preferences. Missing keys become empty strings, so later equals and length calls receive a
     * non-null string.
     */
    private void initData() {
        getPicData();

        SharedPreferences sp = getContext().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        loginCode = sp.getString("code", "");
         userguidv2 = sp.getString("userguidv2", "");

    }

    /**
     * Runs inside onSuccess's try block, so any exception thrown here falls into that catch, which
     * still hides the dialog and shows the rows.
     */
    private void showBanner() {
        final List<String>  pictureList = new ArrayList<String>();
        // Two parallel lists are built from the same datalist, so a click position on the banner
        // indexes the matching activity id in initialid.
        for (int i = 0; i < list.get(0).getDatalist().size(); i++) {
            pictureList.add(list.get(0).getDatalist().get(i).getTitlepicture());
        }
        List<String> initialid=new ArrayList<String>();
        for (int i = 0; i < list.get(0).getDatalist().size(); i++) {
            initialid.add(list.get(0).getDatalist().get(i).getInitialaccountactivityid()+"");
        }
        // More than one picture enables the paging banner. Exactly one picture is loaded straight
        // into wheel_broadcast_diagram_iv instead.
        if (pictureList.size()>1){
            // The creator makes a fresh CBViewHolder per page; the banner auto-turns every 30000
            // ms and swaps the two indicator drawables.
            rechargeCb.setPages(new CBViewHolderCreator() {
                @Override
                public CBViewHolder createHolder() {
                    return new CBViewHolder();
                }
            }, pictureList)
                    .setPageIndicator(new int[]{R.drawable.banner_unselected, R.drawable.banner_selected})
                    .startTurning(30000)
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            mCurrentViewID=position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    })
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Only a non-empty userguidv2 opens WebActivity with the clicked
                            // item's activity id; an empty one sends the user to LoginActivity.
                            if (userguidv2.length()!=0) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("initialaccountactivityid",initialid.get(position));
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "请先登录");
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        }

                    });
        }else {
            // In the single-image path the click always uses initialid.get(0), the only entry in
            // that case.
            Glide.with(getContext()).load(pictureList.get(0)).into(wheel_broadcast_diagram_iv);
            wheel_broadcast_diagram_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userguidv2.length()!=0) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("initialaccountactivityid",initialid.get(0));
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "请先登录");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            });
        }
        // The dialog is dismissed and both tile rows are made visible only after the banner is set
        // up.
        dismissLoadingDialog();
        shopping_mall_first_line_ll.setVisibility(View.VISIBLE);
        shopping_mall_second_line_ll.setVisibility(View.VISIBLE);

    }

    //  访问网络获取图片
    private void getPicData() {
        // The request goes through the OkHttp implementation from HttpFactory. The tag 1 is passed
        // along, but onSuccess and onError do not branch on it.
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        params.put("initialaccountactivitytypeid", "11");
        http.sendPost("http://api.example/dcssm/InitialAccount_Activity/getInitialAccount_ActivityByTypeID", params, RechargeHomeBean.class, 1,getActivity());
    }

    /**
     * Casts the result to a String and parses it with Gson. A failed cast or parse lands in the
     * catch, which gives the same visible outcome as onError.
     */
    @Override
    public void onSuccess(Object result, int tag) {
        //解析json
        Gson gson = new Gson();
        try {
            RechargeHomeBean bean = gson.fromJson((String) result, RechargeHomeBean.class);
            list.add(bean);
            showBanner();
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            shopping_mall_first_line_ll.setVisibility(View.VISIBLE);
            shopping_mall_second_line_ll.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Logs the error and restores the screen without a banner, so the tiles remain usable.
     */
    @Override
    public void onError(String error, int tag) {
        Log.d("error", error);
        dismissLoadingDialog();
        shopping_mall_first_line_ll.setVisibility(View.VISIBLE);
        shopping_mall_second_line_ll.setVisibility(View.VISIBLE);
    }


    /**
     * Inner class so it can reach the fragment's context; ConvenientBanner calls createView once
     * per page and then UpdateUI with that page's URL.
     */
    public class CBViewHolder implements com.bigkoo.convenientbanner.holder.Holder<String>{
        ImageView imageView;
        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(getContext());
            // FIT_XY stretches every picture to fill the banner area whose height was set in
            // onCreateView.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load(data).into(imageView);
        }
    }

    /**
     * Performs a synchronous POST off the main thread and forwards the session to the server as a
     * cookie header built from the saved userguidv2.
     */
    private void getOrderData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The client is created outside the try so the close after the catch releases it
                // on both success and IOException.
                AndroidHttpClient client = AndroidHttpClient.newInstance("");
                try {
                    HttpContext localContext = new BasicHttpContext();
                    // A fresh cookie store per call keeps cookies from persisting between order
                    // requests.
                    localContext.setAttribute(ClientContext.COOKIE_STORE,
                            new BasicCookieStore());
                    HttpPost httpPost = new HttpPost("https://api.example/dcssm/maxweb2.0/orderList");
                    SharedPreferences sp = getActivity().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
                    String userguidv2 = sp.getString("userguidv2", "");
                    //    将读取的 userguidv2 加入 Header
                    httpPost.addHeader("cookie","userguidv2="+userguidv2);
                    HttpResponse response = client.execute(httpPost,localContext);
                    HttpEntity entity = response.getEntity();
                    String s = EntityUtils.toString(entity);
                    // Releases the response stream once its body has been read into s.
                    entity.consumeContent();
                    if (s != null) {
                        dismissLoadingDialog();
                    }
                    final  List<MyOrderBean> orderBeanList = new ArrayList<>();
                    // The single parsed bean is wrapped in a list and read back at index 0.
                    MyOrderBean bean=new Gson().fromJson(s,MyOrderBean.class);
                    orderBeanList.add(bean);
                    // Any result other than 1 is treated as an expired session. The login screen
                    // opens and the toast is posted to the UI thread, because this code runs on
                    // the worker thread.
                    if (orderBeanList.get(0).getResult()!=1){
                        startActivity(new Intent(getContext(),LoginActivity.class));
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
                client.close();
            }
        }.start();
    }

}
