/*
 * Reverses the server's escaping of a binary answer, byte by byte, into a new array.
 */
package p.alerts.client_api.util;

import java.io.ByteArrayOutputStream;

public class FormatFactory
{
	/**
	 * Undoes the server's shielding of a binary answer: a backslash comes as two backslashes and
	 * \r as a backslash and the letter r, so that no \r stands inside the answer.<br>
	 */
	public static byte[] unShieldData(byte[] data)
	{
		ByteArrayOutputStream out=new ByteArrayOutputStream(data.length);
		for(int i=0;i<data.length;i++)
		{
			byte b=data[i];
			// Only the pairs \\ and \r are consumed; a backslash before anything else, or at the
			// very end, is copied unchanged.
			if(b=='\\'&&i+1<data.length&&(data[i+1]=='\\'||data[i+1]=='r'))
				b=data[++i]=='r'?(byte)'\r':b;
			out.write(b);
		}
		return out.toByteArray();
	}
}
