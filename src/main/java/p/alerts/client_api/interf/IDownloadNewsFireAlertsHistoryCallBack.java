package p.alerts.client_api.interf;

import p.alerts.client_api.NewsAlert;

/**
 * This interface is used to download news fire alert history from server.
 * 
 *
 */
public interface IDownloadNewsFireAlertsHistoryCallBack {
	/**downloaded news fire alert events delivered to user call back function.*/
	void newsFireAlertsHistoryArrived(NewsAlert[] newsAlertHistory);
	/**call back function to send faulure downloding status to user.*/
	public void failedToDownload(String message);
}
