package com.talrilor.ticket.TenderList.TenderListPrefactor;

/**
 * Two-state rule acceptance; only Yes lets payment proceed.
 */
public enum RuleAcceptance {
    /*
    * Rules acceptance state
    * */
    Yes,
    No
}
