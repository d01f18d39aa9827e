/*
 * Names the three filter lists that FilterAdapter can show and report.
 */
package com.talrilor.ticket.Service;

public enum FilterType {
    SourceTerminal,
    CarType,
    BaseCompany
}
