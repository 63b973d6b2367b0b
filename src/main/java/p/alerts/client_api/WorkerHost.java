/*
 * Runs the queued jobs over one socket, which is opened at a beat when none is open. Each beat
 * sends the commands one at a time, in queue order, and reads each answer before sending the next,
 * so answers pair with commands. Any exception, even one from reciveAnswer, closes the socket and
 * skips the rest of that beat.
 */
package p.alerts.client_api;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.net.Socket;
import java.util.List;

import p.alerts.client_api.interf.IWorker;

/**
 * Keeps one connection to the alerts server. Each ONLINE beat it writes every queued job's
 * command and hands the job the answer, up to its closing \r.<br>
 */
public class WorkerHost extends Thread
{
	public static final int ONLINE_BEAT_MILLIS=500;
	protected String host;
	protected int port;
	protected List<IWorker> queue;

	public WorkerHost(String host,int port,List<IWorker> queue)
	{
		this.host=host;
		this.port=port;
		this.queue=queue;
		// As a daemon it never keeps the program alive after main ends.
		setDaemon(true);
	}

	public void run()
	{
		Socket socket=null;
		InputStream in=null;
		while(true)
		{
			try
			{
				Thread.sleep(ONLINE_BEAT_MILLIS);
				if(socket==null)
				{
					socket=new Socket(host,port);
					in=new BufferedInputStream(socket.getInputStream());
				}
				// With the API's CopyOnWriteArrayList this walks a snapshot, so a job removed
				// meanwhile still finishes this beat.
				for(IWorker job : queue)
				{
					socket.getOutputStream().write(job.getCommand());
					ByteArrayOutputStream answer=new ByteArrayOutputStream();
					for(int b=in.read();b!='\r';b=in.read())
					{
						if(b<0) throw new EOFException("server closed the connection");
						answer.write(b);
					}
					job.reciveAnswer(answer.toByteArray());
				}
			}catch(Exception e)
			{
				System.err.println("WARNING alerts server "+host+":"+port+": "+e+"; connecting again at next beat");
				try{if(socket!=null) socket.close();}catch(Exception x){}
				socket=null;
			}
		}
	}
}
