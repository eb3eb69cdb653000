package com.lanlevia.xbehavior.sdk.dispatch;

import com.google.gson.Gson;
import com.lanlevia.xbehavior.sdk.event.ActionEvent;
import com.lanlevia.xbehavior.sdk.util.Logger;

/**
 * Hands events to the report queue, stamped with the run's process id and the logged-in account.
 * The report pass (Bootstrapper) sends them on.
 */
public class ReportClient {
    private static Logger logger = new Logger(ReportClient.class.getSimpleName());
    private final EventQueue queue;
    private final Gson gson = new Gson();

    public ReportClient(EventQueue queue) {
        this.queue = queue;
    }

    public void send(ActionEvent event) {
        event.processId = ProcessIdManager.getInstance().getProcessId();
        LocalConfigManager config = LocalConfigManager.getInstance();
        event.accountId = config != null ? config.getAccountId() : "";
        String json = gson.toJson(event);
        queue.add(json);
        logger.debug("Queued " + json);
    }
}
