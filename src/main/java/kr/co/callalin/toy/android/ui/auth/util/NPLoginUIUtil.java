/*
 * Maps integer login types to what the login UI shows for each one: an icon drawable, a selector
 * background drawable, localized label strings and a sort priority. Every lookup first converts
 * the int to an NXToyLoginType and switches on it. An int whose type has no case gets that
 * method's fallback: -1 for drawables, an empty string for text and 100 for priority. The two
 * priority tables differ only for NXCom, Google and Twitter. sortDisplayPriority picks one of the
 * two tables once per call and sorts the caller's list in place.
 */
package kr.co.callalin.toy.android.ui.auth.util;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NPLoginUIUtil {
    /**
     * 로그인 타입별 아이콘
     */
    public static int loginIconType(int loginType){
        // -1 is the no-icon result, and it is kept by Kakao, MapleId, PlayPark and any other type
        // without a case below, so callers must check it before using it as a drawable id.
        int resId = -1;

        NXToyLoginType toyLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        switch (toyLoginType){
            case LoginTypeGameCenter :
                resId = R.drawable.btn_account_playgame_white;
                break;
            case LoginTypeFaceBook :
                resId = R.drawable.btn_account_facebook;
                break;
            case LoginTypeGoogle :
                resId = R.drawable.btn_account_google;
                break;
            case LoginTypeTwitter :
                resId = R.drawable.btn_account_twitter;
                break;
            // NXNet and NXCom share one icon, and Naver and NaverChannel share another.
            case LoginTypeNXNet :
            case LoginTypeNXCom :
                resId = R.drawable.btn_account_nexon;
                break;
            case LoginTypeGuest :
                resId = R.drawable.btn_account_guest;
                break;
            case LoginTypeNaverChannel :
            case LoginTypeNaver :
                resId = R.drawable.btn_account_naver;
                break;
            case LoginTypeDaumChannel :
                resId = R.drawable.btn_account_daum;
                break;
            case LoginTypeVKontakte:
                resId = R.drawable.btn_account_vkontakte;
                break;
            case LoginTypeEmail :
                resId = R.drawable.btn_account_email;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Returns the localized label for a type, or an empty string when the type has no case; unlike
     * the drawable lookups it also covers Kakao, MapleId and PlayPark.
     */
    public static String getNameFromLoginType(int loginType) {
        String name = "";

        NXToyLocaleManager loc = NXToyLocaleManager.getInstance();

        NXToyLoginType toyLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        switch (toyLoginType){
            case LoginTypeGameCenter :
                name = loc.getString(R.string.nplogin_type_gamecenter_btn);
                break;
            case LoginTypeFaceBook :
                name = loc.getString(R.string.nplogin_type_facebook_btn);
                break;
            case LoginTypeGoogle :
                name = loc.getString(R.string.nplogin_type_gplus_btn);
                break;
            case LoginTypeTwitter :
                name = loc.getString(R.string.nplogin_type_twitter_btn);
                break;
            case LoginTypeNXNet :
            case LoginTypeNXCom :
                name = loc.getString(R.string.nplogin_type_nexon_btn);
                break;
            case LoginTypeGuest :
                name = loc.getString(R.string.nplogin_type_guest_btn);
                break;
            case LoginTypeNaverChannel :
            case LoginTypeNaver :
                name = loc.getString(R.string.nplogin_type_naver_btn);
                break;
            case LoginTypeDaumChannel :
                name = loc.getString(R.string.nplogin_type_daum_btn);
                break;
            case LoginTypeVKontakte:
                name = loc.getString(R.string.nplogin_type_vkontakte_btn);
                break;
            case LoginTypeEmail :
                name = loc.getString(R.string.nplogin_type_email_btn);
                break;
            case LoginTypeKakao:
                name = loc.getString(R.string.nplogin_type_kakao_btn);
                break;
            case LoginTypeMapleId:
                name = loc.getString(R.string.nplogin_type_mapleid_btn);
                break;
            case LoginTypePlayPark:
                name = loc.getString(R.string.nplogin_type_playpark_btn);
                break;
            default:
                break;

        }

        return name;
    }

    /**
     * Returns the background selector for a login button, or -1 when there is none.
     * NXPLoginSelectView drops every type that returns -1, so Kakao, MapleId and PlayPark, which
     * have labels but no case here, never get a button there.
     */
    public static int getLoginSelectorResourceId(int loginType) {
        int resId = -1;
        NXToyLoginType toyLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (toyLoginType) {
            case LoginTypeGuest:
                resId = R.drawable.btn_guest_signin_selector;
                break;
            case LoginTypeEmail:
                resId = R.drawable.btn_email_signin_selector;
                break;
            case LoginTypeNXNet:
            case LoginTypeNXCom:
                resId = R.drawable.btn_nexon_signin_selector;
                break;
            case LoginTypeFaceBook:
                resId = R.drawable.btn_facebook_signin_selector;
                break;
            case LoginTypeGameCenter:
                resId = R.drawable.btn_gamecenter_signin_selector;
                break;
            case LoginTypeGoogle:
                resId = R.drawable.btn_google_signin_selector;
                break;
            case LoginTypeTwitter:
                resId = R.drawable.btn_twitter_signin_selector;
                break;
            case LoginTypeNaverChannel:
            case LoginTypeNaver:
                resId = R.drawable.btn_naver_signin_selector;
                break;
            case LoginTypeDaumChannel:
                resId = R.drawable.btn_daum_signin_selector;
                break;
            case LoginTypeVKontakte:
                resId = R.drawable.btn_vkontakte_signin_selector;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Uses the same mapping as getNameFromLoginType except for GameCenter, which takes the second
     * game-center string; types with no case yield an empty string.
     */
    public static String getLoginButtonDisplayText(int loginType) {
        String text = "";
        NXToyLocaleManager loc = NXToyLocaleManager.getInstance();
        NXToyLoginType toyLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        switch (toyLoginType) {
            case LoginTypeGuest:
                text = loc.getString(R.string.nplogin_type_guest_btn);
                break;
            case LoginTypeGameCenter :
                text = loc.getString(R.string.nplogin_type_gamecenter_btn2);
                break;
            case LoginTypeNXNet:
            case LoginTypeNXCom:
                text = loc.getString(R.string.nplogin_type_nexon_btn);
                break;
            case LoginTypeEmail:
                text = loc.getString(R.string.nplogin_type_email_btn);
                break;
            case LoginTypeFaceBook:
                text = loc.getString(R.string.nplogin_type_facebook_btn);
                break;
            case LoginTypeGoogle:
                text = loc.getString(R.string.nplogin_type_gplus_btn);
                break;
            case LoginTypeTwitter:
                text = loc.getString(R.string.nplogin_type_twitter_btn);
                break;
            case LoginTypeNaverChannel:
            case LoginTypeNaver:
                text = loc.getString(R.string.nplogin_type_naver_btn);
                break;
            case LoginTypeDaumChannel:
                text = loc.getString(R.string.nplogin_type_daum_btn);
                break;
            case LoginTypeVKontakte:
                text = loc.getString(R.string.nplogin_type_vkontakte_btn);
                break;
            case LoginTypeKakao:
                text = loc.getString(R.string.nplogin_type_kakao_btn);
                break;
            case LoginTypeMapleId:
                text = loc.getString(R.string.nplogin_type_mapleid_btn);
                break;
            case LoginTypePlayPark:
                text = loc.getString(R.string.nplogin_type_playpark_btn);
                break;
            default:
                break;

        }
        return text;
    }

    /**
     * 로그인 우선순위.
     *
     * noti : 낮은수가 먼저 인거임.
     *
     * @param loginType 로그인타입을 번호로
     * @return 우선순위 숫자.
     * */
    public static int getDisplayPriority(int loginType) {
        // 100 is the rank of any type without a case. For example, Kakao sorts after VKontakte
        // (11) but before GameCenter (9998) and Guest (9999), which are held at the very end.
        int priority = 100;
        NXToyLoginType toyLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        switch (toyLoginType) {
            case LoginTypeGoogle:
                priority = 0;
                break;
            case LoginTypeFaceBook:
                priority = 1;
                break;
            case LoginTypeTwitter:
                priority = 2;
                break;
            case LoginTypeNXCom:
                priority = 3;
                break;
            case LoginTypeNaverChannel:
                priority = 4;
                break;
            case LoginTypeEmail:
                priority = 5;
                break;
            case LoginTypeDaumChannel:
                priority = 6;
                break;
            case LoginTypeNXNet :
                priority = 9;
                break;
            case LoginTypeNaver :
                priority = 10;
                break;
            case LoginTypeVKontakte :
                priority = 11;
                break;
            case LoginTypeGuest:
                // Guest ranks one below GameCenter, so it ends up last among all the listed types.
                priority = 9999;
                break;
            case LoginTypeGameCenter:
                priority = 9998;
                break;
            default:
                break;
        }
        return priority;
    }

    /**
     * 넥슨 통합경우 노출 될 위치
     */
    public static int getDisplayPriorityForNXcom(int loginType) {
        // Same table as getDisplayPriority except that NXCom moves from 3 to 0, Google from 0 to 2
        // and Twitter from 2 to 3, so NXCom leads and Facebook comes before Google.
        int priority = 100;
        NXToyLoginType toyLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        switch (toyLoginType) {
            case LoginTypeNXCom:
                priority = 0;
                break;
            case LoginTypeGoogle:
                priority = 2;
                break;
            case LoginTypeFaceBook:
                priority = 1;
                break;
            case LoginTypeTwitter:
                priority = 3;
                break;
            case LoginTypeNaverChannel:
                priority = 4;
                break;
            case LoginTypeEmail:
                priority = 5;
                break;
            case LoginTypeDaumChannel:
                priority = 6;
                break;
            case LoginTypeNXNet :
                priority = 9;
                break;
            case LoginTypeNaver :
                priority = 10;
                break;
            case LoginTypeVKontakte :
                priority = 11;
                break;
            case LoginTypeGuest:
                priority = 9999;
                break;
            case LoginTypeGameCenter:
                priority = 9998;
                break;
            default:
                break;
        }
        return priority;
    }

    /**
     * Sorts the list in place by ascending rank, so the list must be modifiable. recentlyLoginType
     * only decides which table is used; it does not move that type to the front.
     */
    public static void sortDisplayPriority(int recentlyLoginType, List<Integer> list) {
        // Lists with zero or one entry are left untouched.
        if (list.size() >= 2) {
            final boolean hasNXcomLoginType;
            // Computed once before sorting so that the comparator applies the same table to every
            // pair, which keeps the ordering consistent.
            hasNXcomLoginType = list.contains(NXToyLoginType.LoginTypeNXCom.getValue());
            Collections.sort(list, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    int count;
                    // Example: [Google, Facebook, NXCom] contains NXCom, so ranks 2, 1 and 0 give
                    // NXCom, Facebook, Google. For [Google, Twitter] with any other recent type,
                    // the default ranks 0 and 2 keep Google first.
                    if (hasNXcomLoginType || recentlyLoginType == NXToyLoginType.LoginTypeNXCom.getValue()) {
                        // The subtraction cannot overflow because ranks lie between 0 and 9999.
                        // Collections.sort is stable, so duplicates, or two types with equal rank
                        // such as two unlisted ones at 100, keep their input order.
                        count = getDisplayPriorityForNXcom(lhs) - getDisplayPriorityForNXcom(rhs);
                    } else {
                        count = getDisplayPriority(lhs) - getDisplayPriority(rhs);
                    }
                    return count;
                }
            });
        }
    }
}
