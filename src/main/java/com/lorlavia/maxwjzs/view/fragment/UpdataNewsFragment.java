/*
 * Shows a news screen: a carousel of banner articles above a RecyclerView list of articles, with
 * pull-to-refresh and load-more. Every request goes through HttpFactory with this fragment as the
 * callback and carries a request code, and onSuccess branches on it: 1 fills the carousel, 2
 * builds the list adapter, 3 replaces the list rows and 4 appends a further page. initview must
 * run before the replies arrive, because addPicture uses the banner and indicator views and
 * initAdapter uses the header built there. The fields myStart and moreData hold the paging state
 * shared between the refresh listener and onSuccess.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.NewsLibraryAdapter;
import com.lorlavia.maxwjzs.adapter.UpNewsHolderView;
import com.lorlavia.maxwjzs.bean.NewsBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.DelayedTask;
import com.lorlavia.maxwjzs.util.DensityUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.NewPostActivity;
import com.lorlavia.maxwjzs.view.widget.IndictorView;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.IBottomView;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataNewsFragment extends BaseFragment implements HttpCallback {

    private IndictorView indicatorView;
    private ConvenientBanner newsup;
    private NewsLibraryAdapter newsadapter;
    private NewsBean newsLibraryBean;
    /**
     * Backing rows for the list: filled by the code 2 reply, cleared and refilled by code 3,
     * extended by code 4, and handed to the adapter in initAdapter.
     */
    private final List<NewsBean.DataBean> newsLibraryList = new ArrayList<>();
    private RecyclerView news_list_rv;
    private LinearLayout mBanner;
    private DelayedTask delayedTask;
    private TwinklingRefreshLayout news_refreshLayout;
    /**
     * Value sent as "start" by load-more; it is incremented before each load-more request and
     * reset to 1 three seconds after a refresh, so two load-mores send 2 and then 3.
     */
    private int myStart = 1;
    /**
     * Set false only when a code 4 reply has zero rows; the load-more delayed task reads it to
     * decide whether to show the end-of-data toast.
     */
    private Boolean moreData = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned to the fragment framework, which
        // attaches it itself.
        View rootView = inflater.inflate(R.layout.fragment_updatanews, container, false);
        news_refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.news_refreshLayout);
        news_list_rv = (RecyclerView) rootView.findViewById(R.id.news_list_rv);
        // Runs before the requests so that the banner, indicator and header views exist when their
        // replies are handled.
        initview();
        getpraisehttpdata();
        getnewshttpdata();
        initRefreshData();
        return rootView;
    }

    public void initview() {
        // The header is inflated with no parent, so its layout params are set by hand below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.updata_news_head, null);
        newsup = (ConvenientBanner) view.findViewById(R.id.newsup);
        indicatorView = (IndictorView) view.findViewById(R.id.acty_main_indicator);
        mBanner = (LinearLayout) view.findViewById(R.id.newsBanner);
        // RecyclerView.LayoutParams are used because mBanner is given to the adapter as its header
        // view; the height is a third of the display, so a 1920 px tall display gives a 640 px
        // header.
        mBanner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getWindowManager().getDefaultDisplay().getHeight() / 3));
    }

    /**
     * Called only from the code 2 reply; it wires the layout manager, spacing, header and click
     * handling, then closes the loading dialog.
     */
    private void initAdapter(List<NewsBean.DataBean> newsList) {
        newsadapter = new NewsLibraryAdapter(getContext(), newsList);
        news_list_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        news_list_rv.setItemAnimator(new DefaultItemAnimator());
        news_list_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row except adapter position 0 gets a 16 dp bottom gap, converted to pixels
                // by DensityUtil.dp2px.
                if (parent.getChildAdapterPosition(view) != 0)
                    outRect.bottom = DensityUtil.dp2px(getContext(), 16);
            }
        });
        newsadapter.setmHeaderView(mBanner);
        news_list_rv.setAdapter(newsadapter);
        newsadapter.setOnItemClickListener(new NewsLibraryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, NewsBean.DataBean data) {
                Intent intent = new Intent(getContext(), NewPostActivity.class);
                // NewPostActivity receives the clicked article's forum ID under the key
                // "post_forumid"; the banner click does the same.
                intent.putExtra("post_forumid", data.getForum_ID());
                getActivity().startActivity(intent);
            }
        });
        dismissLoadingDialog();
    }

    private void initRefreshData() {
        // The header and the footer both inflate refresh_layout and leave all their animation
        // callbacks empty.
        news_refreshLayout.setHeaderView(new IHeaderView() {
            @Override
            public View getView() {
                return View.inflate(getContext(), R.layout.refresh_layout, null);
            }

            @Override
            public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {

            }

            @Override
            public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

            }

            @Override
            public void startAnim(float maxHeadHeight, float headHeight) {

            }

            @Override
            public void onFinish() {

            }

        });

        news_refreshLayout.setBottomView(new IBottomView() {
            @Override
            public View getView() {
                return View.inflate(getContext(), R.layout.refresh_layout, null);
            }

            @Override
            public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {

            }

            @Override
            public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {

            }

            @Override
            public void startAnim(float maxBottomHeight, float bottomHeight) {

            }

            @Override
            public void onFinish() {

            }
        });

        news_refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Sends the code 3 request, which asks for the first 8 rows again.
                getRefreshnewsLibraryData();
                // Refreshing is finished after a fixed 3000 ms, not when the reply arrives;
                // myStart returns to 1 at that moment, so the next load-more asks for start 2.
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishRefreshing();
                        myStart = 1;
                    }
                };
                delayedTask.delayRun(3000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Incremented before the request is built, so the first load-more after a refresh
                // sends start "2".
                myStart++;
                getMorenewsLibraryData();
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishLoadmore();
                        // Shows the toast only when the latest code 4 reply handled so far was
                        // empty and the fragment is still attached, since getContext is null once
                        // it is detached.
                        if (moreData != true && getContext() != null) {
                            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "没有更多数据了");
                        }
                    }
                };
                delayedTask.delayRun(3000);
            }
        });
    }

    /**
     * Binds the banner pages to picList; with fewer than two pictures the indicator is hidden and
     * auto-turning is stopped.
     */
    public void addPicture(final List<NewsBean.DataBean> picList) {
        final boolean tooFewPictures = picList.size() < 2;
        if (tooFewPictures) {
            indicatorView.setVisibility(View.GONE);
        }
        // The indicator count is still set when the indicator is hidden.
        indicatorView.setIndicatorsSize(picList.size());

        newsup.setPages(new CBViewHolderCreator() {
            @Override
            public UpNewsHolderView createHolder() {
                return new UpNewsHolderView();
            }
        }, picList).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reduces the page position reported by the banner to an index in picList; with 5
                // pictures, position 7 becomes 2.
                indicatorView.setSelectIndex(position % picList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        }).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), NewPostActivity.class);
                // The click position is used as a direct index into picList.
                intent.putExtra("post_forumid", picList.get(position).getForum_ID());
                getActivity().startActivity(intent);
            }
        });
        // 开始自动翻页
        if (!newsup.isTurning()) {
            // Auto-turning changes only when the banner is not already turning; with two or more
            // pictures it turns every 5000 ms.
            if (tooFewPictures) {
                newsup.stopTurning();
            } else {
                newsup.startTurning(5000);
            }
        }
    }

    public void getpraisehttpdata() {
        // The loading dialog opened here is dismissed in initAdapter after the list reply (code
        // 2), or in the error branch of onSuccess, or in onError.
        showLoadingDialog();
        // Sends start "1" and length "5" as strings and tags the reply with code 1, so onSuccess
        // treats it as carousel data.
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start", "1");
        map.put("length", "5");
        hi.sendPost("https://news.example/dcssm/maxweb2.0/Article/Article/getArticleListForApp/lunbo", map, NewsBean.class, 1, getActivity());
    }

    public void getnewshttpdata() {
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start", "1");
        map.put("length", "8");
        // Tagged with code 2, so the reply builds the adapter rather than updating an existing
        // one.
        hi.sendPost("http://news.example/dcssm/maxweb2.0/Article/Article/getArticleListForApp/zixun", map, NewsBean.class, 2, getActivity());
    }

    private void getRefreshnewsLibraryData() {
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start", "1");
        map.put("length", "8");
        // Uses the same parameters as the first list request but code 3, so the reply replaces the
        // rows instead of creating the adapter.
        hi.sendPost("http://news.example/dcssm/maxweb2.0/Article/Article/getArticleListForApp/zixun", map, NewsBean.class, 3, getActivity());
    }

    private void getMorenewsLibraryData() {
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map map = new HashMap<String, Object>();
        map.put("start", myStart + "");
        map.put("length", "8");
        // Tagged with code 4, so the reply is appended to the current rows.
        hi.sendPost("http://news.example/dcssm/maxweb2.0/Article/Article/getArticleListForApp/zixun", map, NewsBean.class, 4, getActivity());
    }


    @Override
    public void onSuccess(Object msg, int what) {
        // A reply that arrives after the screen was left (the fragment is detached) is dropped.
        if (getActivity() == null) {
            return;
        }
        Gson gson = new Gson();
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject((String) msg);
            result = jsonObject.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a result of 1 counts as success; any other value shows the server error toast.
        if (result == 1) {
            if (what == 1) {
                try {
                    NewsBean newsBean = gson.fromJson((String) msg,
                            NewsBean.class);
                    List<NewsBean.DataBean> mylist = new ArrayList<>();
                    // Copies the parsed rows into a fresh list that the banner keeps for its index
                    // and click lookups.
                    for (int i = 0; i < newsBean.getData().size(); i++) {
                        mylist.add(newsBean.getData().get(i));
                    }
                    addPicture(mylist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (what == 2) {
                try {
                    newsLibraryBean = gson.fromJson((String) msg,
                            NewsBean.class);

                    for (int i = 0; i < newsLibraryBean.getData().size(); i++) {
                        newsLibraryList.add(newsLibraryBean.getData().get(i));
                    }
                    // The adapter is built on the shared newsLibraryList, so codes 3 and 4 change
                    // that same list before notifying.
                    initAdapter(newsLibraryList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (what == 3) {
                try {
                    newsLibraryBean = gson.fromJson((String) msg,
                            NewsBean.class);
                    // Clearing before refilling makes refresh replace rows: 16 rows after one
                    // load-more drop back to the 8 just received.
                    newsLibraryList.clear();
                    for (int i = 0; i < newsLibraryBean.getData().size(); i++) {
                        newsLibraryList.add(newsLibraryBean.getData().get(i));
                    }
                    newsadapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (what == 4) {
                // Reset on each code 4 reply, so only an empty page leaves it false.
                moreData = true;
                newsLibraryBean = gson.fromJson((String) msg,
                        NewsBean.class);
                Log.e("zxl", "size 无:" + newsLibraryBean.getData().size());
                if (newsLibraryBean.getData().size() == 0) {
                    moreData = false;
                } else {
                    for (int i = 0; i < newsLibraryBean.getData().size(); i++) {
                        newsLibraryList.add(newsLibraryBean.getData().get(i));
                    }
                    // Reads the result again from the parsed bean before notifying the adapter on
                    // the UI thread.
                    if (newsLibraryBean.getResult() == 1) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                newsadapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        } else {
            // The toast and the dialog dismissal are posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "服务器加载错误，稍后重试");
                    dismissLoadingDialog();
                }
            });
        }

    }

    @Override
    public void onError(String msg, int what) {
        // Logs before the attachment check, so a failure is logged even after the fragment is
        // detached.
        Log.e("zxl", "msg:" + msg + "  what:" + what);
        if (getActivity() == null) {
            return;
        }
        ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "服务器加载错误，稍后重试");
        dismissLoadingDialog();
    }
}
