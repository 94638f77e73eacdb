/*
 * Declares the three roles of the open-lock record screen: the model fetches locks, members and
 * paged unlock records, the presenter receives those results, and the view gets lock and member
 * lists, a load-more flag and records grouped under day heads, either as a fresh list or as a page
 * to append.
 */
package com.braviza.publiclock.ui.module.main.record;

import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.entity.record.OpenLockInfo;
import com.braviza.publiclock.entity.record.OpenLockInfoHead;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

import java.util.List;
import java.util.Map;

public interface OpenLockRecordContract {

    interface IOpenLockRecordModel {

        void getAllMemberList();

        void getLockList();

        /**
         * currentPage counts from 1; conType 0 sends no condition and conType 4 filters by unlock
         * method.
         */
        void getOpenLockRecordList(int conType, String condition, int currentPage);
    }

    interface IOpenLockRecordView extends BaseView {

        void setLockList(List<LockInfo> lockList);

        void setAllMemberList(List<LockMember> memberList);

        void setLoadMore(boolean isLoadMore);

        void showOpenLockRecordList(Map<OpenLockInfoHead, List<OpenLockInfo>> mapRecord);

        void addOpenLockRecordList(Map<OpenLockInfoHead, List<OpenLockInfo>> mapRecord);
    }

    interface IOpenLockRecordPresenter extends IBasePresenter {

        void getLockListSuccess(List<LockInfo> lockList);

        void getAllMemberList(List<LockMember> allMemberList);

        /**
         * currentPage echoes the page that was requested, so the presenter can tell a first page
         * from an appended one.
         */
        void getOpenLockRecordListSuccess(int currentPage, List<OpenLockInfo> openLockInfoList);
    }
}
