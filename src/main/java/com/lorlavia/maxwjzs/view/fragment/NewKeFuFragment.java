/*
 * A message-center list of customer-service conversations. onCreateView registers refreshHandler
 * with Manager, reads the user id and posts a request; onResume requests again whenever isGetData
 * is false, and onPause clears it. onSuccess moves "Notification" entries to the front, and
 * initData builds infos, binds ContactAdapter and attaches NewKeFuTouchListener.
 * NewKeFuTouchListener drives initPopupMenu and setIsRead, and uses mHandler, lv, adapter and
 * infos directly. The "KeFu" preferences are shared state: setIsRead writes one isRead/isitem
 * pair, and initData and refreshHandler read it back.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.ContactAdapter;
import com.lorlavia.maxwjzs.adapter.SimpleMenuAdapter;
import com.lorlavia.maxwjzs.bean.ContactShowInfo;
import com.lorlavia.maxwjzs.bean.NewKeFuBean;
import com.lorlavia.maxwjzs.component.PopupMenuWindows;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.util.DensityUtil;
import com.lorlavia.maxwjzs.util.Manager;
import com.lorlavia.maxwjzs.util.MessageDB;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewKeFuFragment extends BaseFragment implements HttpCallback {
    /**
     * Every row built in initData gets this type, and initPopupMenu offers items only for rows of
     * this type.
     */
    public static final int TYPE_SERVICE = 18;
    /**
     * Used by NewKeFuTouchListener to schedule and cancel the delayed long-press action.
     */
    Handler mHandler = new Handler();
    ContactAdapter adapter;
    /**
     * Null until the first successful response reaches initData. Each index matches a ListView
     * position.
     */
    List<ContactShowInfo> infos;
    ListView lv;
    private View v;
    int toolbarHeight;
    int statusBarHeight;
    String userguidv2;
    private SharePreferenceUtil mSpUtil;
    public static final String SP_FILE_NAME = "push_msg_sp";
    private MessageDB mMsgDB;
    private int notificationId;
    private Intent receiverIntent;
    /**
     * Registered with Manager in initView. Message 3 refreshes entry numitem from the "KeFu"
     * preferences. Entry 0 takes the not* values and other entries take the con* values, the
     * username and the head image. Any exception, such as infos not loaded yet or an index out of
     * range, is only logged. A message that comes after the fragment is detached is skipped.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3 && getActivity() != null) {
                SharedPreferences preferences = getActivity().getSharedPreferences("KeFu", Context.MODE_PRIVATE);
                try {
                    int numitem = preferences.getInt("numitem", 0);
                    Boolean isRead = preferences.getBoolean("isRead", false);
                    String content = preferences.getString("content", "");
                    String contime = preferences.getString("contime", "");
                    String notcontent = preferences.getString("notcontent", "");
                    String nottime = preferences.getString("nottime", "");
                    String headImgUrl = preferences.getString("headImgUrl", "");
                    String username = preferences.getString("username", "");
                    String notitle = preferences.getString("notitle", "");

                    setIsRead(isRead, numitem, adapter, infos);
                    setcontent(content, notcontent, numitem, adapter, infos);
                    setlasttime(contime, nottime, numitem, adapter, infos);
                    setheadUrl(headImgUrl, numitem, adapter, infos);
                    setname(username, notitle, numitem, adapter, infos);
                } catch (Exception e) {
                    e.getMessage();
                    Log.e("KeFuLog", e.getMessage());
                }
            }
        }
    };

    /**
     * Rebuilt from each response, with notification entries placed first.
     */
    private List<NewKeFuBean.DataBean> kefulist;

    // 可见期间是否已请求过数据
    private boolean isGetData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_newkefu, container, false);
        lv = v.findViewById(R.id.kefu_lv);
        Toolbar toolbar = v.findViewById(R.id.me_tbl);
        // measure(0, 0) measures unconstrained, so the height is known before layout.
        toolbar.measure(0, 0);
        toolbarHeight = toolbar.getMeasuredHeight();
        System.out.println("---> toolbarHeight:" + toolbarHeight);

        statusBarHeight = DensityUtil.getStatusBarHeight(getActivity());
        // Registers the handler before the request, so refresh messages can reach this fragment
        // from now on.
        initView();
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getContext(), "loginUser");
        // This must be set before httpkefudata, because getInitPostBodyParameters reads the field
        // when it is called.
        userguidv2 = sharePreferenceUtil.getUserguidv2();
        httpkefudata();
        return v;
    }


    /**
     * Gives refreshHandler to the Manager singleton, which is how what == 3 messages reach this
     * fragment.
     */
    private void initView() {
        Manager.getInstance().setHandler(refreshHandler);
    }

    public void httpkefudata() {
        // The dialog is dismissed in initData, in onSuccess when result is 0, or in onError.
        showLoadingDialog();
        HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP).sendPost("https://service.example/dcssm/maxweb2.0/CustomerService/Customer/getMessageCenter", getInitPostBodyParameters(), NewKeFuBean.class, 1, getActivity());
    }

    public Map<String, Object> getInitPostBodyParameters() {
        Map<String, Object> map = new HashMap<>();
        map.put("userguid", userguidv2);
        return map;
    }

    /**
     * Requires kefulist from onSuccess. Each row i also stores "User_ID"+i in the "KeFu"
     * preferences.
     */
    private void initData() {
        SharedPreferences preferences = getActivity().getSharedPreferences("KeFu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        infos = new LinkedList<>();
        for (int i = 0; i < kefulist.size(); i++) {
            editor.putString("User_ID" + i, kefulist.get(i).getNotification4User_ID());
            // A row counts as read only when it has no unread messages; for example, 3 unread
            // gives false.
            boolean isRead = kefulist.get(i).getUnReadNum()<=0;
            infos.add(i, new ContactShowInfo(
                    kefulist.get(i).getImghed(),
                    kefulist.get(i).getTitle(),
                    kefulist.get(i).getContent(),
                    kefulist.get(i).getInputDate(),
                    isRead,
                    TYPE_SERVICE, kefulist.get(i).getRedirectUrl()));
        }
        // commit writes synchronously, so the keys are stored before the list is shown.
        editor.commit();
        adapter = new ContactAdapter(getContext(), R.layout.item_kefu_main, infos);
        lv.setAdapter(adapter);

        // Reapplies the last read mark that setIsRead saved. For example, with isitem "2" and
        // isRead true, row 2 shows as read even if the server reports unread messages for it.
        SharedPreferences preferences2 = getActivity().getSharedPreferences("KeFu", Context.MODE_PRIVATE);
        String itemindex = preferences2.getString("isitem", "");
        Boolean isRead = preferences2.getBoolean("isRead", false);
        // Integer.valueOf throws if isitem is not a number. A stored index beyond the new list is
        // not applied.
        if (!itemindex.equals("") && Integer.valueOf(itemindex) < infos.size()) {
            setIsRead(isRead, Integer.valueOf(itemindex), adapter, infos);
        }

        // The listener is attached only after the adapter and infos exist, because it indexes into
        // both.
        lv.setOnTouchListener(new NewKeFuTouchListener(this));
        dismissLoadingDialog();
    }

    /**
     * 设置阅读标记
     */
    final void setIsRead(boolean isRead, int viewId, ContactAdapter adapter, List<ContactShowInfo> infos) {
        // Only one mark is kept in preferences, so each call overwrites the index and flag saved
        // by the previous call. An index outside infos throws before anything is written.
        infos.get(viewId).setRead(isRead);
        SharedPreferences preferences = getActivity().getSharedPreferences("KeFu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isRead", isRead);
        editor.putString("isitem", String.valueOf(viewId));
        editor.commit();
        adapter.notifyDataSetChanged();
    }

    private void setcontent(String content, String notcontent, int numitem, ContactAdapter adapter, List<ContactShowInfo> infos) {
        infos.get(numitem).setLastMsg(content);
        if (numitem == 0) {
            infos.get(numitem).setLastMsg(notcontent);
        }
        adapter.notifyDataSetChanged();
    }

    private void setlasttime(String contime, String nottime, int numitem, ContactAdapter adapter, List<ContactShowInfo> infos) {
        infos.get(numitem).setLastMsgTime(contime);
        if (numitem == 0) {
            infos.get(numitem).setLastMsgTime(nottime);
        }
        adapter.notifyDataSetChanged();
    }

    private void setheadUrl(String headImgUrl, int numitem, ContactAdapter adapter, List<ContactShowInfo> infos) {
        if (numitem != 0) {
            infos.get(numitem).setHeadImage(headImgUrl);
            adapter.notifyDataSetChanged();
        }
    }

    private void setname(String username, String notitle, int numitem, ContactAdapter adapter, List<ContactShowInfo> infos) {
        infos.get(numitem).setUsername(username);
        if (numitem == 0) {
            infos.get(numitem).setUsername(notitle);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * This removes the row from the in-memory list only. The next initData rebuilds infos from the
     * response, so the row comes back if the server still lists it.
     */
    private void deleteMsg(int viewId, ContactAdapter adapter, List<ContactShowInfo> infos) {
        infos.remove(viewId);
        adapter.notifyDataSetChanged();
    }

    ////     弹出菜单
    final void initPopupMenu(View v, int x, int y, ContactAdapter adapter, int viewId, List<ContactShowInfo> infos) {
        // Because every row is TYPE_SERVICE, the menu normally has two items: a read toggle that
        // depends on the current state, and delete.
        List<String> menuItemTexts = new ArrayList<>();
        ContactShowInfo info = infos.get(viewId);
        //     客服联系人
        if (info.getAccountType() == TYPE_SERVICE) {
            menuItemTexts.clear();
            if (info.isRead()) {
                menuItemTexts.add("标为未读");
            } else {
                menuItemTexts.add("标为已读");
            }
            menuItemTexts.add("删除该聊天");
        }
        SimpleMenuAdapter menuAdapter = new SimpleMenuAdapter<String>(getActivity(), R.layout.item_kefu_menu, menuItemTexts);
        PopupMenuWindows popupMenu = new PopupMenuWindows(getContext(), R.layout.popup_menu_general_layout, menuAdapter);
        int[] posXY = popupMenu.reckonPopWindowShowPos(x, y);
        popupMenu.setAutoFitStyle(true);
        // The handler switches on the text of the item, so these cases must match the strings
        // added above. viewId is the row captured when the menu opened.
        popupMenu.setOnMenuItemClickListener((parent, v1, position, id) -> {
            switch (menuItemTexts.get(position)) {
                case "标为未读":
                    setIsRead(false, viewId, adapter, infos);

                    break;
                case "标为已读":
                    setIsRead(true, viewId, adapter, infos);

                    break;
                case "删除该聊天":
                    deleteMsg(viewId, adapter, infos);
                    break;
                default:
                    break;
            }
            popupMenu.dismiss();

        });
        popupMenu.showAtLocation(v, Gravity.NO_GRAVITY, posXY[0], posXY[1]);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes the next onResume fetch the list again.
        isGetData = false;

    }

    @Override
    public void onResume() {
        if (!isGetData) {
            httpkefudata();
            isGetData = true;
        }
        super.onResume();

    }

    @Override
    public void onSuccess(Object object, int whichApi) {
        Gson gson = new Gson();
        // A fresh list is used for each reply, so entries from an earlier reply are never mixed
        // in.
        kefulist = new ArrayList<>();
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject((String) object);
            result = jsonObject.getInt("result");
            Log.e("KeFuLog", "result2:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // result is 0 when the body is not JSON or lacks "result", and then the list is left
        // untouched and only the loading dialog is dismissed.
        if (result == 0) {
            dismissLoadingDialog();
            return;
        }
        // 1 is the only request code this fragment sends.
        if (whichApi == 1) {
            try {
                NewKeFuBean newKeFuBean = gson.fromJson((String) object, NewKeFuBean.class);
                for (int i = 0; i < newKeFuBean.getData().size(); i++) {
                    // Each notification is inserted at index 0, so their order reverses. For
                    // example, [A, N1, B, N2] becomes [N2, N1, A, B]. Row 0 is therefore a
                    // notification whenever one exists, which is the row refreshHandler treats
                    // specially.
                    if (newKeFuBean.getData().get(i).getDataType().equals("Notification")) {
                        kefulist.add(0, newKeFuBean.getData().get(i));
                    } else {
                        kefulist.add(newKeFuBean.getData().get(i));
                    }
                }
                // The "notify" broadcast goes out through the application before the list is
                // rebuilt.
                MainActivity.getApp().sendBroadcast(new Intent("notify"));
                initData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String e, int whichApi) {
        dismissLoadingDialog();
    }
}
