/*
 * Login type numbers shared by requests, sessions, providers and dialog buttons. -1 means nobody
 * is logged in, 0 is the default, and each provider then has its own number up to 15.
 * convertIntLoginTypeToEnumLoginType maps a stored number back to its constant.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyLoginType {
    LoginTypeNotLogined(-1),
    LoginTypeDefault(0),
    LoginTypeGuest(1),
    LoginTypeFaceBook(2),
    LoginTypeGoogle(3),
    LoginTypeTwitter(4),
    LoginTypeNaver(5),
    LoginTypeNaverChannel(6),
    LoginTypeNXNet(7),
    LoginTypeGameCenter(8),
    LoginTypeDaumChannel(9),
    LoginTypeNXCom(10),
    LoginTypeEmail(11),
    LoginTypeVKontakte(12),
    LoginTypeKakao(13),
    LoginTypeMapleId(14),
    LoginTypePlayPark(15);

    private final int value;

    NXToyLoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Never returns null: an unknown number gives LoginTypeNotLogined.
     */
    public static NXToyLoginType convertIntLoginTypeToEnumLoginType(int loginType) {
        // Linear scan over all 17 constants. For example, 10 gives LoginTypeNXCom, while 99
        // matches nothing and falls through.
        for (NXToyLoginType type : values()) {
            if (type.value == loginType) {
                return type;
            }
        }
        return LoginTypeNotLogined;
    }
}
