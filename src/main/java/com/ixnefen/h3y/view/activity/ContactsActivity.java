/*
 * Shows the signed-in user's friends in a list. Entries are grouped and sorted by the first pinyin
 * letter of each display name, with a letter bar for jumping, a search box that filters as you
 * type, and long-press actions to edit a remark or remove a friend. Every path that changes
 * friends (loadData, deleteFriend, the remark save and the two EventBus handlers) does its server
 * or database work in the background through doAsync. It then passes the re-read friend list to
 * loadContent, which rebuilds the full sorted mDatasource. filterData narrows that list for the
 * adapter, and clicks read the adapter's current list so positions match the screen.
 */
package com.ixnefen.h3y.view.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.utils.AuthUtils;
import com.ixnefen.h3y.common.utils.CharacterParser;
import com.ixnefen.h3y.common.utils.KeyBoardUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.EditRemarkEvent;
import com.ixnefen.h3y.core.event.FriendRemoveEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.db.dao.UserDAO;
import com.ixnefen.h3y.data.db.eo.SortEO;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.action.IMAction;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.view.adapter.SortAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DialogLoading;
import com.ixnefen.h3y.view.widget.FriendOperaDialog;
import com.ixnefen.h3y.view.widget.RemarkDialog;
import com.ixnefen.h3y.view.widget.SlideBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own listener for the letter bar, top bar, search text and list clicks; all of them
 * are wired in addListener, and EventBus delivery is registered there too.
 */
