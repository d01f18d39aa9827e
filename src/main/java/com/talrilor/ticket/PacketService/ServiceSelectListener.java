/*
 * Callback that receives the CompanyInfo of a service card tapped in ServiceAdapter.
 */
package com.talrilor.ticket.PacketService;

import app.courier.model.CompanyInfo;

public interface ServiceSelectListener {
    public void onServiceSelected(CompanyInfo company);
}
