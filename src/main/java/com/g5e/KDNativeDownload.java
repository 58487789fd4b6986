/*
 * Wraps one DownloadManager download through a cursor filtered to its id. create builds a request
 * from a URL and "Name: value" headers separated by CR and LF, saves the file to the app's
 * external files directory with a .G5_download suffix, enqueues it and opens it through query.
 * Each getter requeries and reads the single row, mapping status and reason codes to KD constants
 * and localized strings. Finish moves the file to its destination and then removes the download;
 * the owner must call destroy to close the cursor.
 */
package com.g5e;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.StringTokenizer;

public class KDNativeDownload
{
	final Context m_Context;
	final Cursor m_Cursor;
	
	private KDNativeDownload(Context context, Cursor cursor)
	{
		m_Context = context;
		m_Cursor = cursor;
	}

	public static KDNativeDownload create(KDNativeContext nativeContext, String url, String headers, boolean allowsCellularAccess)
	{
		DownloadManager manager = (DownloadManager)nativeContext.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		
		if(headers != null)
		{
			StringTokenizer tokens = new StringTokenizer(headers, "\r\n");
			
			while(tokens.hasMoreTokens())
			{
				String header = tokens.nextToken();
				int index = header.indexOf(": ");
				
				request.addRequestHeader(header.substring(0, index), header.substring(index + 2));
			}
		}
		
		request.setVisibleInDownloadsUi(false);
		// The name is the URL's last path segment plus the suffix, so a URL ending in pack.zip
		// saves as pack.zip.G5_download; a null subdirectory means the directory root.
		request.setDestinationInExternalFilesDir(nativeContext.getActivity(), null, uri.getLastPathSegment() + ".G5_download");

		request.setAllowedOverMetered(allowsCellularAccess);

		// Hiding the notification is allowed only with this permission; without it the default
		// visibility stays.
		if(nativeContext.checkPermission("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION")) request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

		// The new download id is turned into its decimal string so it can reuse query's lookup
		// path.
		return query(nativeContext, String.valueOf(manager.enqueue(request)));
	}

	/**
	 * Values returned by GetState.
	 */
	public final static int KD_DOWNLOAD_COMPLETED = 2;
	public final static int KD_DOWNLOAD_FAILED = 3;
	public final static int KD_DOWNLOAD_PAUSED = 1;
	public final static int KD_DOWNLOAD_RUNNING = 0;
	
	public void Cancel()
	{
		DownloadManager manager = (DownloadManager)m_Context.getSystemService(Context.DOWNLOAD_SERVICE);
		// Reads the id from the cursor's current row, which query left on the first row.
		long downloadId = m_Cursor.getLong(m_Cursor.getColumnIndex(DownloadManager.COLUMN_ID));

		try
		{
			// URI.create throws when the local URI column is null or malformed; the download is
			// then removed anyway.
			File file = new File(URI.create(m_Cursor.getString(m_Cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))));

			file.delete();
		}
		catch(Throwable ex)
		{
			manager.remove(downloadId);

			return;
		}

