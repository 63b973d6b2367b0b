/*
 * Runs both jobs through the real API and WorkerHost against stubs/AlertsServer, started as a
 * child process and fed its alerts on standard input. The Recorder's blocking queue carries
 * callbacks from the connection thread to the test; each poll waits up to 30 seconds and yields
 * null on timeout.
 */
package p.alerts.client_api;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import p.alerts.client_api.WorkersTest.Recorder;
import p.alerts.client_api.workers.*;

/**Both jobs through the API against the stand-in server of stubs/.*/
class JobsTest
{
	Process server;
	Recorder calls=new Recorder();

	AlertsSMSandMailAPI startServerWith(String alerts) throws IOException
	{
		int port;
		// Binding port 0 picks a free port; it is closed at once so the server process can bind
		// that number.
		try(ServerSocket free=new ServerSocket(0)){port=free.getLocalPort();}
		server=new ProcessBuilder(System.getProperty("java.home")+"/bin/java","stubs/AlertsServer.java",""+port)
			.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Closing standard input ends the server's reading of alerts so it starts listening; until
		// then WorkerHost's connects fail and it retries each beat.
		try(OutputStream in=server.getOutputStream()){in.write(alerts.getBytes("UTF-8"));}
		return new AlertsSMSandMailAPI("localhost",port);
	}

	@AfterEach
	void stopServer()
	{
		server.destroy();
	}

	@Test
	void sinkGetsTheAlertsFedToTheServer() throws Exception
	{
		AlertsSMSandMailAPI api=startServerWith("news\tRates cut\nquot\tEUR 1.1\nnews\tOil \u00fc\n");
		AlertEventsSinkWorker sink=new AlertEventsSinkWorker();
		sink.assignNewSink(calls);
		api.addJobToQueue(sink);
		// One events download carries all pending alerts, news and quotes apart; the u with
		// diaeresis checks the UTF-8 round trip.
		assertEquals("[Rates cut, Oil \u00fc][EUR 1.1]",calls.poll(30,SECONDS));
	}

	@Test
	void historyGivesTheNewestNewsOrTheServersReason() throws Exception
	{
		AlertsSMSandMailAPI api=startServerWith("news\tone\nquot\tq\nnews\ttwo\nnews\tthree\n");
		// Limit 2 of three news gives the last two, since the quote never enters history; limit 0
		// gets the server's reason unchanged, and answers come in queue order.
		api.addJobToQueue(new DownloadNewsFireAlertsHistory(2,calls,api));
		api.addJobToQueue(new DownloadNewsFireAlertsHistory(0,calls,api));
		assertEquals("[two, three]",calls.poll(30,SECONDS));
		assertEquals("the limit must be a number of at least 1",calls.poll(30,SECONDS));
		// Both history jobs must have taken themselves out of the queue.
		assertTimeoutPreemptively(Duration.ofSeconds(5),()->{while(!api.queue.isEmpty()) Thread.sleep(10);});
	}
}
