/*
 * Parses a results JSON with Gson into TestsResultsDetailBean and checks that
 * OrderDataHelper.getDataAfterHandle flattens the topic types into one list, where each TestName
 * header is followed by that type's TestItem entries in their given order.
 */
package com.bravevex.club.education.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravevex.club.education.bean.ThreeTestResultBean.OrderDataHelper;
import com.bravevex.club.education.bean.ThreeTestResultBean.TestItem;
import com.bravevex.club.education.bean.ThreeTestResultBean.TestName;
import com.bravevex.club.education.bean.ThreeTestResultBean.TestsResultsDetailBean;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

public class OrderDataHelperTest {

    @Test
    public void eachTopicTypeIsAHeaderFollowedByItsAnswersInOrder() {
        TestsResultsDetailBean bean = new Gson().fromJson("{\"result\":{\"topicTypeList\":["
                + "{\"topicTypeTitle\":\"A\",\"detailList\":[{\"topicOrderNum\":\"1\",\"detailsId\":\"d1\"},{\"topicOrderNum\":\"2\"}]},"
                + "{\"topicTypeTitle\":\"B\",\"detailList\":[]},"
                + "{\"topicTypeTitle\":\"C\",\"detailList\":[{\"topicOrderNum\":\"3\",\"topicAnswer\":\"A\",\"studentAnswer\":\"B\"}]}]}}",
                TestsResultsDetailBean.class);
        // Three types with 2, 0 and 1 details give 3 headers plus 3 items, 6 entries in all: A, 1,
        // 2, B, C, 3. The empty type B still gets its header.
        List<Object> data = OrderDataHelper.getDataAfterHandle(bean.getResult().getTopicTypeList());
        assertEquals(6, data.size());
        assertEquals("A", ((TestName) data.get(0)).getTopicTypeTitle());
        assertEquals("d1", ((TestItem) data.get(1)).getDetailsId());
        assertEquals("2", ((TestItem) data.get(2)).getTopicOrderNum());
        assertEquals("B", ((TestName) data.get(3)).getTopicTypeTitle());
        assertEquals("C", ((TestName) data.get(4)).getTopicTypeTitle());
        TestItem last = (TestItem) data.get(5);
        // The last entry is C's only detail, so its answers must come through unchanged from the
        // JSON.
        assertTrue(last.getTopicAnswer().equals("A") && last.getStudentAnswer().equals("B"));
    }
}