public class ContactsActivity extends BaseActivity implements SlideBar.OnTouchingLetterChangedListener, CommTopBar.OnTopBarClickListener, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public final static String TAG = ContactsActivity.class.getSimpleName();
    private static final String SKIN_SEARCH_BACKGROUND = "bg_search";
    private static final String SKIN_COMM_BACK = "selector_back";

    private CommTopBar mTopCtb;
    private SortAdapter mAdapter;// 联系人适配器
    private DialogLoading mLoading;
    private ImageView mSearchIv;// 搜索按钮
    private EditText mKeyEt;// 用户名的关键字编辑框
    private ListView mContentLv;// 联系人列表
    private SlideBar mLettersSb;// 首字母指导栏

    /**
     * 汉字转换成拼音的工具类
     */
    private CharacterParser mParser = CharacterParser.getInstance();

    /**
     * Full, sorted friend list that every search is filtered from; it keeps all friends even while
     * a search shows only a subset.
     */
    private List<SortEO> mDatasource = new ArrayList<>();// 数据源
    private FriendOperaDialog mDialog;// 操作窗口

    private RemarkDialog mRemarkDialog;//编辑窗口

    private UserDAO mUserDao = new UserDAO(H3yApp.getContext());// 查询好友

    private UserAction mUserAction = new UserAction();// 请求好友
    private IMAction mIMAction = new IMAction();// 设置备注


    @Override
    protected void initView() {
        setContentView(R.layout.activity_contacts);
        assignViews();

        // The dialogs and the first adapter are made once here; mAdapter may later be replaced by
        // filterData or loadContent, which also set the new one on the ListView.
        mDialog = new FriendOperaDialog(this);
        mRemarkDialog = new RemarkDialog(this);
        mAdapter = new SortAdapter();
        mContentLv.setAdapter(mAdapter);
    }

    private void assignViews() {
        mTopCtb = (CommTopBar) findViewById(R.id.ctb_activity_contacts_top);
        mSearchIv = (ImageView) findViewById(R.id.iv_activity_contacts_sear);
        mKeyEt = (EditText) findViewById(R.id.et_activity_contacts_key);
        mContentLv = (ListView) findViewById(R.id.lv_activity_contacts_content);
        mLettersSb = (SlideBar) findViewById(R.id.sb_activity_contacts_letters);
    }

    @Override
    protected void addListener() {
        mLettersSb.setOnTouchingLetterChangedListener(this);
        mTopCtb.setOnTopBarClickListener(this);
        mKeyEt.addTextChangedListener(this);
        mContentLv.setOnItemClickListener(this);
        mContentLv.setOnItemLongClickListener(this);
        // Registers the two onEventMainThread handlers below; onDestroy balances this call.
        EventBus.getDefault().register(this);
    }

    // SlideBar监听
    @Override
    public void onTouchingLetterChanged(String s) {
        // Looks up the first list position for the touched letter's first character; -1 means no
        // friend is filed under that letter, so the list stays where it is.
        int position = mAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            mContentLv.setSelection(position);
        }
    }

    //标题栏监听
    @Override
    public void onLeftLayoutClick() {
        finish();
    }

    @Override
    public void onRightLayoutClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_contacts_sear:
                break;
            default:
                break;
        }
    }


    //EditText监听
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on every keystroke, so emptying the box brings back the full list at once.
        filterData(s.toString());
    }

    /**
     * With an empty query this uses mDatasource itself. Otherwise a friend matches when the query
     * appears anywhere in the display name or when the name's pinyin starts with it. For example,
     * the query "zh" keeps a friend whose pinyin begins with zh, even though those letters never
     * appear in the Chinese name.
     */
    private void filterData(String filterStr) {
        List<SortEO> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // 搜索框为空，恢复初始数据
            filterDateList = mDatasource;
        } else {
            filterDateList.clear();
            for (SortEO sortModel : mDatasource) {
                String name = AuthUtils.getShowName(sortModel.getUser());
                if ((name.indexOf(filterStr.toString()) != -1) || mParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, new PinyinComparator());
        if (filterDateList.isEmpty()) {
            // 没有匹配: 换一个空的适配器 (setDatasource 不接受空列表)
            mContentLv.setAdapter(mAdapter = new SortAdapter());
        }
        mAdapter.setDatasource(filterDateList);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    //ListView内容监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**跳转个人详情
         */
        Bundle mBundle = new Bundle();
        // Position indexes the adapter's current list, which may be a filtered subset and not
        // mDatasource; the friend's uid is passed to ProfilesActivity under s_bundle_profile.
        mBundle.putString("s_bundle_profile", mAdapter.getDatasource().get(position).getUser().getUid());
        Intent intent = new Intent(getCurrentActivity(), ProfilesActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * Removes the friend on the server in the background, then re-reads friendships from the local
     * database. The list is reloaded with that result even when the toast is not shown.
     */
    private void deleteFriend(final UserEO curUser) {
        doAsync(null, new AsyncTaskUtils.Callable<List<UserEO>>() {
            @Override
            public List<UserEO> call() throws Exception {//异步删除好友
                mUserAction.removeFriends(curUser.getAccount());
                List<UserEO> tmpFriends = mUserDao.queryAllFriendShip();
                return tmpFriends;
            }
        }, new AsyncTaskUtils.Callback<List<UserEO>>() {
            @Override
            public void onCallback(List<UserEO> pCallbackValue) {
                // 只有服务器删除成功 (本地好友关系随之删除) 才提示已删除
                if (pCallbackValue != null && !pCallbackValue.contains(curUser)) {
                    T.showShort(ContactsActivity.this.getString(R.string.has_delete));
                }
                loadContent(pCallbackValue);
            }
        });
    }

    /**
     * A non-empty result replaces and re-sorts mDatasource. A null or empty result swaps in a
     * fresh, empty adapter and clears mDatasource.
     */
    private void loadContent(List<UserEO> users) {//UI装载
        if (users != null && users.size() > 0) {
            mDatasource.clear();
            mDatasource.addAll(formatData(users));
            Collections.sort(mDatasource, new PinyinComparator());
            mAdapter.setDatasource(mDatasource);
        } else {
            mDatasource.clear();
            // Setting a fresh adapter on the ListView also drops any filtered list that filterData
            // left on the previous one.
            mAdapter = new SortAdapter();
            mContentLv.setAdapter(mAdapter);
        }
    }

    /**
     * Wraps each friend in a SortEO and files it under the upper-cased first letter of the display
     * name's pinyin; anything outside A-Z goes under #. For example, a name whose pinyin starts
     * with "wang" is filed under W, and one starting with the digit 8 goes under #. A null input
     * returns null.
     */
    private List<SortEO> formatData(List<UserEO> users) {
        List<SortEO> datasource;
        if (users == null) {
            datasource = null;
        } else {
            datasource = new ArrayList<>();
            for (UserEO u : users) {
                L.d(TAG, "待排序格式化的用户：" + new Gson().toJson(u));
                SortEO sortModel = new SortEO();
                sortModel.setUser(u);
                //汉字转换成拼音
                String sortString = mParser.getSelling(AuthUtils.getShowName(u)).substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                datasource.add(sortModel);
            }
        }
        return datasource;
    }
    
    /**
     * 删除好友监听
     * @param event  事件
     */
    public void onEventMainThread(FriendRemoveEvent event){
        // A removal reported elsewhere triggers a full reload that includes the server request,
        // not just a database read.
        loadData();
    }

    @Override
    protected void loadData() {
        // Without a connection nothing is loaded, and the current list stays as it is.
        if (NetUtils.isConnected(H3yApp.getContext())) {
            doAsync(new AsyncTaskUtils.CallEarliest<List<UserEO>>() {
                @Override
                public void onCallEarliest() throws Exception {//开启进度条
                    mLoading = new DialogLoading(ContactsActivity.this).builder();
                    mLoading.show();
                }
            }, new AsyncTaskUtils.Callable<List<UserEO>>() {
                @Override
                public List<UserEO> call() throws Exception {
                    // The database read on the next line depends on this call finishing first.
                    mUserAction.queryFriends(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());//先从服务器获取好友列表并存储到本地数据库
                    List<UserEO> friends = mUserDao.queryAllFriendShip();
                    return friends;
                }
            }, new AsyncTaskUtils.Callback<List<UserEO>>() {
                @Override
                public void onCallback(List<UserEO> pCallbackValue) {
                    // mLoading is the dialog that onCallEarliest created for this same load.
                    mLoading.dismiss();//关闭进度条
                    loadContent(pCallbackValue);

                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // Without this, EventBus would keep a reference to this finished activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * View.setBackground, which loadCommSkin calls, needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void loadSkin() {
        loadCommSkin();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadCommSkin() {
        // Each skin entry pairs a Resources object with an id inside it, so the drawable is
        // fetched from that Resources and not from the activity's own.
        SkinResEO mBackRes = ResourceManager.getInstance().getResThrowException(SKIN_COMM_BACK, "drawable");
        mTopCtb.setLeftDrawable(mBackRes.getRes().getDrawable(mBackRes.getResId()));

        SkinResEO mSearRes = ResourceManager.getInstance().getResThrowException(SKIN_SEARCH_BACKGROUND, "drawable");
        mKeyEt.setBackground(mSearRes.getRes().getDrawable(mSearRes.getResId()));
    }

    private void loadDonutsSkin() {}

    /**
     * 为ListView的条目设置长按事件
     * @param parent 点击的item所在的ListView父控件
     * @param view  item对应的View视图对象
     * @param position 点击item对应的位置
     * @param id item对应的行号
     * @return boolean 总是true，表示已处理长按事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so the dialog listeners below act on the friend that was long-pressed;
        // position indexes the adapter's current, possibly filtered, list.
        final UserEO curUser = mAdapter.getDatasource().get(position).getUser();

        mDialog.builder().setRemark(AuthUtils.getShowName(curUser)).setAccount(curUser.getAccount())
                .setCancelable(false)
                .setEditRemark(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//编辑备注监听
                        // Inflated fresh on every edit so each dialog gets its own text field.
                        final View editView = getLayoutInflater().inflate(R.layout.v_edit_name, null);
                        final EditText mNameEt = (EditText) ViewHolder.get(editView, R.id.et_edit_name);
                        mNameEt.setHint(curUser.getVisiableName());
                        mNameEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Ignores changes made while the field does not have focus.
                                if (!mNameEt.hasFocus()) {
                                    return;
                                }
                                String nick = UIUtils.getString(mNameEt);
                                if (StringUtils.isNotEmpty(nick)) {
                                    // Caps the remark at 12 characters. Typing a 13th character
                                    // resets the text to the first 12; that setText fires this
                                    // watcher again, but at length 12 nothing more is trimmed.
                                    if (nick.length() > 12) {
                                        mNameEt.setText(nick.subSequence(0, 12));
                                    }
                                }
                                // Puts the cursor back at the end after a trim.
                                mNameEt.setSelection(mNameEt.length());
                            }
                        });

                        new AlertDialog.Builder(ContactsActivity.this).setTitle("编辑姓名").setView(editView).
                                setPositiveButton("保存", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        KeyBoardUtils.closeKeybord(mNameEt, ContactsActivity.this);
                                        // Sends the remark and re-reads friendships off the main
                                        // thread; the reloaded list then carries the new name.
                                        doAsync(null, new AsyncTaskUtils.Callable<List<UserEO>>() {
                                            @Override
                                            public List<UserEO> call() throws Exception {
                                                String remark = UIUtils.getString(mNameEt);
                                                mIMAction.updateRemark(curUser.getAccount(), remark);
                                                List<UserEO> tmpFriends = mUserDao.queryAllFriendShip();
                                                return tmpFriends;
                                            }
                                        }, new AsyncTaskUtils.Callback<List<UserEO>>() {
                                            @Override
                                            public void onCallback(List<UserEO> pCallbackValue) {
                                                loadContent(pCallbackValue);
                                            }
                                        });
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                KeyBoardUtils.closeKeybord(mNameEt, ContactsActivity.this);
                            }
                        }).show();
                    }
                }).setRemoveFriend(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//删除好友监听
                new AlertDialog.Builder(ContactsActivity.this).setMessage(R.string.delete_friendship).
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the confirm button deletes; the cancel button just closes
                                // the dialog.
                                deleteFriend(curUser);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                }).show();
            }
        }).setCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();

        return true;
    }


    
    /**提供EditRemarkEvent的回调方法
     * @param event
     */
    public void onEventMainThread(EditRemarkEvent event) {
        // Unlike the FriendRemoveEvent handler, this only re-reads the local database and makes no
        // server request, yet it still skips the reload when offline.
        if (NetUtils.isConnected(H3yApp.getContext())) {
            doAsync(null, new AsyncTaskUtils.Callable<List<UserEO>>() {
                @Override
                public List<UserEO> call() throws Exception {
                    List<UserEO> tmpFriends = mUserDao.queryAllFriendShip();
                    return tmpFriends;
                }
            }, new AsyncTaskUtils.Callback<List<UserEO>>() {
                @Override
                public void onCallback(List<UserEO> pCallbackValue) {
                    loadContent(pCallbackValue);
                }
            });
        }
    }

    /**
     * Orders entries by sort letter only: equal letters compare as 0, "@" goes first, "#" goes
     * last, and other letters compare as strings. Collections.sort is stable, so friends under the
     * same letter keep their input order. Example: for B against #, the second test sees that o2
     * is # and returns -1, so B comes first.
     */
    class PinyinComparator implements Comparator<SortEO> {

        @Override
        public int compare(SortEO o1, SortEO o2) {
            // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }

    }
}
