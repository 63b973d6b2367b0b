// Stand-in for the alerts server, not the real one: run beside the library for the example and
// the tests. Reads alerts from standard input to its end, one a line, "news<TAB>text" or
// "quot<TAB>text", then serves them on the port given: java stubs/AlertsServer.java PORT
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.zip.*;

public class AlertsServer
{
	static final String HISTORY="AlertsGetFireAlertsHistory\tdownload\tnews\t",EVENTS="AlertsDownloadAlertEvents\tdownload";
	static List<String[]> pending=new ArrayList<>(),history=new ArrayList<>();
	static int sequence;

	public static void main(String[] args) throws IOException
	{
		BufferedReader alerts=new BufferedReader(new InputStreamReader(System.in,"UTF-8"));
		for(String line;(line=alerts.readLine())!=null;)
		{
			String[] alert=line.split("\t",2);
			if(alert.length<2) continue;
			pending.add(alert);
			if(alert[0].equals("news")) history.add(alert);
		}
		ServerSocket server=new ServerSocket(Integer.parseInt(args[0]));
		while(true)
		{
			Socket client=server.accept();
			new Thread(()->serve(client)).start();
		}
	}

	static void serve(Socket client)
	{
		try(client;Scanner commands=new Scanner(client.getInputStream(),"UTF-8").useDelimiter("\r"))
		{
			while(commands.hasNext())
			{
				client.getOutputStream().write(answer(commands.next()));
				client.getOutputStream().write('\r');
			}
		}catch(IOException e)
		{
			System.err.println("connection ended: "+e);
		}
	}

	static synchronized byte[] answer(String command) throws IOException
	{
		if(command.equals("ping")||command.equals(EVENTS)&&pending.isEmpty()) return "true".getBytes();
		if(command.equals(EVENTS))
		{
			byte[] zip=zip("AE",pending);
			pending.clear();
			return zip;
		}
		if(!command.startsWith(HISTORY)) return "fals\tunknown command".getBytes();
		String limit=command.substring(HISTORY.length());
		if(!limit.matches("0*[1-9]\\d{0,8}")) return "fals\tthe limit must be a number of at least 1".getBytes();
		return zip("FE",history.subList(Math.max(0,history.size()-Integer.parseInt(limit)),history.size()));
	}

	/**the alerts zipped, the zip's PK turned into the marker, a backslash sent as two and \r as \ and r.*/
	static byte[] zip(String marker,List<String[]> alerts) throws IOException
	{
		ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		ZipOutputStream zip=new ZipOutputStream(bytes);
		for(String[] alert : alerts)
		{
			zip.putNextEntry(new ZipEntry(String.format("%021d%s",sequence++,alert[0])));
			zip.write(alert[1].getBytes("UTF-8"));
		}
		// ZipOutputStream writes no zip without entries: an empty zip is its 22-byte end record alone
		if(alerts.isEmpty()) bytes.write(Arrays.copyOf(new byte[]{'P','K',5,6},22));
		else zip.close();
		byte[] z=bytes.toByteArray();
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		out.write(marker.getBytes());
		for(int i=2;i<z.length;i++)
		{
			if(z[i]=='\\'||z[i]=='\r') out.write('\\');
			out.write(z[i]=='\r'?'r':z[i]);
		}
		return out.toByteArray();
	}
}