		manager.remove(downloadId);
	}
	
	public void Finish(String path) throws IOException
	{
		DownloadManager manager = (DownloadManager)m_Context.getSystemService(Context.DOWNLOAD_SERVICE);
		long downloadId = m_Cursor.getLong(m_Cursor.getColumnIndex(DownloadManager.COLUMN_ID));
		
		FileInputStream input;
		FileOutputStream output;

		ParcelFileDescriptor descriptor;
		File destination = new File(path);
		
		try
		{
			File file = new File(URI.create(m_Cursor.getString(m_Cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))));

			// A rename avoids copying when both paths share a filesystem; otherwise the bytes are
			// copied by channel transfer.
			if(file.renameTo(destination))
			{
				return;
			}

			try(FileInputStream in = new FileInputStream(file); FileOutputStream out = new FileOutputStream(destination))
			{
				in.getChannel().transferTo(0, in.getChannel().size(), out.getChannel());
			}
		}
		catch(Exception ex)
		{
			// Falls back to the descriptor from DownloadManager when the local path cannot be read
			// or copied.
			descriptor = manager.openDownloadedFile(downloadId);
			
			input = new FileInputStream(descriptor.getFileDescriptor());
			output = new FileOutputStream(destination);

			input.getChannel().transferTo(0, input.getChannel().size(), output.getChannel());
			output.close();
			input.close();
			descriptor.close();
		}
		finally
		{
			// Runs on every exit, including after a successful rename, so the download entry is
			// always removed.
			Cancel();
		}
	}

	private String getID()
	{
		return String.valueOf(m_Cursor.getLong(m_Cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
	}
	
	public long GetBytes()
	{
		// requery picks up the latest progress, and moveToFirst is needed because requery resets
		// the cursor's position.
		m_Cursor.requery();
		m_Cursor.moveToFirst();

		return m_Cursor.getLong(m_Cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
	}

	public long GetBytesTotal()
	{
		m_Cursor.requery();
		m_Cursor.moveToFirst();
		
		return m_Cursor.getLong(m_Cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
	} 
	
	public String GetLocalizedError()
	{
        m_Cursor.requery();
        m_Cursor.moveToFirst();

        String resource;
        
        // COLUMN_REASON holds the error code for failed downloads and the pause reason for paused
        // ones; any other value gives a null result.
        switch(m_Cursor.getInt(m_Cursor.getColumnIndex(DownloadManager.COLUMN_REASON)))
        {
        	case DownloadManager.ERROR_CANNOT_RESUME:

        		resource = "download_failed_cannot_resume";

        		break;

        	case DownloadManager.ERROR_UNKNOWN:

        		resource = "download_failed";

        		break;

        	case DownloadManager.ERROR_FILE_ALREADY_EXISTS:

        		resource = "download_failed_file_already_exists";

        		break;

        	case DownloadManager.ERROR_FILE_ERROR:

        		resource = "download_failed_file_missing_body";

        		break;

        	case DownloadManager.ERROR_HTTP_DATA_ERROR:
        	case DownloadManager.ERROR_TOO_MANY_REDIRECTS:

        		resource = "download_failed_fetching_url";

        		break;

        	case DownloadManager.ERROR_INSUFFICIENT_SPACE:

        		resource = "download_failed_sdcard_full";

        		break;

        	case DownloadManager.ERROR_DEVICE_NOT_FOUND:

        		resource = "download_failed_media_not_found";

        		break;

        	case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:

        		resource = "download_failed_fetching_url";

        		break;

        	case DownloadManager.PAUSED_UNKNOWN:

        		resource = "download_paused";

        		break;

        	case DownloadManager.PAUSED_QUEUED_FOR_WIFI:

        		resource = "download_paused_wifi_unavailable";

        		break;

        	case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
        	case DownloadManager.PAUSED_WAITING_TO_RETRY:

        	    resource = "download_paused_network_unavailable";

        	    break;

        	default:

        		resource = null;        		
        }

        // The chosen key is looked up through KDUtils.getLocalized; an unmatched reason returns
        // null without a lookup.
        return resource != null ? KDUtils.getLocalized(resource) : null;
	}
	
	public int GetState() 
	{
		m_Cursor.requery();
		m_Cursor.moveToFirst();

		switch(m_Cursor.getInt(m_Cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)))
		{
			case DownloadManager.STATUS_FAILED:
				
				return KD_DOWNLOAD_FAILED;
				
			case DownloadManager.STATUS_PAUSED:
				
				return KD_DOWNLOAD_PAUSED;

			case DownloadManager.STATUS_PENDING:
			case DownloadManager.STATUS_RUNNING:
				
				return KD_DOWNLOAD_RUNNING;

			case DownloadManager.STATUS_SUCCESSFUL:
				
				return KD_DOWNLOAD_COMPLETED;
				
			default:
				
				// A status outside the five DownloadManager states is reported as KD_EINVAL.
				throw new KDNativeError(KDNativeError.KD_EINVAL);
		}
	}
	
	public String GetURL()
	{
		// No requery here: the cursor is read at its current position.
		return m_Cursor.getString(m_Cursor.getColumnIndex(DownloadManager.COLUMN_URI));
	}
	
	public static KDNativeDownload query(KDNativeContext nativeContext, String id)
	{
		DownloadManager manager = (DownloadManager)nativeContext.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

		// An empty id is rejected as KD_ENOENT; a non-numeric id makes Long.parseLong throw
		// NumberFormatException.
		if(id.isEmpty())
		{
			throw new KDNativeError(KDNativeError.KD_ENOENT);
		}

		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(Long.parseLong(id)));
		
		// The cursor is closed here only when no row matches; on success the new object owns it
		// until destroy.
		if(cursor != null && cursor.moveToFirst())
		{
			return new KDNativeDownload(nativeContext.getActivity(), cursor);
		}
		else
		{
			if(cursor != null)
			{
				cursor.close();
			}
			
			throw new KDNativeError(KDNativeError.KD_ENOENT);
		}
	}

	public void destroy()
	{
		m_Cursor.close();
	}
}
