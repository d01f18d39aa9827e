/*
 * Serializable holder for a help type, so it can travel in an Intent as an extra and be read back
 * by HelpActivity.
 */
package com.talrilor.ticket.Help;

import java.io.Serializable;

public class HelpParams implements Serializable {

    private HelpType helpType;

    public HelpParams(HelpType helpType){
       this.helpType = helpType;
    }

    public HelpType getHelpType(){return helpType;}

    @Override
    public String toString() {
        return "HelpType [helpType="
                + helpType + " ]";
    }

}
