/*
 * Base for sources that keep a native handle and a context; Cancel zeroes the handle.
 */
package com.g5e;

import android.content.Context;

public abstract class KDNativeDispatchSource
{
	public native void PushData(long data);
	
	protected long m_NativeHandle;
	protected Context m_Context;
	
	public KDNativeDispatchSource(Context context)
	{
		m_Context = context;		
	}
	
	public void Cancel()
	{
		m_NativeHandle = 0;
	}
}
