/*
 * Shows the user's locks as swipeable pages, one UnlockFragment per lock, with a row of dots
 * marking the current page, or an empty panel with an add button when there are no locks.
 * UnlockListPresenter fetches the list, then the battery levels, and pushes them back through
 * setLockList and setLockBatteryList. Page fragments are kept in a map keyed by lock id, so a
 * refresh reuses them. Showing or resuming the fragment fetches the list again, and hiding it
 * calls close on the presenter and restores the white host toolbar.
 */
package com.braviza.publiclock.ui.module.main.unlock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.BaseFragment;
import com.braviza.publiclock.ui.base.BaseFragmentPagerAdapter;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.add.AddLockActivity;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.ui.module.main.MainFragment;
import com.braviza.publiclock.utils.FragmentUtil;
import com.braviza.publiclock.view.recycler.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnlockListFragment extends BaseImmersiveFragment implements UnlockListContract.IMainView,
		ViewPager.OnPageChangeListener {
	
	@BindView(R.id.fl_unlock_list)
	FrameLayout fl_main_lock_list;
	@BindView(R.id.vp_unlock_list)
	ViewPager vp_lock;
	@BindView(R.id.rv_unlock_list_round_dot)
	RecyclerView rv_round_dot;
	@BindView(R.id.fl_main_null_device)
	FrameLayout fl_main_null_device;
	
	private MainActivity mainActivity;
	private BaseFragmentPagerAdapter lockFragmentPagerAdapter;
	/**
	 * Maps lock id to its page fragment; it is rebuilt on each list so only ids in the latest list
	 * remain.
	 */
	private Map<String, UnlockFragment> arrayFragment = new HashMap<>();
	private UnlockListRoundDotAdapter unlockListRoundDotAdapter;
	private List<LockInfo> listLock;
	private UnlockListPresenter unlockListPresenter;
	
	@Override
	@NonNull
	public String getFragmentName() {
		return getClass().getSimpleName();
	}
	
	@NonNull
	@Override
	protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
		return inflater.inflate(R.layout.fragment_unlock_list, container, false);
	}
	
	@Override
	protected void initUI() {
		// The host must be a MainActivity, or this cast throws; every toolbar and background call
		// below goes through it.
		mainActivity = (MainActivity) getActivity();
		// 初始化 Recycler view
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		// 设置横向排列
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_round_dot.setLayoutManager(layoutManager);
		unlockListRoundDotAdapter = new UnlockListRoundDotAdapter(R.layout.item_main_round_dot);
		rv_round_dot.setAdapter(unlockListRoundDotAdapter);
		int space = (int) getResources().getDimension(R.dimen.dp_5);
		rv_round_dot.addItemDecoration(new SpacesItemDecoration(0, 0, 0, space));
		
		lockFragmentPagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
		// Keeps up to 20 pages on each side of the current one alive, so swiping does not recreate
		// lock pages.
		vp_lock.setOffscreenPageLimit(20);
		vp_lock.setAdapter(lockFragmentPagerAdapter);
		vp_lock.addOnPageChangeListener(this);
	}
	
	@Override
	protected void initData() {
		// Building the presenter shows the loading view and sends the first list request at once.
		unlockListPresenter = new UnlockListPresenter(this);
	}
	
	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);
		if (isHidden) {
			// The right icon is cleared on every hide, but the toolbar is reset to white only when
			// lock pages were shown, since the empty state already uses white.
			mainActivity.setToolbarRightIcon(0);
			if (!arrayFragment.isEmpty()) {
				mainActivity.initToolbar();
				mainActivity.setStatusBarColor(true);
				mainActivity.setBackground(Color.WHITE);
			}
			
			unlockListPresenter.close();
		} else {
			mainActivity.setToolbarTitle("");
			mainActivity.setToolbarLeftIcon(0);
			if (!arrayFragment.isEmpty()) {
				mainActivity.initToolbar();
				mainActivity.setBackground(getResources().getColor(R.color.color_5487ED));
				mainActivity.setToolbarRightIcon(R.drawable.ic_add_white);
			} else {
				mainActivity.setToolbarRightIcon(R.drawable.ic_add_black);
			}
			
			// Each time the fragment is shown again, the list is fetched anew.
			unlockListPresenter.getLockList();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A resume while hidden must not start a request, so it closes the presenter instead.
		if (!isHidden()) {
			unlockListPresenter.getLockList();
		} else {
			unlockListPresenter.close();
		}
	}
	
	// 跳转至添加设备界面
	@OnClick(R.id.bt_main_add_device)
	public void onClick() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// getLockNameList always builds an ArrayList, so this cast holds; the add screen receives
		// the current names under "list_name".
		bundle.putStringArrayList("list_name", (ArrayList<String>) getLockNameList());
		intent.putExtras(bundle);
		intent.setClass(mainActivity, AddLockActivity.class);
		// Started on the activity, so the result is delivered to the activity's onActivityResult,
		// not to this fragment.
		mainActivity.startActivityForResult(intent, 0);
	}
	
	@Override
	public void setLockList(List<LockInfo> listLock) {
		// Stored before the visibility check, so getLockNameList reflects the newest list even
		// when the UI is not redrawn.
		this.listLock = listLock;
		//当只显示此页面时UI刷新
		BaseImmersiveFragment visibleFragment = (BaseImmersiveFragment)
				FragmentUtil.getVisibleFragment(mainActivity);
		// When another fragment is on screen, only the list is kept; pages, dots and toolbar wait
		// for the next refresh.
		if (!(visibleFragment instanceof MainFragment)) {
			return;
		}
		
		mainActivity.initToolbar();
		if (listLock == null || listLock.isEmpty()) {
			// Dropping the map means the locks in any later list get new fragments.
			arrayFragment = new HashMap<>();
			lockFragmentPagerAdapter.setFragment(new ArrayList<BaseFragment>());
			mainActivity.setStatusBarColor(true);
			
			fl_main_lock_list.setVisibility(View.GONE);
			fl_main_null_device.setVisibility(View.VISIBLE);
			mainActivity.setBackground(Color.WHITE);
			mainActivity.setToolbarRightIcon(R.drawable.ic_add_black);
		} else {
			fl_main_lock_list.setVisibility(View.VISIBLE);
			fl_main_null_device.setVisibility(View.GONE);
			mainActivity.setBackground(getResources().getColor(R.color.color_5487ED));
			mainActivity.setToolbarRightIcon(R.drawable.ic_add_white);
			Map<String, UnlockFragment> map = new HashMap<>();
			List<BaseFragment> list = new ArrayList<>();
			UnlockFragment unlockFragment;
			// Example: old ids {A, B}, new list [B, C]. B's fragment is reused and given the new
			// LockInfo, C gets a new one, and A's fragment is dropped with the old map.
			for (LockInfo lockInfo : listLock) {
				String key = lockInfo.getLockId();
				if (arrayFragment.containsKey(key)) {
					unlockFragment = arrayFragment.get(key);
				} else {
					unlockFragment = null;
				}
				// Covers both an unknown id and a null value stored under a known id.
				if (unlockFragment == null) {
					unlockFragment = new UnlockFragment();
				}
				unlockFragment.setLockInfo(lockInfo);
				list.add(unlockFragment);
				map.put(key, unlockFragment);
			}
			arrayFragment = map;
			lockFragmentPagerAdapter.setFragment(list);
			// The dots are rebuilt from scratch; with a single lock none are shown, and three
			// locks give dots for page indices 0, 1 and 2.
			unlockListRoundDotAdapter.setNewData(null);
			if (listLock.size() > 1) {
				for (int i = 0; i < listLock.size(); i++) {
					unlockListRoundDotAdapter.addData(i);
				}
			}
		}
	}
	
	@Override
	public void setLockBatteryList(List<LockInfo> lockBatteryList) {
		// An empty battery list clears the battery shown on every page.
		if (lockBatteryList.isEmpty()) {
			for (UnlockFragment unlockFragment : arrayFragment.values()) {
				unlockFragment.setLockBattery(null);
			}
		} else {
			UnlockFragment unlockFragment;
			for (LockInfo lockInfo : lockBatteryList) {
				// Entries are matched to pages by lock id; ids with no page are skipped.
				unlockFragment = arrayFragment.get(lockInfo.getLockId());
				if (unlockFragment != null) {
					unlockFragment.setLockBattery(lockInfo.getBattery());
				}
			}
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		// Moves the dot highlight to the newly selected page index.
		unlockListRoundDotAdapter.setSelectRoundPosition(position);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	/**
	 * 获取门锁列表名称列表
	 *
	 * @return 门锁列表名称列表
	 */
	public List<String> getLockNameList() {
		List<String> listName = new ArrayList<>();
		// Empty while no list has arrived.
		if (listLock != null) {
			// Names come out in the same order as the last list received.
			for (LockInfo lockInfo : listLock) {
				listName.add(lockInfo.getLockName());
			}
		}
		return listName;
	}
	
}
