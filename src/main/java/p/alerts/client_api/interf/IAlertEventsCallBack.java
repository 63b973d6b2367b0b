package p.alerts.client_api.interf;

import p.alerts.client_api.NewsAlert;
import p.alerts.client_api.QuoteAlert;

/**
 * This interface is used to send notification about new events to user.<br>
 * 
 *  
 *
 */

public interface IAlertEventsCallBack {
	/**IAlertEventsCallBack is used to send notification about new events to user.<br>*/
	public void eventOccured(NewsAlert[] newsEventsArray, QuoteAlert[] quoteEventsArray);
	/**IAlertEventsCallBack is used to send notification about new events to user.<br>*/
	public void falureOccured(String message);
	
}
