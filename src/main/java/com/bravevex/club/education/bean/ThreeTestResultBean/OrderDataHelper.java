/*
 * Flattens topic-type groups into one mixed list where each TestName header is directly followed
 * by the TestItem rows of that group, keeping input order, so readers must tell entries apart by
 * their type.
 */
package com.bravevex.club.education.bean.ThreeTestResultBean;

import java.util.ArrayList;
import java.util.List;

public class OrderDataHelper {

    /**
     * For groups with 3 and 2 details the result has 7 entries: header, 3 items, header, 2 items.
     * An empty group still yields its header.
     */
    public static List<Object> getDataAfterHandle(List<TestsResultsDetailBean.ResultBean.TopicTypeListBean> resultList) {
        List<Object> dataList = new ArrayList<>();

        for (TestsResultsDetailBean.ResultBean.TopicTypeListBean topicTypeListBean : resultList) {
            TestName testName = new TestName();
            testName.setTopicTypeTitle(topicTypeListBean.getTopicTypeTitle());

            List<TestsResultsDetailBean.ResultBean.TopicTypeListBean.DetailListBean> testItemList = topicTypeListBean.getDetailList();
            List<TestItem> testItems = new ArrayList<>();
            for (TestsResultsDetailBean.ResultBean.TopicTypeListBean.DetailListBean orderDetailListBean : testItemList) {
                TestItem testItem = new TestItem();
                testItem.setStudentAnswer(orderDetailListBean.getStudentAnswer());
                testItem.setDetailsId(orderDetailListBean.getDetailsId());
                testItem.setTopicAnswer(orderDetailListBean.getTopicAnswer());
                testItem.setTopicOrderNum(orderDetailListBean.getTopicOrderNum());
                testItems.add(testItem);
            }

            // Adding the header before its items keeps each group contiguous. A null resultList or
            // null detailList throws NullPointerException in the loops above.
            dataList.add(testName);
            dataList.addAll(testItems);
        }

        return dataList;
    }
}
