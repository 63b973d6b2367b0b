/*
 * Unpacks an in-memory zip into entry name to entry bytes, kept in the zip's order by the
 * LinkedHashMap.
 */
package p.alerts.client_api.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Compressor
{
	/**entry name to entry bytes of a zip, in the zip's order.*/
	public static Map<String, byte[]> DecompressZipObjectsToMap(byte[] zip) throws IOException
	{
		Map<String, byte[]> map=new LinkedHashMap<String, byte[]>();
		ZipInputStream in=new ZipInputStream(new ByteArrayInputStream(zip));
		// readAllBytes stops at the end of the current entry; a repeated name keeps its first
		// place but takes the later bytes.
		for(ZipEntry e=in.getNextEntry();e!=null;e=in.getNextEntry())
			map.put(e.getName(),in.readAllBytes());
		return map;
	}
}
