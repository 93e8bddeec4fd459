/*
 * Checks a few app helpers under Robolectric: how ClassPathResource judges blank text and mobile
 * numbers, how SPUtils stores values, reads them back by the default's type and deletes them, and
 * that StringUtil.makeMd5 returns lowercase hex.
 */
package com.bravevex.club.education.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravevex.club.education.chat.pickerimage.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void emptinessCountsBlankAndTheTextNull() {
        assertTrue(ClassPathResource.isEmpty(" "));
        assertFalse(ClassPathResource.isEmpty("null"));
        // The cast makes Java pick String.valueOf(Object), which turns null into the four-letter
        // text "null", so this checks that isEmptyOrNull, unlike isEmpty above, counts that text
        // as empty.
        assertTrue(ClassPathResource.isEmptyOrNull(String.valueOf((Boolean) null)));
        assertFalse(ClassPathResource.isEmptyOrNull("0"));
    }

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        assertTrue(ClassPathResource.isMobileNO2("13800000001"));
        // The second digit 2 falls outside 3 to 9, and the next case has only ten digits.
        assertFalse(ClassPathResource.isMobileNO2("12800000001"));
        assertFalse(ClassPathResource.isMobileNO2("1380000000"));
        assertFalse(ClassPathResource.isMobileNO2(null));
    }

    @Test
    public void storeReadsByTheDefaultsTypeAndNullRemoves() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "tel", "13800000001");
        SPUtils.put(context, "isCheckSelf", true);
        assertEquals("13800000001", SPUtils.get(context, "tel", ""));
        assertEquals(true, SPUtils.get(context, "isCheckSelf", false));
        // Putting null for an existing key must remove it, so the read falls back to the default
        // "".
        SPUtils.put(context, "tel", null);
        assertEquals("", SPUtils.get(context, "tel", ""));
        SPUtils.doClean(context);
        assertEquals(false, SPUtils.get(context, "isCheckSelf", false));
    }

    @Test
    public void passwordsAreSentAsLowerCaseMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtil.makeMd5("123456"));
    }
}
