/*
 * Connects the record screen's view and model and holds the paging position. Refresh calls reset
 * currentPage to 1 and request page 1, while load-more calls request currentPage + 1. currentPage
 * moves only to a page that actually returned records. Each returned page is grouped into a map of
 * day heads to records, the load-more flag comes from the page size, and page 1 replaces the
 * view's list while later pages are appended.
 */
package com.braviza.publiclock.ui.module.main.record;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.entity.record.OpenLockInfo;
import com.braviza.publiclock.entity.record.OpenLockInfoHead;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenLockRecordPresenter extends BasePresenter<OpenLockRecordContract.IOpenLockRecordView, OpenLockRecordModel>
        implements OpenLockRecordContract.IOpenLockRecordPresenter {

    /**
     * Last page loaded successfully; starts at 1.
     */
    private int currentPage = 1;

    public OpenLockRecordPresenter(OpenLockRecordContract.IOpenLockRecordView view) {
        super(view);
    }

    @Override
    protected OpenLockRecordModel initModel() {
        return new OpenLockRecordModel(this);
    }

    /**
     * 获取锁列表
     */
    void refreshLockList() {
        getModel().getLockList();
    }

    @Override
    public void getLockListSuccess(List<LockInfo> lockInfoList) {
        if (isViewExisted()) {
            getView().setLockList(lockInfoList);
        }
    }

    /**
     * 获取所有用户列表
     */
    void getAllMemberList() {
        getModel().getAllMemberList();
    }

    @Override
    public void getAllMemberList(List<LockMember> allMemberList) {
        if (isViewExisted()) {
            getView().setAllMemberList(allMemberList);
        }
    }

    /**
     * 获取所有开锁列表
     */
    void getOpenLockRecordList() {
        currentPage = 1;
        // The loading indicator is dismissed in getOpenLockRecordListSuccess.
        getView().showLoading(R.string.loading);
        getModel().getOpenLockRecordList(0, "", currentPage);//查询全部
    }

    void getMoreOpenLockRecordList() {
        getView().showLoading(R.string.loading);
        // currentPage is not changed here, so a failed load-more asks for the same page again next
        // time.
        getModel().getOpenLockRecordList(0, "", currentPage + 1);
    }

    /**
     * 获取指定开锁列表
     *
     * @param conType   查询条件类型 0=全部 4=开锁方式
     * @param condition 查询条件值
     */
    void getOpenLockRecordList(int conType, String condition) {
        currentPage = 1;
        getView().showLoading(R.string.loading);
        getModel().getOpenLockRecordList(conType, condition, currentPage);//查询指定
    }

    void getMoreOpenLockRecordList(int conType, String condition) {
        getView().showLoading(R.string.loading);
        getModel().getOpenLockRecordList(conType, condition, currentPage + 1);
    }

    @Override
    public void getOpenLockRecordListSuccess(int currentPage, List<OpenLockInfo> openLockInfoList) {
        getView().dismissLoading();
        // Adopts the page the model echoes back.
        this.currentPage = currentPage;
        Map<OpenLockInfoHead, List<OpenLockInfo>> mapRecord = new HashMap<>();
        for (OpenLockInfo openLockInfo : openLockInfoList) {
            String time = openLockInfo.getUnlockTime();
            // The date part before the first space becomes the head label; the full time stays on
            // the head for the adapter's ordering.
            String timeShow = time.split(" ")[0];
            OpenLockInfoHead recordHead = new OpenLockInfoHead();
            recordHead.setData(timeShow);
            recordHead.setTime(time);

            List<OpenLockInfo> listRecord = null;
            if (mapRecord.isEmpty()) {
                listRecord = new ArrayList<>();
            } else {
                // A head equal to one already in the map reuses its list; otherwise a new list
                // starts.
                if (mapRecord.containsKey(recordHead)) {
                    listRecord = mapRecord.get(recordHead);
                }
                if (listRecord == null) {
                    listRecord = new ArrayList<>();
                }
            }
            listRecord.add(openLockInfo);
            mapRecord.put(recordHead, listRecord);
        }

        // The model pages by 20 records, so a shorter page means there are no more to load.
        if (openLockInfoList.size() < 20) {
            getView().setLoadMore(false);
        } else {
            getView().setLoadMore(true);
        }

        // Page 1 replaces the adapter's data; later pages are merged into existing groups.
        if (currentPage == 1) {
            getView().showOpenLockRecordList(mapRecord);
        } else {
            getView().addOpenLockRecordList(mapRecord);
        }
    }
}
