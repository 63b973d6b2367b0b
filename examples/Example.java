// Prints the alert events and the history of fired news alerts that an alerts server sends:
// java -cp target/classes examples/Example.java HOST PORT LIMIT
import p.alerts.client_api.*;
import p.alerts.client_api.interf.*;
import p.alerts.client_api.workers.*;

public class Example
{
	public static void main(String[] args) throws InterruptedException
	{
		// Constructing the API already starts the connection thread for args[0]:args[1], which
		// connects at its first beat.
		AlertsSMSandMailAPI api=new AlertsSMSandMailAPI(args[0],Integer.parseInt(args[1]));
		AlertEventsSinkWorker events=new AlertEventsSinkWorker();
		// With a sink assigned the worker asks for alert events instead of sending ping; the
		// callbacks run on the connection thread.
		events.assignNewSink(new IAlertEventsCallBack()
		{
			public void eventOccured(NewsAlert[] newsEventsArray,QuoteAlert[] quoteEventsArray)
			{
				for(NewsAlert news : newsEventsArray) System.out.println("news: "+news);
				for(QuoteAlert quote : quoteEventsArray) System.out.println("quote: "+quote);
			}
			public void falureOccured(String message)
			{
				System.out.println("failure: "+message);
			}
		});
		api.addJobToQueue(events);
		// args[2] is the history limit; given api, the job leaves the queue once answered, while
		// the sink keeps polling.
		api.addJobToQueue(new DownloadNewsFireAlertsHistory(Integer.parseInt(args[2]),new IDownloadNewsFireAlertsHistoryCallBack()
		{
			public void newsFireAlertsHistoryArrived(NewsAlert[] newsAlertHistory)
			{
				for(NewsAlert news : newsAlertHistory) System.out.println("history: "+news);
			}
			public void failedToDownload(String message)
			{
				System.out.println("history failed: "+message);
			}
		},api));
		// The connection thread is a daemon, so the program ends when main returns, after about
		// ten beats.
		Thread.sleep(5000);
	}
}
