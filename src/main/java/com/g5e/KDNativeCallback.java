/*
 * Holds a native context pointer and function pointer, runs them through invoke, then returns
 * itself to a shared pool that keeps up to 64 instances. compareTo orders by descending priority.
 * Instances come from obtain rather than construction.
 */
package com.g5e;

import androidx.core.util.Pools;

public final class KDNativeCallback implements Runnable, Comparable<KDNativeCallback>
{
	private static final Pools.SynchronizedPool<KDNativeCallback> sPool = new Pools.SynchronizedPool<>(64);
	
	public static KDNativeCallback obtain()
	{
		KDNativeCallback msg = sPool.acquire();
        
        if(msg != null)
        {
            return msg;
        }
        
        return new KDNativeCallback();
	}
	
	public static KDNativeCallback obtain(long context, long function, int priority)
	{
        KDNativeCallback msg = obtain();
        
        msg.context = context;
        msg.function = function;
        msg.priority = priority;

        return msg;
	}
	
	public void recycle()
	{
		sPool.release(this);
	}
	
	long context;
	long function;
	int priority;
	
	public static native void invoke(long context, long function);
	
	@Override
	public void run()
	{
		invoke(context, function);
		
		// Once released to the pool, the object may be handed out again, so callers must not touch
		// it after run.
		recycle();
	}

	@Override
	public int compareTo(KDNativeCallback that)
	{
		// Operands are reversed: priorities 5 and 1 give compare(1, 5) < 0, so priority 5 sorts
		// first.
		return Integer.compare(that.priority, priority);
	}
}
