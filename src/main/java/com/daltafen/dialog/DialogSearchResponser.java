/*
 * Callback fed by DialogSearch: both dates are set, then populate runs.
 */
package com.daltafen.dialog;

import java.util.Date;

public interface DialogSearchResponser {
    public void setDateFrom(Date dateFrom);
    public void setDateTo(Date dateTo);
    public void populate();
}
