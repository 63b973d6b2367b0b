package p.alerts.client_api.workers;

import java.util.ArrayList;
import java.util.Map;

import p.alerts.client_api.NewsAlert;
import p.alerts.client_api.QuoteAlert;
import p.alerts.client_api.interf.IAlertEventsCallBack;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.Compressor;
import p.alerts.client_api.util.FormatFactory;

/**
 *<p>you cab use switch assignNewSink(IAlertEventsCallBack cb) to logoff and logon from server.
 *first time you should set callback then this worker
 *will send requests to server to ask for alert events.

 */

public class AlertEventsSinkWorker implements IWorker{
	protected IAlertEventsCallBack cb;
	protected IAlertEventsCallBack cb_swap;
	protected ArrayList<NewsAlert> poolNewsEvents;
	protected ArrayList<QuoteAlert> poolQuotesEvents;
	
	public AlertEventsSinkWorker()
	{
		poolNewsEvents=new ArrayList<NewsAlert>();
		poolQuotesEvents=new ArrayList<QuoteAlert>();
	}
	
	/**
	 * 
	 * assigning(swapping) callBack that can be acess in changein of time.<br>
	 * new callback will be assigned after next ONLINE beat to server<br>
	 */
	public void assignNewSink(IAlertEventsCallBack cb)
	{
		cb_swap=cb;
	}
    /**
     * 
     * <i>This code is called by WorkerHost on necessary demand</i>
     */
	public byte[]getCommand()
	{
		// A new sink takes effect only here, when the next command is built, so replies to a
		// request already sent still go to the old sink. Passing null to assignNewSink changes
		// nothing.
		if(cb_swap!=null){cb=cb_swap;cb_swap=null;}
		// Without a sink the worker only pings and never asks for events.
		if(cb==null){ return "ping\r".getBytes();}
		else return "AlertsDownloadAlertEvents\tdownload\r".getBytes();
	}
	/**
	 * <i>This code is called when job is completed.</i>
	 */
	public void reciveAnswer(byte[] byteArray) 
	{
		if(cb==null)
		{
			System.err.println("WARNING You don't assign IAlertEventsCallBack but events is comming! (ignoring them)");
			return;
		}
		// The first four bytes select the kind of answer. Shorter answers are reported as
		// failures, which also lets the charAt(0) and charAt(1) checks below read safely.
		int length="fals".length();
		if(byteArray.length<length)
   		{
   			cb.falureOccured("strange error occured, answer from server is too small.");
   			return;
   		}
		String s=new String(byteArray,0,length);
   		if(s.startsWith("fals"))
		{
   			s=new String(byteArray);
   			String[] sm=s.split("\t");
   			if(sm.length<2)
   				cb.falureOccured("server refuses our request.");
   			else
   				cb.falureOccured(sm[1]);
   			return;
		}else if(s.startsWith("true"))
		{
			// The server accepted the request but sent no events, so the sink is not called.
			return;// OK but simple answer;
		}else 
		{
			if(s.charAt(0)=='A'&&s.charAt(1)=='E')
			{
				try{
	   		// restore the zip signature in place of the event marker
	   		byte[]bm=FormatFactory.unShieldData(byteArray);
	   		bm[0]='P';
	   		bm[1]='K';
	   		Map<String, byte[]> map=Compressor.DecompressZipObjectsToMap(bm);
	   		     
	   		// The pools are reused between answers and cleared so that each call passes on only
	   		// this answer's events.
	   		poolNewsEvents.clear();poolQuotesEvents.clear();
	   		for(Map.Entry<String, byte[]> e : map.entrySet()) 
	   		{
	   			// Characters 21 to 24 of the entry name give the event type. A shorter name
	   			// throws, and the outer catch then drops the whole batch as a failure.
	   			String type=e.getKey().substring(21, 25);
           		if( type.equalsIgnoreCase("news"))
           		{
           			poolNewsEvents.add(new NewsAlert(e.getValue()));
           		}else if(type.equalsIgnoreCase("quot"))
           		{
           			poolQuotesEvents.add(new QuoteAlert(e.getValue()));
           		}else System.out.println("WARN Arrived unrecognized event type from server! (ignoring it)");
           	}
	   		
	   		// Exceptions thrown by the sink are caught here so they are not reported back to it as
	   		// decoding failures.
	   		try
	   		{
	   			cb.eventOccured(poolNewsEvents.toArray(new NewsAlert[0]),poolQuotesEvents.toArray(new QuoteAlert[0]));
	   		}catch(Exception e)
	   		{
	   		 System.out.println("Warning: Your callback call(eventOccured) caused exception: "+e);	
	   		}
				}catch(Exception e)
				{
       			cb.falureOccured("Exception occured while decomposing server answer. ("+e+")");
       			return;				
				}
			}else
			{
           cb.falureOccured("server sends not undenstandable answer:"+new String(byteArray));
           return;
			}// END OF IF
		}//END OF IF S_FAIL
	}
}
