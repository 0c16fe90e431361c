/*
 * Shows the device roster in the main screen's side list and keeps it in step with login state and
 * roster events. One list, rosterItems, is shared by every handler and is the list the
 * DeviceListAdapter is built on. Most handlers therefore change that list in place and then call
 * refreshAdapter, which builds the adapter on first use and afterwards only notifies it. The
 * fragment registers on the default EventBus in onCreate and unregisters in onDestroy, so the
 * onEventMainThread handlers are only delivered between those two calls. Tapping a row makes that
 * device current, requests that the drawer close, and runs MenuLeftRosterAction 400 ms later.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.adapter.DeviceListAdapter;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.events.DataChangedEvent;
import net.alnetro.powerstripplus.events.DrawerCloseEvent;
import net.alnetro.powerstripplus.events.RefreshEvent;
import net.alnetro.powerstripplus.events.RosterAddedEvent;
import net.alnetro.powerstripplus.events.RosterRemovedEvent;
import net.alnetro.powerstripplus.events.RosterUpdatedEvent;
import net.alnetro.powerstripplus.widget.ThrottledClickListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 主界面左侧设备列表
 */
public class MenuLeftFragment extends BaseTitleFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.list_left_menu)
    ListView listLeftMenu;

    /**
     * Backs the adapter. It is emptied and refilled instead of being replaced, so an adapter that
     * already exists keeps seeing the current contents.
     */
    private List<RosterItem> rosterItems = new ArrayList<>();
    /**
     * Stays null until refreshAdapter first runs. After that, notifying it is enough as long as
     * rosterItems is still the same list object.
     */
    private DeviceListAdapter rosterAdapter;

    private LinkusLogger logger = LinkusLogger.getLogger(MenuLeftFragment.class.getSimpleName());
    /**
     * Handles clicks on both the settings text and the add-device button.
     */
    private ThrottledClickListener menuClickListener = new MenuLeftClickListener(this);

    public static MenuLeftFragment newInstance() {
        return new MenuLeftFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out the list the adapter holds is emptied and the adapter is refreshed.
        if (ManagerFactory.getConnectionManager().isLogin()) {
            // A non-empty list means rosters were loaded earlier, so only the view is refreshed;
            // otherwise they are read from the database.
            if (rosterItems != null && rosterItems.size() != 0) {
                refreshAdapter();
            } else {
                loadRosters();
            }
        } else {
            rosterItems.clear();
            refreshAdapter();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_left_menu;
    }

    @Override
    protected void initViews(View convertView, Bundle savedInstanceState) {

        convertView.findViewById(R.id.tv_setting).setOnClickListener(menuClickListener);
        convertView.findViewById(R.id.btn_add_device).setOnClickListener(menuClickListener);
    }

    /**
     * Reads the deduplicated roster into rosterItems and then picks the current uid. A non-empty
     * uid that is already set is kept; otherwise the first item's LID is used. With no stored
     * items it returns before touching the list or the adapter, so the adapter can stay null.
     */
    private void loadRosters() {
        List<RosterItem> items = loadRosterItems();
        if (items == null || items.size() == 0) {
            return;
        }
        if (rosterItems == null) {
            rosterItems = new ArrayList<>();
        }
        rosterItems.clear();
        rosterItems.addAll(items);
        refreshAdapter();
        String uid = MyApplication.getUid();

        if (rosterItems != null && !rosterItems.isEmpty()) {
            if (!TextUtils.isEmpty(uid)) {
                MyApplication.setUid(uid);
            } else {
                // For example, with no uid set and items [A, B] in HashSet order, A's LID becomes
                // the current uid. A null first item sets the uid to null.
                MyApplication.setUid(rosterItems.get(0) == null ? null : rosterItems.get(0).LID);
            }
        }
    }

    /**
     * The first call creates the adapter, attaches it to the list view and sets this fragment as
     * the item click listener. Later calls only notify the adapter. Because it dereferences
     * listLeftMenu, the list view must already be bound.
     */
    private void refreshAdapter() {
        if (rosterAdapter == null) {
            rosterAdapter = new DeviceListAdapter(activity, rosterItems);
            listLeftMenu.setAdapter(rosterAdapter);
            rosterAdapter.setListView(listLeftMenu);
            listLeftMenu.setOnItemClickListener(this);
        } else {
            rosterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Event 从登陆页回来"获取花名册数据"
     */
    public void onEventMainThread(DataChangedEvent event) {
        // Only an empty list is filled, so this event changes nothing once rosters are shown.
        if (rosterItems == null || rosterItems.size() == 0) {
            if (rosterItems == null) {
                rosterItems = new ArrayList<>();
            }
            rosterItems.clear();
            rosterItems.addAll(loadRosterItems());
            refreshAdapter();
            logger.i("LoginToGetRostermEvent:" + rosterItems.size());
        }
    }

    /**
     * Duplicates are judged by RosterItem's equals and hashCode. Because they are removed through
     * a HashSet, the returned order need not match the DAO's order.
     */
    private List<RosterItem> loadRosterItems() {
        List<RosterItem> items = DaoFactory.getRosterDao().getAllItems();// 获取花名册
        List<RosterItem> rosterItems2 = new ArrayList<>(new HashSet<>(items));// 去除重复item
        logger.i("getNoRepeatRosterItems:" + rosterItems2.size());
        return rosterItems2;
    }

    /**
     * Appends each incoming item whose LID is not yet in the list; for example, a current list [A]
     * and an event [A, C] leave [A, C]. A null incoming item never matches, so it is added.
     * Instead of calling refreshAdapter, this handler sets a new adapter on the list view. The
     * item click listener set earlier stays on the list view.
     */
    public void onEventMainThread(RosterAddedEvent event) {
        if (event.items == null || event.items.size() == 0) {
            return;
        }
        logger.i("RosterItemAddedEvent:" + event.items.size());

        if (rosterItems == null) {
            rosterItems = new ArrayList<>();
        }
        for(RosterItem item:event.items) {
            boolean contains = false;
            for (RosterItem rosterItem : rosterItems) {
                if (item != null && rosterItem != null && item.LID.equals(rosterItem.LID)) {
                    contains = true;
                }
            }
            if (!contains) {
                rosterItems.add(item);
            }
        }
        logger.i("RosterItemAddedEvent:" + rosterItems.size());
        rosterAdapter = new DeviceListAdapter(activity, rosterItems);
        listLeftMenu.setAdapter(rosterAdapter);
    }

    /**
     * Items are removed by equals, one occurrence each. Event items with no match are ignored.
     */
    public void onEventMainThread(RosterRemovedEvent event) {
        if (event.items == null || event.items.size() == 0) {
            return;
        }
        if (rosterItems == null) {
            rosterItems = new ArrayList<>();
        }
        for (RosterItem item : event.items) {
            rosterItems.remove(item);
        }
        refreshAdapter();
    }

    /**
     * Replaces the whole list in place so the existing adapter shows the event's items.
     */
    public void onEventMainThread(RosterUpdatedEvent event) {
        if (rosterItems == null) {
            rosterItems = new ArrayList<>();
        }
        rosterItems.clear();
        rosterItems.addAll(event.items);
        refreshAdapter();
    }

    public void onEventMainThread(RefreshEvent event) {
        // Refills the list in place, so an adapter that already exists shows the new items.
        rosterItems.clear();
        rosterItems.addAll(loadRosterItems());
        logger.i("LoginSucceedEvent:" + rosterItems.size());
        refreshAdapter();
    }

    /**
     * Marks the tapped row as selected and makes its LID the current uid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        rosterAdapter.setSelectedPosition(position);
        // The item is read from the list view's adapter, so it is the object the tapped row shows.
        RosterItem rosterItem = (RosterItem) parent.getAdapter().getItem(position);
        MyApplication.setUid(rosterItem.LID);

        EventBus.getDefault().post(new DrawerCloseEvent());

        // The roster action runs on the main thread 400 ms after the drawer close event is posted.
        Observable.timer(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new MenuLeftRosterAction(this, rosterItem));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
