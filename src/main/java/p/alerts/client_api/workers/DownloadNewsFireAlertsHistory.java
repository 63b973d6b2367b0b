/*
 * Asks the server for up to limit news fire-alert history entries and hands them to a callback.
 * The host sends the getCommand bytes, then passes the reply to reciveAnswer. Every path reports
 * to the callback and calls finish.
 */
package p.alerts.client_api.workers;

import java.util.ArrayList;
import java.util.Map;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.NewsAlert;
import p.alerts.client_api.interf.IDownloadNewsFireAlertsHistoryCallBack;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.Compressor;
import p.alerts.client_api.util.FormatFactory;

public class DownloadNewsFireAlertsHistory implements IWorker {
	protected int limit;
  protected IDownloadNewsFireAlertsHistoryCallBack cb;
  protected AlertsSMSandMailAPI api;
  protected ArrayList<NewsAlert> poolNewsEvents;
	
	public DownloadNewsFireAlertsHistory(int limit,IDownloadNewsFireAlertsHistoryCallBack cb,AlertsSMSandMailAPI api)
	{
		this.limit=limit;
		this.cb=cb;
		this.api=api;
		this.poolNewsEvents=new ArrayList<NewsAlert>();
	}

	
  /**
   * 
   * <i>This code is called by WorkerHost on necessary demand</i>
   */
	public byte[] getCommand() {
		 // The limit is sent as-is, so a limit of 20 gives
		 // "AlertsGetFireAlertsHistory\tdownload\tnews\t20\r".
		 return ("AlertsGetFireAlertsHistory\tdownload\tnews\t"+limit+"\r").getBytes();
	}
	/**
	 * <i>This code is called when job is completed.</i>
	 */
	public void reciveAnswer(byte[] byteArray) 
	{
		// Four bytes are needed to read the prefix, so shorter replies fail at once.
		int length="fals".length();
		if(byteArray.length<length)
   	{
   		cb.failedToDownload("strange error occured, answer from server is too small.");
   		finish();
   		return;
   	}
		String s=new String(byteArray,0,length);
  		if(s.startsWith("fals"))
		{
  			s=new String(byteArray);
  			String[] sm=s.split("\t");
  			if(sm.length<2)
  				cb.failedToDownload("server refuses our request.");
  			else
  				cb.failedToDownload(sm[1]);
  			finish();
  			return;
		}else 
		{
			// Any other prefix, including "true", is reported as an answer that cannot be
			// understood.
			if(s.charAt(0)=='F'&&s.charAt(1)=='E')
			{
				try{
	  		// restore the zip signature in place of the event marker
	  		byte[]bm=FormatFactory.unShieldData(byteArray);
	  		// An FE reply becomes a zip archive once its first two bytes are set back to the zip
	  		// signature. Every entry is parsed as a NewsAlert, whatever its name.
	  		bm[0]='P';
	  		bm[1]='K';
	  		Map<String, byte[]> map=Compressor.DecompressZipObjectsToMap(bm);
	  		     
	  		poolNewsEvents.clear();
	  		for(Map.Entry<String, byte[]> e : map.entrySet()) 
	  		{
		  		poolNewsEvents.add(new NewsAlert(e.getValue()));
          }
	  		
	  		// Exceptions from the user callback are only printed, so they are not reported again
	  		// as a decoding failure.
	  		try
	  		{
	  			cb.newsFireAlertsHistoryArrived(poolNewsEvents.toArray(new NewsAlert[0]));
	  		}catch(Exception e)
	  		{
	  		 System.out.println("Warning: Your callback call(newsFireAlertsHistoryArrived) caused exception: "+e);	
	  		}
	  		finish();
	  		return;
				}catch(Exception e)
				{
      		cb.failedToDownload("Exception occured while decomposing server answer. ("+e+")");
      		finish();
      		return;				
				}
			}else
			{
        cb.failedToDownload("server sends not undenstandable answer:"+new String(byteArray));
        finish();
        return;
			}// END OF IF
		}//END OF IF S_FAIL
		
	}
	
	/**
	 * Runs on every outcome so that this job is taken off the API queue.
	 */
	protected void finish()
	{
		api.jobFinishedRemoveItFromQueue(this);
	}
	
	
}
