package p.alerts.client_api.interf;

/**
 * A job that WorkerHost runs against the server.<br>
 */
public interface IWorker
{
	/**command that WorkerHost writes to the server, ending with \r.*/
	public byte[] getCommand();
	/**server's answer to the command, without its closing \r.*/
	public void reciveAnswer(byte[] byteArray);
}
