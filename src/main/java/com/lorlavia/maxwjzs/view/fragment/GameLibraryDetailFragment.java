/*
 * Shows one game's detail page for the package name carried in the host activity's intent. At view
 * creation it sends two posts with this fragment as callback: one for the details (type 1) and one
 * for the user's follow state (type 2). onSuccess handles each reply by its type code. A detail
 * reply is parsed with Gson and appended to gameLibraryDetailList, and element 0 then fills the
 * screenshots, tags, icons, text, rating image, platform icons and language slots. Taps flip the
 * follow state through a type 3 post that onError can undo, expand or collapse the description, or
 * replace the game_library_detail_fl container with a new detail page or a forum page.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lorlavia.maxwjzs.adapter.AppScreenShotAdapter;
import com.lorlavia.maxwjzs.adapter.GameLibraryDetailTagsAdapter;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.GameLibraryDetailBean;
import com.lorlavia.maxwjzs.bean.IsConcernBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.AppScreenSpaceLeftItemDecoration;
import com.lorlavia.maxwjzs.util.GlideRoundTransform;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.web.Html5RechargeSortActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameLibraryDetailFragment extends BaseFragment implements HttpCallback, View.OnClickListener {
    /**
     * Parsed detail replies. The binding code here reads only element 0, so the first reply is the
     * one shown. Each type 1 reply appends to the list and never replaces what is already there;
     * the list is also handed as-is to the screenshot adapter.
     */
    final List<GameLibraryDetailBean> gameLibraryDetailList = new ArrayList<>();
    View gray_line;
    TextView introduction_tv_show;
    TextView introduction_tv_hidden;
    RecyclerView game_library_detail_rv;
    TextView game_library_detail_tv;
    RecyclerView game_library_detail_tags_rv;
    TextView forum_tv;
    TextView game_publisher_tv;
    TextView game_publisher_detail_tv;
    TextView game_english_name_tv;
    TextView chinese_simplified_tv;
    TextView chinese_traditional_tv;
    TextView foreign_language_tv;
    TextView current_version_tv;
    TextView update_tv;
    TextView game_size_tv;
    TextView game_library_close_tv;
    ImageView game_icon_iv;
    ImageView android_platform_iv;
    ImageView ios_platform_iv;
    ImageView game_library_recharge_iv;
    ImageView game_library_introduction_arrow_iv;
    ImageView game_library_is_concern_iv;
    ImageView game_library_no_concern_iv;
    ImageView game_score_iv;
    ImageView game_big_icon_iv;
    ImageView game_score_number_iv;
    ImageView forum_slide_iv;
    ImageView game_library_detail_slide;
    LinearLayout game_library_detail_ll;
    LinearLayout game_library_detail_language_ll;
    LinearLayout game_more_information_ll;
    RelativeLayout brief_introduction_rl;
    RelativeLayout game_library_detail_rl;
    RelativeLayout game_library_tags_rl;
    RelativeLayout game_library_concern_rl;
    RelativeLayout forum_rl;
    RelativeLayout more_information_arrow_rl;
    GameLibraryDetailTagsAdapter tagsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with its content container hidden. The content is shown only at the
        // end of a fully bound detail response; the loading dialog also closes when that fails.
        View view = inflater.inflate(R.layout.game_library_detail_fragment, container, false);
        // The dialog opens before either request is sent. It closes in onError for any request
        // type, or at the end or in the catch of type 1 handling; a type 2 success leaves it open.
        showLoadingDialog();
        game_library_concern_rl = (RelativeLayout) view.findViewById(R.id.game_library_concern_rl);
        game_library_detail_ll = (LinearLayout) view.findViewById(R.id.game_library_detail_ll);
        game_library_detail_rl = (RelativeLayout) view.findViewById(R.id.game_library_detail_rl);
        game_library_detail_slide = (ImageView) view.findViewById(R.id.game_library_detail_slide);
        game_library_detail_tv = (TextView) view.findViewById(R.id.game_library_detail_tv);
        forum_slide_iv = (ImageView) view.findViewById(R.id.forum_slide_iv);
        forum_tv = (TextView) view.findViewById(R.id.forum_tv);
        forum_rl = (RelativeLayout) view.findViewById(R.id.forum_rl);
        game_publisher_tv = (TextView) view.findViewById(R.id.game_publisher_tv);
        game_library_detail_tags_rv = (RecyclerView) view.findViewById(R.id.game_library_detail_tags_rv);
        introduction_tv_show = (TextView) view.findViewById(R.id.introduction_tv_show);
        introduction_tv_hidden = (TextView) view.findViewById(R.id.introduction_tv_hidden);
        game_library_detail_language_ll = (LinearLayout) view.findViewById(R.id.game_library_detail_language_ll);
        brief_introduction_rl = (RelativeLayout) view.findViewById(R.id.brief_introduction_rl);
        gray_line = view.findViewById(R.id.gray_line);
        game_library_tags_rl = (RelativeLayout) view.findViewById(R.id.game_library_tags_rl);
        game_score_number_iv = (ImageView) view.findViewById(R.id.game_score_number_iv);
        game_big_icon_iv = (ImageView) view.findViewById(R.id.game_big_icon_iv);
        game_icon_iv = (ImageView) view.findViewById(R.id.game_icon_iv);
        android_platform_iv = (ImageView) view.findViewById(R.id.android_platform_iv);
        ios_platform_iv = (ImageView) view.findViewById(R.id.ios_platform_iv);
        game_score_iv = (ImageView) view.findViewById(R.id.game_score_iv);
        game_library_is_concern_iv = (ImageView) view.findViewById(R.id.game_library_is_concern_iv);
        game_library_no_concern_iv = (ImageView) view.findViewById(R.id.game_library_no_concern_iv);
        game_library_recharge_iv = (ImageView) view.findViewById(R.id.game_library_recharge_iv);
        game_library_introduction_arrow_iv = (ImageView) view.findViewById(R.id.game_library_introduction_arrow_iv);
        game_english_name_tv = (TextView) view.findViewById(R.id.game_english_name_tv);
        game_publisher_detail_tv = (TextView) view.findViewById(R.id.game_publisher_detail_tv);
        chinese_simplified_tv = (TextView) view.findViewById(R.id.chinese_simplified_tv);
        chinese_traditional_tv = (TextView) view.findViewById(R.id.chinese_traditional_tv);
        foreign_language_tv = (TextView) view.findViewById(R.id.foreign_language_tv);
        game_library_close_tv = (TextView) view.findViewById(R.id.game_library_close_tv);
        current_version_tv = (TextView) view.findViewById(R.id.current_version_tv);
        game_size_tv = (TextView) view.findViewById(R.id.game_size_tv);
        update_tv = (TextView) view.findViewById(R.id.update_tv);
        game_more_information_ll = (LinearLayout) view.findViewById(R.id.game_more_information_ll);
        game_library_detail_rv = (RecyclerView) view.findViewById(R.id.game_library_detail_rv);
        more_information_arrow_rl = (RelativeLayout) view.findViewById(R.id.more_information_arrow_rl);
        // The detail request and the follow-state request are both sent before any listener is
        // attached. Their replies come back through onSuccess or onError, and nothing here fixes
        // which arrives first.
        getGameLibraryDetailData();
        getIsConcern();
        brief_introduction_rl.setOnClickListener(this);
        forum_rl.setOnClickListener(this);
        game_library_detail_rl.setOnClickListener(this);
        game_library_concern_rl.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_library_concern_rl:
                // Following counts the user as logged in only when the login code stored under
                // "loginUser" equals "1". Otherwise the login screen opens and the follow icons
                // stay as they are.
                if (new SharePreferenceUtil(getContext(), "loginUser").getLoginCode().equals("1")) {
                    // The icons flip before the request is sent. A type 3 reply with a result
                    // other than 1, or a failed request, flips them back in onError.
                    if (game_library_is_concern_iv.getVisibility() == View.VISIBLE) {
                        game_library_no_concern_iv.setVisibility(View.VISIBLE);
                        game_library_is_concern_iv.setVisibility(View.INVISIBLE);
                        // The state string is sent as the islove parameter: "0" when the game was
                        // followed before the tap, "1" when it was not.
                        changeConcernState("0");
                    } else {
                        game_library_no_concern_iv.setVisibility(View.INVISIBLE);
                        game_library_is_concern_iv.setVisibility(View.VISIBLE);
                        changeConcernState("1");
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.game_library_detail_rl:
                // Opens a fresh detail fragment, which sends both requests again using the same
                // intent package name.
                initDetailFragment();
                break;
            case R.id.forum_rl:
                // The forum uses a different login test from following: it needs a non-empty
                // "userguidv2" string in the same "loginUser" preferences. The login code is not
                // checked here.
                SharedPreferences preferencesUserToken = getActivity().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
                String userToken = preferencesUserToken.getString("userguidv2", "");
                if (userToken.length() != 0) {
                    initForumFragment();
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "请先登录");
                }
                break;
            case R.id.brief_introduction_rl:
                // The collapsed state is introduction_tv_hidden being visible. Expanding copies
                // element 0's description into introduction_tv_show and sets the arrow and label
                // to their collapse form. Collapsing only swaps the visibility back and leaves
                // introduction_tv_show's text in place.
                if (introduction_tv_hidden.getVisibility() == View.VISIBLE) {
                    game_library_introduction_arrow_iv.setBackgroundResource(R.drawable.game_library_detail_close);
                    game_library_close_tv.setText("收起");
                    introduction_tv_show.setVisibility(View.VISIBLE);
                    introduction_tv_hidden.setVisibility(View.GONE);
                    introduction_tv_show.setText(gameLibraryDetailList.get(0).getAppDesc());
                } else {
                    game_library_introduction_arrow_iv.setBackgroundResource(R.drawable.game_library_detail_more);
                    game_library_close_tv.setText("显示全部");
                    introduction_tv_hidden.setVisibility(View.VISIBLE);
                    introduction_tv_show.setVisibility(View.GONE);
                }
                break;
        }
    }

    //切换至游戏详情介绍页面
    private void initDetailFragment() {
        FragmentManager gameLibraryManager = getFragmentManager();
        // Replaces whatever fills game_library_detail_fl in this fragment manager and records the
        // change under "gameLibraryDetail", so Back returns to the previous page.
        gameLibraryManager.beginTransaction().replace(R.id.game_library_detail_fl, new GameLibraryDetailFragment()).addToBackStack("gameLibraryDetail").commit();
    }

    //切换至游戏详情论坛页面
    private void initForumFragment() {
        FragmentManager gameLibraryManager = getFragmentManager();
        // Same container as the detail switch, but recorded under "forum" on the back stack.
        gameLibraryManager.beginTransaction().replace(R.id.game_library_detail_fl, new ForumFragment()).addToBackStack("forum").commit();
    }

    //游戏详情页标签适配器
    private void initTagsAdapter(List<GameLibraryDetailBean> gameLibraryDetailList) {
        // Keeps only the first six tag names, although the loop walks every tag. For example,
        // eight tags give a list made from indices 0 to 5.
        List<String> tagsList = new ArrayList<>();
        for (int i = 0; i < gameLibraryDetailList.get(0).getTagInfo().size(); i++) {
            if (i < 6) {
                tagsList.add(gameLibraryDetailList.get(0).getTagInfo().get(i).getTagName());
            }
        }

        // Tags are laid out in one horizontal row. The adapter is rebuilt on each call, not
        // updated.
        LinearLayoutManager layoutManagerTagsList = new LinearLayoutManager(getContext());
        layoutManagerTagsList.setOrientation(LinearLayoutManager.HORIZONTAL);
        game_library_detail_tags_rv.setLayoutManager(layoutManagerTagsList);
        tagsAdapter = new GameLibraryDetailTagsAdapter(getContext(), tagsList);
        game_library_detail_tags_rv.setAdapter(tagsAdapter);
    }

    //游戏详情页游戏截图适配器
    private void initAdapter(List<GameLibraryDetailBean> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        game_library_detail_rv.setLayoutManager(layoutManager);
        // Screenshots scroll horizontally, and the adapter gets the shared list itself. Each call
        // adds one more item decoration to this RecyclerView.
        AppScreenShotAdapter appScreenShotAdapter = new AppScreenShotAdapter(getContext(), list);
        game_library_detail_rv.addItemDecoration(new AppScreenSpaceLeftItemDecoration(14));
        game_library_detail_rv.setAdapter(appScreenShotAdapter);
    }

    //游戏库详情页数据返回成功
    @Override
    public void onSuccess(Object object, int type) {
        Gson gson = new Gson();
        // Type codes match the last-but-one argument of the sendPost calls below: 1 is the detail,
        // 2 is the concern state and 3 is the concern change. A type 3 reply counts only for its
        // result.
        if (type == 1) {
            //游戏库详情页数据
            try {
                // Any exception from here to the end of the block is printed and closes the
                // loading dialog; game_library_detail_ll then stays hidden, because it is shown
                // only at the end of the try.
                GameLibraryDetailBean gameLibraryDetailBean = gson.fromJson((String) object, GameLibraryDetailBean.class);
                // After the add the list always has at least one element, so the block below runs
                // for every reply that parses. Any getter that fails on element 0 ends in the
                // catch.
                gameLibraryDetailList.add(gameLibraryDetailBean);
                if (gameLibraryDetailList.size() != 0) {
                    initAdapter(gameLibraryDetailList);
                    initTagsAdapter(gameLibraryDetailList);
                    // The border drawable is set as the view's background, and Glide loads the
                    // icon into the same view. The icon is center-cropped and passed through
                    // GlideRoundTransform with 15.
                    game_icon_iv.setBackgroundResource(R.drawable.game_library_detail_bg_border);
                    Glide.with(getActivity()).load(gameLibraryDetailList.get(0).getIconURL()).centerCrop().transform(new GlideRoundTransform(getContext(), 15)).into(game_icon_iv);
                    game_english_name_tv.setText(gameLibraryDetailList.get(0).getPageTitle());
                    game_publisher_detail_tv.setText(gameLibraryDetailList.get(0).getPublisher());
                    game_publisher_tv.setText("厂商:");
                    game_score_iv.setBackgroundResource(R.drawable.game_library_detail_score);
                    // Only the description view that is currently visible gets the text. If the
                    // view is collapsed, the text reaches introduction_tv_show only when onClick
                    // expands it.
                    if (introduction_tv_show.getVisibility() == View.VISIBLE) {
                        introduction_tv_show.setText(gameLibraryDetailList.get(0).getAppDesc());
                    } else if (introduction_tv_hidden.getVisibility() == View.VISIBLE) {
                        introduction_tv_hidden.setText(gameLibraryDetailList.get(0).getAppDesc());
                    }

                    current_version_tv.setText(gameLibraryDetailList.get(0).getVersion());
                    update_tv.setText(gameLibraryDetailList.get(0).getLastUpdate());
                    game_size_tv.setText(gameLibraryDetailList.get(0).getAppSize());
                    Glide.with(getActivity()).load(gameLibraryDetailList.get(0).getCoverPic())
                            .transform(new GlideRoundTransform(getContext(), 15))
                            .into(game_big_icon_iv);

                    // The rating is matched as an exact string against half steps from "1" to "5".
                    // A value such as "3.0" or "4.2" matches no branch, and game_score_number_iv
                    // keeps its layout background.
                    if (gameLibraryDetailList.get(0).getRating().equals("1")) {
                        game_score_number_iv.setBackgroundResource(R.drawable.one);
                    } else if (gameLibraryDetailList.get(0).getRating().equals("1.5")) {
                        game_score_number_iv.setBackgroundResource(R.drawable.one_and_half);
                    } else if (gameLibraryDetailList.get(0).getRating().equals("2")) {
                        game_score_number_iv.setBackgroundResource(R.drawable.two);
                    } else if (gameLibraryDetailList.get(0).getRating().equals("2.5")) {
                        game_score_number_iv.setBackgroundResource(R.drawable.two_and_half);
                    } else if (gameLibraryDetailList.get(0).getRating().equals("3")) {
                        game_score_number_iv.setBackgroundResource(R.drawable.three);
                    } else if (gameLibraryDetailList.get(0).getRating().equals("3.5")) {
                        game_score_number_iv.setBackgroundResource(R.drawable.three_and_half);
                    } else if (gameLibraryDetailList.get(0).getRating().equals("4")) {
                        game_score_number_iv.setBackgroundResource(R.drawable.four);
                    } else if (gameLibraryDetailList.get(0).getRating().equals("4.5")) {
                        game_score_number_iv.setBackgroundResource(R.drawable.four_and_half);
                    } else if (gameLibraryDetailList.get(0).getRating().equals("5")) {
                        game_score_number_iv.setBackgroundResource(R.drawable.five);
                    }

                    // The moduleAccount extra defaults to 0 when it is absent. With either value
                    // the recharge icon gets the same drawable and a listener that opens
                    // Html5RechargeSortActivity.
                    if (getActivity().getIntent().getIntExtra("moduleAccount", 0) == 1) {
                        game_library_recharge_iv.setBackgroundResource(R.drawable.game_library_detail_is_recharge);
                        game_library_recharge_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent rechargeSort = new Intent(getContext(), Html5RechargeSortActivity.class);
                                startActivity(rechargeSort);
                            }
                        });
                    } else {
                        game_library_recharge_iv.setBackgroundResource(R.drawable.game_library_detail_is_recharge);
                        game_library_recharge_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent rechargeSort = new Intent(getContext(), Html5RechargeSortActivity.class);
                                startActivity(rechargeSort);
                            }
                        });
                    }

                    // With no tags, the tag row and the gray line are hidden. initTagsAdapter has
                    // already run by then with an empty list.
                    if (gameLibraryDetailList.get(0).getTagInfo().size() == 0) {
                        game_library_tags_rl.setVisibility(View.GONE);
                        gray_line.setVisibility(View.GONE);
                    }

                    // A single platform is chosen by its tag name: "苹果" shows the iOS icon and
                    // "安卓" shows the Android icon. A single tag with any other name, or three or
                    // more tags, matches no branch and leaves both icons as laid out. The iOS-only
                    // case keeps the Android icon's space (INVISIBLE), while the Android-only case
                    // removes the iOS icon's space (GONE).
                    if (gameLibraryDetailList.get(0).getPingTai().size() == 0) {
                        android_platform_iv.setVisibility(View.INVISIBLE);
                        ios_platform_iv.setVisibility(View.INVISIBLE);
                    } else if (gameLibraryDetailList.get(0).getPingTai().size() == 1 && gameLibraryDetailList.get(0).getPingTai().get(0).getTagName().equals("苹果")) {
                        ios_platform_iv.setVisibility(View.VISIBLE);
                        android_platform_iv.setVisibility(View.INVISIBLE);
                        ios_platform_iv.setBackgroundResource(R.drawable.ios);
                    } else if (gameLibraryDetailList.get(0).getPingTai().size() == 1 && gameLibraryDetailList.get(0).getPingTai().get(0).getTagName().equals("安卓")) {
                        ios_platform_iv.setVisibility(View.GONE);
                        android_platform_iv.setVisibility(View.VISIBLE);
                        android_platform_iv.setBackgroundResource(R.drawable.android);
                    } else if (gameLibraryDetailList.get(0).getPingTai().size() == 2) {
                        ios_platform_iv.setVisibility(View.VISIBLE);
                        android_platform_iv.setVisibility(View.VISIBLE);
                        android_platform_iv.setBackgroundResource(R.drawable.android);
                        ios_platform_iv.setBackgroundResource(R.drawable.ios);
                    }

                    // Up to three languages fill the three slots in order. More than three
                    // languages matches no branch.
                    if (gameLibraryDetailList.get(0).getLanguageInfo().size() == 0) {
                        // With no languages, the whole language row is removed.
                        game_library_detail_language_ll.setVisibility(View.GONE);
                    } else if (gameLibraryDetailList.get(0).getLanguageInfo().size() == 1) {
                        chinese_simplified_tv.setVisibility(View.VISIBLE);
                        chinese_simplified_tv.setText(gameLibraryDetailList.get(0).getLanguageInfo().get(0).getTagName());
                        chinese_traditional_tv.setVisibility(View.INVISIBLE);
                        foreign_language_tv.setVisibility(View.INVISIBLE);
                    } else if (gameLibraryDetailList.get(0).getLanguageInfo().size() == 2) {
                        chinese_simplified_tv.setVisibility(View.VISIBLE);
                        chinese_simplified_tv.setText(gameLibraryDetailList.get(0).getLanguageInfo().get(0).getTagName());
                        chinese_traditional_tv.setVisibility(View.VISIBLE);
                        chinese_traditional_tv.setText(gameLibraryDetailList.get(0).getLanguageInfo().get(1).getTagName());
                        foreign_language_tv.setVisibility(View.INVISIBLE);
                    } else if (gameLibraryDetailList.get(0).getLanguageInfo().size() == 3) {
                        chinese_simplified_tv.setVisibility(View.VISIBLE);
                        chinese_simplified_tv.setText(gameLibraryDetailList.get(0).getLanguageInfo().get(0).getTagName());
                        chinese_traditional_tv.setVisibility(View.VISIBLE);
                        chinese_traditional_tv.setText(gameLibraryDetailList.get(0).getLanguageInfo().get(1).getTagName());
                        foreign_language_tv.setVisibility(View.VISIBLE);
                        foreign_language_tv.setText(gameLibraryDetailList.get(0).getLanguageInfo().get(2).getTagName());
                    }

                    // Reached only when every step above succeeded, so this is the one place where
                    // the detail content is shown.
                    dismissLoadingDialog();
                    game_library_detail_ll.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // The content stays hidden, and the user sees only the empty page once the dialog
                // closes.
                e.printStackTrace();
                dismissLoadingDialog();
            }
        } else if (type == 2) {
            //获取是否关注数据
            IsConcernBean isConcernBean = gson.fromJson((String) object, IsConcernBean.class);
            // A value of 1 shows the followed icon; any other value shows the not-followed icon.
            // This parse is outside any try, so a reply that fails to parse throws out of
            // onSuccess.
            if (isConcernBean.getUserislovethisapp() == 1) {
                game_library_is_concern_iv.setVisibility(View.VISIBLE);
                game_library_no_concern_iv.setVisibility(View.INVISIBLE);
            } else {
                game_library_is_concern_iv.setVisibility(View.INVISIBLE);
                game_library_no_concern_iv.setVisibility(View.VISIBLE);
            }
        } else if (type == 3 && gson.fromJson((String) object, CurrencyBean.class).getResult() != 1) {
            onError((String) object, type);
        }
    }

    //修改关注和未关注的状态
    private void changeConcernState(String state) {
        // Each request builds its own OkHttp-backed HttpInterface with this fragment as callback,
        // so every reply comes back to onSuccess or onError here.
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        // This request sends the package under the key "packagename", while the two requests below
        // use "packageName".
        params.put("packagename", getActivity().getIntent().getStringExtra("packageName"));
        params.put("islove", state);
        httpInterface.sendPost("http://service.example/dcssm/maxweb2.0/UserGameAss/userisloveapp", params, CurrencyBean.class, 3, getActivity());
    }

    //获取是否关注数据
    private void getIsConcern() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        params.put("packageName", getActivity().getIntent().getStringExtra("packageName"));
        // Posts the same address and parameters as getGameLibraryDetailData. The two requests
        // differ only in the bean class and the type code, 2 here and 1 there.
        httpInterface.sendPost("http://service.example/dcssm/maxweb2.0/GameList/GameZoneList/gamePageDetailShow", params, IsConcernBean.class, 2, getActivity());
    }

    //获取游戏库详情页数据
    private void getGameLibraryDetailData() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        params.put("packageName", getActivity().getIntent().getStringExtra("packageName"));
        httpInterface.sendPost("http://service.example/dcssm/maxweb2.0/GameList/GameZoneList/gamePageDetailShow", params, GameLibraryDetailBean.class, 1, getActivity());
    }

    @Override
    public void onError(String error, int type) {
        // Every failure closes the loading dialog, whatever its type. Type 1 and 2 failures change
        // nothing else, so after a failed detail request the content stays hidden.
        dismissLoadingDialog();
        if (type == 3) {
            // The server did not take the change, so the icons go back to the state before the tap.
            boolean followed = game_library_is_concern_iv.getVisibility() == View.VISIBLE;
            game_library_is_concern_iv.setVisibility(followed ? View.INVISIBLE : View.VISIBLE);
            game_library_no_concern_iv.setVisibility(followed ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
