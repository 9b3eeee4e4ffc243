/*
 * Numbers that identify which request a result answers. The postman copies the value into
 * NXToyResult.requestTag.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyRequestTag {
    Login(1),
    GetNexonSN(2),
    GetNexonSNByTPA(3),
    GetNexonSNByMembershipId(4),
    GetTermsList(5),
    GetPlate(6),
    GetGameInfo(7);

    private final int value;

    NXToyRequestTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
