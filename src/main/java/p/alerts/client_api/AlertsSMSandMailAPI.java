/*
 * Shares one thread-safe job list with the WorkerHost thread the constructor starts; a job is run
 * again every beat until jobFinishedRemoveItFromQueue takes it out.
 */
package p.alerts.client_api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import p.alerts.client_api.interf.IWorker;

/**
 * Holds the queue of jobs that its WorkerHost runs against the alerts server at host and port.<br>
 */
public class AlertsSMSandMailAPI
{
	protected List<IWorker> queue=new CopyOnWriteArrayList<IWorker>();

	public AlertsSMSandMailAPI(String host,int port)
	{
		new WorkerHost(host,port,queue).start();
	}

	public void addJobToQueue(IWorker job)
	{
		queue.add(job);
	}

	public void jobFinishedRemoveItFromQueue(IWorker job)
	{
		queue.remove(job);
	}
}
