/*
 * Robolectric tests check the static helpers of NPLoginUIUtil that map a login type value to a
 * drawable, a name and a button text. They also check sortDisplayPriority, which reorders a list
 * of type values in place. The sort picks one of two priority tables, using the NXCom one when
 * NXCom is listed or was the most recent login.
 */
package kr.co.callalin.toy.android.ui.auth.util;

import static org.junit.Assert.assertEquals;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.SdkTestBase;
import kr.co.callalin.npaccount.NPAccount;

public class NPLoginUIUtilTest extends SdkTestBase {

    @Before
    public void startSdk() {
        NPAccount.getInstance(activity);
    }

    /**
     * sortDisplayPriority works on the list itself, so the helper returns the same list after the
     * call.
     */
    private static List<Integer> sorted(int recentlyLoginType, NXToyLoginType... types) {
        List<Integer> list = new ArrayList<>();
        for (NXToyLoginType type : types) {
            list.add(type.getValue());
        }
        NPLoginUIUtil.sortDisplayPriority(recentlyLoginType, list);
        return list;
    }

    @Test
    public void buttonResourcesAndTextsFollowTheLoginType() {
        // Types without an icon or selector give -1, and an unknown value such as 99 gives an
        // empty name. For GameCenter the name and the button text differ.
        assertEquals(R.drawable.btn_account_google, NPLoginUIUtil.loginIconType(NXToyLoginType.LoginTypeGoogle.getValue()));
        assertEquals(R.drawable.btn_account_nexon, NPLoginUIUtil.loginIconType(NXToyLoginType.LoginTypeNXNet.getValue()));
        assertEquals(-1, NPLoginUIUtil.loginIconType(NXToyLoginType.LoginTypeKakao.getValue()));
        assertEquals(R.drawable.btn_naver_signin_selector, NPLoginUIUtil.getLoginSelectorResourceId(NXToyLoginType.LoginTypeNaverChannel.getValue()));
        assertEquals(-1, NPLoginUIUtil.getLoginSelectorResourceId(NXToyLoginType.LoginTypePlayPark.getValue()));
        assertEquals("Game Center", NPLoginUIUtil.getNameFromLoginType(NXToyLoginType.LoginTypeGameCenter.getValue()));
        assertEquals("Play Games", NPLoginUIUtil.getLoginButtonDisplayText(NXToyLoginType.LoginTypeGameCenter.getValue()));
        assertEquals("", NPLoginUIUtil.getNameFromLoginType(99));
    }

    @Test
    public void sortUsesTheNXComTableOnlyWhenNXComIsListedOrWasTheLastLogin() {
        // LoginTypeDefault stands for no recent login.
        int none = NXToyLoginType.LoginTypeDefault.getValue();
        // Without NXCom the default table applies: 3 comes before 2, 8 is third and 1 is last.
        assertEquals(Arrays.asList(3, 2, 8, 1), sorted(none, NXToyLoginType.LoginTypeGuest, NXToyLoginType.LoginTypeGameCenter,
                NXToyLoginType.LoginTypeFaceBook, NXToyLoginType.LoginTypeGoogle));
        // With NXCom listed, 10 comes first and 2 now comes before 3, while 1 stays last.
        assertEquals(Arrays.asList(10, 2, 3, 1), sorted(none, NXToyLoginType.LoginTypeGuest, NXToyLoginType.LoginTypeGoogle,
                NXToyLoginType.LoginTypeFaceBook, NXToyLoginType.LoginTypeNXCom));
        // NXCom as the recent login is enough to select its table, so 2 comes before 3 as above.
        // NXCom is not listed here and is not added.
        assertEquals(Arrays.asList(2, 3), sorted(NXToyLoginType.LoginTypeNXCom.getValue(), NXToyLoginType.LoginTypeGoogle,
                NXToyLoginType.LoginTypeFaceBook));
    }
}
