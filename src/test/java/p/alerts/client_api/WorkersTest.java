/*
 * Calls the jobs' getCommand and reciveAnswer directly, with no socket, and reads back what a
 * Recorder collected. The answer helper builds replies in the server's format: a zip whose leading
 * PK is replaced by a kind marker, then shielded.
 */
package p.alerts.client_api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import p.alerts.client_api.interf.*;
import p.alerts.client_api.util.FormatFactory;
import p.alerts.client_api.workers.*;

class WorkersTest
{
	/**
	 * Twenty-one characters, as long as the %021d sequence number that leads each server entry
	 * name before the alert kind.
	 */
	static final String PREFIX="x".repeat(21);

	/**
	 * Records every callback of both interfaces as one string in arrival order; as a blocking
	 * queue it also lets JobsTest poll across threads.
	 */
	static class Recorder extends LinkedBlockingQueue<String> implements IAlertEventsCallBack,IDownloadNewsFireAlertsHistoryCallBack
	{
		public void eventOccured(NewsAlert[] news,QuoteAlert[] quotes){add(Arrays.toString(news)+Arrays.toString(quotes));}
		public void falureOccured(String message){add(message);}
		public void newsFireAlertsHistoryArrived(NewsAlert[] history){add(Arrays.toString(history));}
		public void failedToDownload(String message){add(message);}
	}

	/**a zip of the entries, its PK turned into the marker, shielded as the server does.*/
	static byte[] answer(String marker,String... namesAndTexts) throws IOException
	{
		ByteArrayOutputStream zip=new ByteArrayOutputStream();
		try(ZipOutputStream out=new ZipOutputStream(zip))
		{
			for(int i=0;i<namesAndTexts.length;i+=2)
			{
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i+1].getBytes("UTF-8"));
			}
		}
		ByteArrayOutputStream shielded=new ByteArrayOutputStream();
		shielded.write(marker.getBytes());
		// Drops the zip's first two bytes, its PK signature, which the marker replaces.
		for(byte b : Arrays.copyOfRange(zip.toByteArray(),2,zip.size()))
		{
			if(b=='\\'||b=='\r') shielded.write('\\');
			shielded.write(b=='\r'?'r':b);
		}
		return shielded.toByteArray();
	}

	@Test
	void sinkWorkerPingsUntilASinkTakesEffectAtTheNextCommand()
	{
		AlertEventsSinkWorker w=new AlertEventsSinkWorker();
		Recorder a=new Recorder(),b=new Recorder();
		assertEquals("ping\r",new String(w.getCommand()));
		w.assignNewSink(a);
		assertEquals("AlertsDownloadAlertEvents\tdownload\r",new String(w.getCommand()));
		w.assignNewSink(b);
		// b was assigned after the last getCommand, so this answer still reaches a: a new sink
		// takes effect at the next command.
		w.reciveAnswer("fals\t1".getBytes());
		w.getCommand();
		w.reciveAnswer("fals\t2".getBytes());
		// After assigning null and fetching a command, answers still reach b.
		w.assignNewSink(null);
		w.getCommand();
		w.reciveAnswer("fals\t3".getBytes());
		assertEquals(List.of("1"),List.copyOf(a));
		assertEquals(List.of("2","3"),List.copyOf(b));
	}

	@Test
	void sinkWorkerReportsEachKindOfAnswer() throws IOException
	{
		AlertEventsSinkWorker w=new AlertEventsSinkWorker();
		Recorder calls=new Recorder();
		w.assignNewSink(calls);
		w.getCommand();
		// Five answers, four calls: true gives none; fals alone, the three-byte fal and unknown
		// text each give their message; an entry named just news, without the 21-character prefix,
		// is expected to fail with StringIndexOutOfBounds.
		for(byte[] a : List.of("true".getBytes(),"fals".getBytes(),"fal".getBytes(),"what?".getBytes(),answer("AE","news","x")))
			w.reciveAnswer(a);
		List<String> s=List.copyOf(calls);
		assertEquals(List.of("server refuses our request.","strange error occured, answer from server is too small.",
			"server sends not undenstandable answer:what?"),s.subList(0,3));
		assertTrue(s.get(3).startsWith("Exception occured while decomposing server answer. (java.lang.StringIndexOutOfBounds"));
		assertEquals(4,s.size());
	}

	@Test
	void historyJobReportsEachOutcomeAndLeavesTheQueue() throws IOException
	{
		AlertsSMSandMailAPI api=new AlertsSMSandMailAPI("localhost",0);
		Recorder h=new Recorder();
		// Every outcome removes the job; the history lists entries of any kind, while a bare true,
		// silent for the sink, is not understood here.
		for(byte[] a : List.of(answer("FE",PREFIX+"news","one",PREFIX+"x","two"),"true".getBytes(),"fals\tbad limit".getBytes()))
		{
			DownloadNewsFireAlertsHistory job=new DownloadNewsFireAlertsHistory(2,h,api);
			api.addJobToQueue(job);
			job.reciveAnswer(a);
			assertFalse(api.queue.contains(job));
		}
		assertEquals(List.of("[one, two]","server sends not undenstandable answer:true","bad limit"),List.copyOf(h));
	}

	@Test
	void unShieldDataTurnsBothEscapesBack()
	{
		// A E \ \ \ r \ x comes back as A E \ CR \ x: the pair \\ gives one backslash, \r gives
		// CR, and \x stays as it is.
		assertArrayEquals("AE\\\r\\x".getBytes(),FormatFactory.unShieldData("AE\\\\\\r\\x".getBytes()));
	}
}
