/*
 * Carries a service type and a list of extra rule strings into RulesActivity as a serializable
 * intent extra. The activity reads it under "ParamsDataIntent" and hands the list to the fragments
 * through getRuleList.
 */
package com.talrilor.ticket.Rules;

import java.io.Serializable;
import java.util.ArrayList;

public class RuleParams implements Serializable {
    private ArrayList<String> ruleList;
    private ServiceType type;

    public RuleParams(ServiceType type) {
        this.type = type;
        this.ruleList = new ArrayList<>();
    }

    public RuleParams(ServiceType type, ArrayList<String> rules) {
        this.type = type;
        // The list is stored as passed, not copied.
        this.ruleList = rules;
    }

    public ArrayList<String> getRules() {
        return ruleList;
    }

    public ServiceType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Only the type appears in the text; the rule list is left out.
        return "RuleParams [" +
                "ruleType=" + type +
                ' ' + "]";
    }
}
