/*
 * Groups four unrelated jobs in one class that share the fields closed, owner, state and
 * dirtyFlags, and each constructor gives those fields a different meaning. One constructor makes
 * an editor for one disk cache entry (commit, getDirtyFile), one wraps FirebaseMessaging's
 * auto-init setting (initAutoInit, isAutoInitEnabled, readAutoInitMetadata), one wraps a key map
 * plus a pending write task (addEntry), and one holds two 16-float arrays and a TimedValueQueue.
 * Each method casts the fields to the types its own constructor stored, so calling it on an
 * instance built by another constructor throws ClassCastException. setRotationY stands alone and
 * reads no instance state.
 */
package app.cache

import android.content.Context
import android.content.pm.PackageManager

import com.google.android.exoplayer2.util.GlUtil
import com.google.android.exoplayer2.util.TimedValueQueue
import com.google.firebase.messaging.FirebaseMessaging

import java.io.IOException
import java.io.Serializable
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import kotlin.math.sqrt

class CacheEditor {
    @JvmField
    var closed = false
    @JvmField
    val owner: Any
    @JvmField
    val state: Any
    @JvmField
    var dirtyFlags: Serializable? = null

    // Two 4x4 matrices and a queue of timed values
    constructor() {
        this.dirtyFlags = FloatArray(16)
        this.state = FloatArray(16)
        this.owner = TimedValueQueue<Any>()
    }

    // Editor of one cache entry, with one written flag per value
    constructor(source: n.f, entry: n.b_2) {
        this.owner = source
        this.state = entry
        // getDirtyFile indexes this array, so i must be 0 or 1, or it throws
        // ArrayIndexOutOfBoundsException.
        this.dirtyFlags = BooleanArray(2)
    }

    // Auto-init setting of FirebaseMessaging
    constructor(container: FirebaseMessaging, storage: Q1.c_2) {
        this.owner = container
        // closed stays false and dirtyFlags null, so the first initAutoInit call still does the
        // read.
        this.state = storage
    }

    // Key map behind a marked reference, plus the pending write task
    constructor(bufferRef: E1.e, isCompressed: Boolean) {
        this.owner = bufferRef
        this.dirtyFlags = AtomicReference<Any>(null)
        this.closed = isCompressed

        // The size handed to A1.e is 8192 when compressed and 1024 otherwise.
        val n = if (isCompressed) 8192 else 1024
        val mapSupplier = A1.e(n)
        // The mark starts false, and addEntry sets it to true after each accepted change.
        this.state = AtomicMarkableReference(mapSupplier, false)
    }

    @Throws(IOException::class)
    fun commit(success: Boolean) {
        // Everything runs under the lock of the owning n.f, so the closed check and the entry's
        // editor check cannot interleave with other editors of the same cache. A second commit
        // throws IllegalStateException.
        val diskLruCache = this.owner as n.f
        synchronized(diskLruCache) {
            if (this.closed) {
                throw IllegalStateException("editor is closed")
            }
            val entry = this.state as n.b_2
            // If the entry has been given a different editor, nothing is completed, but this
            // editor is still closed below.
            if (entry.g == this) {
                // Only the entry's current editor completes the edit
                n.f.a(diskLruCache, this, success)
            }
            // This is set on both paths, so any later commit or getDirtyFile on this editor
            // throws.
            this.closed = true
        }
    }

    @Throws(IOException::class)
    fun getDirtyFile(i: Int): okio.Path {
        // Marks value i as written and returns entry.d[i]. If the file does not exist yet, it
        // opens a sink on it and passes the sink to x.e.a before returning the path.
        val diskLruCache = this.owner as n.f
        synchronized(diskLruCache) {
            if (this.closed) {
                throw IllegalStateException("editor is closed")
            }
            (this.dirtyFlags as BooleanArray)[i] = true
            val entry = this.state as n.b_2
            val file = entry.d[i]
            val fileSystem = diskLruCache.q

            if (!fileSystem.exists(file)) {
                val rawSource = fileSystem.sink(file)
                x.e.a(rawSource)
            }
            return file
        }
    }

    /**
     * Runs its body once per instance. After it runs, dirtyFlags holds the stored setting or null.
     */
    @Synchronized
    fun initAutoInit() {
        if (!this.closed) {
            val stored = readAutoInitMetadata()
            this.dirtyFlags = stored
            if (stored == null) {
                // This is reached only when neither the preferences nor the manifest give a value.
                val handler = (this.state as Q1.c_2) as s1.j_2
                handler.a(handler.c, com.google.android.exoplayer2.extractor.b_2(27))
            }
            // closed is set even when stored is null, so a missing setting is not looked up again.
            this.closed = true
        }
    }

    @Synchronized
    fun isAutoInitEnabled(): Boolean {
        // This makes sure the stored value has been loaded before it is read.
        initAutoInit()
        val autoInit = this.dirtyFlags as Boolean?

        return if (autoInit != null) {
            // A stored value wins. For example, auto_init=false in preferences returns false
            // whatever the fallback would give.
            autoInit
        } else {
            val messaging = (this.owner as FirebaseMessaging)
            // With no stored value, the answer comes from a_5.h().
            messaging.a_5.h()
        }
    }

    /**
     * The lookup order is the preference key auto_init first, then the manifest meta-data key. If
     * neither exists, or the package is not found, it returns null.
     */
    fun readAutoInitMetadata(): Boolean? {
        val component = (this.owner as FirebaseMessaging).a_5
        component.a()
        val context = component.a

        val prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
        if (prefs.contains("auto_init")) {
            // The default false is never used, because contains() was checked just before.
            return prefs.getBoolean("auto_init", false)
        }

        try {
            val pm = context.packageManager
            if (pm != null) {
                val ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                if (ai != null && ai.metaData != null && ai.metaData!!.containsKey("firebase_messaging_auto_init_enabled")) {
                    return ai.metaData!!.getBoolean("firebase_messaging_auto_init_enabled")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Suppress
        }
        return null
    }

    /**
     * Returns false, and schedules nothing, when the map rejects the pair. Otherwise it marks the
     * map as changed and tries to put one write task into the pending slot.
     */
    fun addEntry(str: String?, str2: String?): Boolean {
        synchronized(this) {
            val mapSupplier = (this.state as AtomicMarkableReference<A1.e>).reference
            if (!mapSupplier.c(str, str2)) {
                return false
            }

            val markableRef = this.state as AtomicMarkableReference<A1.e>
            // Keeps the same map and only flips the mark to true.
            markableRef.set(markableRef.reference, true)
        }

        // This is built outside the lock, so scheduling never blocks other addEntry callers.
        val task = A1.r_2(this, 1)
        val queueRef = this.dirtyFlags as AtomicReference<Any>

        // Only schedule the task when no other one is pending
        do {
            // Succeeds only when the slot is empty. If another task is already pending, the loop
            // ends and still returns true. It retries only when the slot emptied between the
            // failed swap and the get.
            if (queueRef.compareAndSet(null, task)) {
                val host = this.owner as E1.e
                val queue = host.c as z1.e
                queue.b.a(task)
                return true
            }
        } while (queueRef.get() == null)
        return true
    }

    companion object {
        @JvmStatic
        fun setRotationY(matrix: FloatArray, source: FloatArray) {
            GlUtil.setToIdentity(matrix)
            val c = source[10]
            val e = source[8]
            val sqrt = sqrt((e * e + c * c).toDouble()).toFloat()

            matrix[0] = source[10] / sqrt
            matrix[2] = source[8] / sqrt
            matrix[8] = -source[8] / sqrt
            matrix[10] = matrix[0]
        }
    }
}
