/*
 * A Handler with two modes, chosen by its constructor and stored in a. In mode 0, made for a given
 * looper with an e in b, codes 0 and 1 read fields from a d and pass them to queueInputBuffer or,
 * inside synchronized(e.h), to queueSecureInputBuffer. Either way it then calls e.c(params). Code
 * 2 calls open() on enqueuer.e, and any other code stores an IllegalStateException. In mode 1, on
 * the main looper with a coroutine context in b, code 3 launches onSessionUpdate, and other codes
 * are logged and passed on to Handler.
 */
package com.google.android.exoplayer2.mediacodec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import kotlin.coroutines.CoroutineContext

import sessions.onSessionUpdate

class c_2 : Handler {

  /**
   * 1 when built from a coroutine context, 0 when built with a looper; handleMessage picks its
   * branch from this.
   */
  @JvmField val a: Int
  /**
   * Cast according to a: a CoroutineContext in mode 1, an e in mode 0.
   */
  @JvmField val b: Any

  constructor(backgroundDispatcher: CoroutineContext) : super(Looper.getMainLooper()) {
    a = 1
    b = backgroundDispatcher
  }

  override fun handleMessage(msg: Message) {
    when (a) {
      0 -> {
        val enqueuer = b as e
        when (msg.what) {
          0 -> {
            val params = msg.obj as d

            val index = params.a
            val offset = params.b
            val size = params.c
            val presentationTimeUs = params.e
            val flags = params.f

            try {
              enqueuer.a.queueInputBuffer(index, offset, size, presentationTimeUs, flags)
            } catch (t: RuntimeException) {
              // compareAndSet(null, t) keeps only the first error, so later failures are dropped.
              enqueuer.d.compareAndSet(null, t)
            }

            // Runs after both success and a caught exception.
            e.c(params)
          }

          1 -> {
            val params = msg.obj as d

            val index = params.a
            val offset = params.b
            val cryptoInfo = params.d
            val presentationTimeUs = params.e
            val flags = params.f

            try {
              synchronized(e.h) {
                enqueuer.a.queueSecureInputBuffer(
                    index,
                    offset,
                    cryptoInfo,
                    presentationTimeUs,
                    flags)
              }
            } catch (t: RuntimeException) {
              enqueuer.d.compareAndSet(null, t)
            }

            e.c(params)
          }

          2 -> enqueuer.e.open()
          else ->
            enqueuer.d.compareAndSet(
                null,
                IllegalStateException("${msg.what}"))
        }
      }

      else -> {
        if (msg.what == 3) {
          val sessionId =
              msg.data?.getString("SessionUpdateExtra") ?: ""
          Log.d("SessionLifecycleClient", "Session update received.")
          CoroutineScope(b as CoroutineContext).launch {
            onSessionUpdate(sessionId)
          }
        } else {
          Log.w(
              "SessionLifecycleClient",
              "Received unexpected event from the SessionLifecycleService: $msg")
          super.handleMessage(msg)
        }
      }
    }
  }

  constructor(enqueuer: e, looper: Looper) : super(looper) {
    a = 0
    b = enqueuer
  }

}
