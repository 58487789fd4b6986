/*
 * Schedules local notifications and shows them later. post() saves the notification's fields in a
 * private SharedPreferences record keyed by a WorkManager request id, then queues a one-time
 * Sender job delayed until time. When Sender runs, it checks that the id is still listed, rebuilds
 * the notification from the record, reads the launch Intent back from the work input bytes, posts
 * it and deletes the record. cancel() removes both the work and the record. The store keeps one
 * list string of ids, each followed by ":", and stores each field under its prefix joined to the
 * id.
 */
package com.g5e

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import java.util.StringTokenizer
import java.util.UUID
import java.util.Vector
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

open class KDNativeNotification(protected var m_Context: Context,
                                initialTime: Long) {

  /**
   * The epoch-millisecond moment to show the notification; post() delays by time minus now, so
   * time = now + 60000 gives a one-minute delay.
   */
  var time = System.currentTimeMillis()
  var text: String? = ""
  /**
   * Defaults to the app's label, and readDatabaseRecord keeps this value when no title is stored.
   */
  var title: String? = m_Context.applicationInfo.loadLabel(m_Context.packageManager).toString()
  var image: String? = null
  var tag: String? = null

  /**
   * Null until post() sets it or a caller assigns it before readDatabaseRecord; every store key
   * and the Android notification id come from it.
   */
  protected var m_ID: UUID? = null

  // Constructor and public methods

  fun post() {

    // initialize notifications
    val context = m_Context as Activity
    // The flag lives in the companion object, so the channel is created once per process and later
    // posts skip this block.
    if (isInitialized.compareAndSet(false, true)) {
      val channel = NotificationChannelCompat
          .Builder(
              CHANNEL_ID,
              NotificationManagerCompat.IMPORTANCE_DEFAULT)
              .setName(
                  context.applicationInfo.loadLabel(
                      context.packageManager))
              .run {
                // When the raw sound resource exists, the channel gets it with notification audio
                // attributes; otherwise "?: this" keeps the builder unchanged.
                getSoundUri(context)?.let { soundUri ->
                  setSound(
                      soundUri,
                      AudioAttributes.Builder()
                          .setContentType(
                              AudioAttributes.CONTENT_TYPE_SONIFICATION)
                          .setUsage(
                              AudioAttributes.USAGE_NOTIFICATION)
                          .build())
                } ?: this
              }.build()
      NotificationManagerCompat
          .from(context)
          .createNotificationChannel(channel)
    }

    // Opens this Activity's main entry in a new task and carries tag as an extra, which
    // queryLaunch later reads back.
    val launchIntent =
        Intent.makeMainActivity(
            context.componentName)
        .apply {
          addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          putExtra(
              INTENT_EXTRA_TOKEN_TAG,
              tag)
        }

    // Work input data takes only simple values and arrays, so the Intent travels as marshalled
    // bytes and Sender rebuilds it.
    val launch =
        OneTimeWorkRequestBuilder<Sender>()
            .setInputData(
                workDataOf(
                    INTENT_EXTRA_TOKEN_INTENT to
                        launchIntent.marshall()))
            .setInitialDelay(
                time - System.currentTimeMillis(),
                TimeUnit.MILLISECONDS)
            .build()

    // Must be set before insertDatabaseRecord, because every key it writes ends with this id.
    m_ID = launch.id

    // The record is committed before the work is queued, so the worker's hasDatabaseRecord check
    // finds it.
    insertDatabaseRecord(getDatabase(m_Context))

    WorkManager.getInstance(m_Context)
        .enqueue(launch)
  }

  fun cancel() {
    // If post() never ran on this object there is nothing to cancel.
    val id = m_ID ?: return
    WorkManager.getInstance(m_Context)
        .cancelWorkById(id)
    deleteDatabaseRecord(
        getDatabase(m_Context),
        id.toString())
  }

  fun destroy() {}

  // Worker that shows a scheduled notification

  class Sender(
      context: Context,
      parameters: WorkerParameters) : Worker(context, parameters) {

    /**
     * The worker's id equals m_ID from post(), so it reaches the same keys; if cancel() or
     * queryScheduledNotifications removed the entry, it fails without showing anything.
     */
    override fun doWork(): Result {
      val database = getPreferences(applicationContext)
      if (!hasDatabaseRecord(
              database,
              id.toString())) return Result.failure()
      val notification =
          KDNativeNotification(
              applicationContext,
              0)
      // Must come before readDatabaseRecord, because the keys it reads are built from this id.
      notification.m_ID = id
      notification.readDatabaseRecord(database)
      // "!!" throws if the input has no intent bytes.
      val intent =
          inputData.getByteArray(
              INTENT_EXTRA_TOKEN_INTENT)!!
              .unmarshall(Intent.CREATOR)
      notification.sendNotification(intent)
      // Shown, so no longer scheduled.
      deleteDatabaseRecord(
          database,
          id.toString())
      return Result.success()
    }

  }

  // Database management

  private fun getSoundUri(context: Context) =
      context.resources
          .getIdentifier(
              SOUND_NOTIFICATION_URI,
              null,
              context.packageName)
          .takeIf {
            it != 0
          }?.let {
            Uri.Builder()
                .scheme(
                    ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(
                    context.resources
                        .getResourcePackageName(it))
                .appendPath(
                    context.resources
                        .getResourceTypeName(it))
                .appendPath(
                    context.resources
                        .getResourceEntryName(it))
                .build()
          }

  /**
   * Each read uses the current field value as its default, so a missing key leaves the
   * constructor's default in place.
   */
  fun readDatabaseRecord(
      database: SharedPreferences
  ) {
    time =
        database.getLong(
            DATABASE_TOKEN_TIME + m_ID,
            time)
    text =
        database.getString(
            DATABASE_TOKEN_TEXT + m_ID,
            text)
    title =
        database.getString(
            DATABASE_TOKEN_TITLE + m_ID,
            title)
    image =
        database.getString(
            DATABASE_TOKEN_IMAGE + m_ID,
            image)
    tag =
        database.getString(
            DATABASE_TOKEN_TAG + m_ID,
            tag)
  }

  fun insertDatabaseRecord(
      database: SharedPreferences
  ) {
    with(database.edit()) {
      // Appends the id to the list, e.g. "" becomes "A:" and then "A:B:"; commit writes
      // synchronously.
      putString(
          DATABASE_TOKEN_LIST,
          "${database.getString(DATABASE_TOKEN_LIST, "")}$m_ID$DATABASE_TOKEN_SEPARATOR")
      putLong(
          DATABASE_TOKEN_TIME + m_ID,
          time)
      putString(
          DATABASE_TOKEN_TEXT + m_ID,
          text)
      putString(
          DATABASE_TOKEN_TITLE + m_ID,
          title)
      putString(
          DATABASE_TOKEN_IMAGE + m_ID,
          image)
      putString(
          DATABASE_TOKEN_TAG + m_ID,
          tag)
      commit()
    }
  }

  /**
   * The request code and the notification id are both m_ID.hashCode(), so posting again with the
   * same id replaces the earlier notification, and FLAG_CANCEL_CURRENT replaces its PendingIntent.
   */
  @SuppressLint("MissingPermission")
  fun sendNotification(
      intent: Intent) {
    val builder =
        NotificationCompat
            .Builder(
                m_Context,
                CHANNEL_ID)
            .setDefaults(
                Notification.DEFAULT_ALL)
            .setSmallIcon(
                m_Context.applicationInfo.icon)
            .setWhen(time)
            .setTicker(text)
            .setContentText(text)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(text))
            .setContentTitle(title)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    m_Context,
                    m_ID.hashCode(),
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or
                        PendingIntent.FLAG_IMMUTABLE))
            .setCategory(
                NotificationCompat.CATEGORY_RECOMMENDATION)
            .setVisibility(
                NotificationCompat.VISIBILITY_PUBLIC)
            .run {
              // getIdentifier returns 0 when the drawable is not found, and then the app icon set
              // above stays.
              m_Context.resources
                  .getIdentifier(
                      ICON_NOTIFICATION_URI,
                      null,
                      m_Context.packageName)
                  .takeIf {
                    it != 0
                  }?.let {
                    setSmallIcon(it)
                  } ?: this
            }.run {
              // image is an asset path; if opening or decoding fails, the stack trace is printed
              // and the notification goes out without a large icon.
              image?.let { assetURI ->
                runCatching {
                  m_Context.assets
                      .open(assetURI)
                      .use {
                        setLargeIcon(
                            BitmapFactory
                                .decodeStream(it))
                      }
                }.onFailure {
                  it.printStackTrace()
                }
              }
              this
            }.run {
              // The accent color is optional and is applied only when the color resource is found.
              m_Context.resources
                  .getIdentifier(
                      COLOR_APP_ACCENT_URI,
                      null,
                      m_Context.packageName)
                  .takeIf {
                    it != 0
                  }?.let {
                    setColor(
                        ContextCompat.getColor(m_Context, it))
                  } ?: this
            }
    // a custom sound replaces the default one
    getSoundUri(m_Context)?.let { uri ->
      builder
          .setDefaults(
              Notification.DEFAULT_ALL and Notification.DEFAULT_SOUND.inv())
          .setSound(uri)
    }
    // Reusing the same id as the PendingIntent means cancelling or replacing by this id acts on
    // one notification.
    NotificationManagerCompat
        .from(m_Context)
        .notify(
            m_ID.hashCode(),
            builder.build())
  }

  companion object {

    // Database management

    protected const val DATABASE_KEY = "notifications"
    /**
     * Ends each id in the list string and also splits it when the list is read.
     */
    protected const val DATABASE_TOKEN_SEPARATOR = ":"
    protected const val DATABASE_TOKEN_LIST = "list"
    protected const val DATABASE_TOKEN_TIME = "time"
    protected const val DATABASE_TOKEN_TEXT = "text"
    protected const val DATABASE_TOKEN_TITLE = "title"
    protected const val DATABASE_TOKEN_IMAGE = "image"
    protected const val DATABASE_TOKEN_TAG = "tag"

    // Others

    protected const val CHANNEL_ID = "default"
    /**
     * Shared by all instances, so the channel set-up in post() runs only on the first call.
     */
    protected val isInitialized =
        AtomicBoolean()

    private const val INTENT_EXTRA_TOKEN_TAG = "LaunchTag"
    private const val INTENT_EXTRA_TOKEN_INTENT = "intent"
    private const val SOUND_NOTIFICATION_URI = "raw/sound_notification"
    private const val ICON_NOTIFICATION_URI = "drawable/icon_notification"
    private const val COLOR_APP_ACCENT_URI = "color/app_accent"

    @JvmStatic
    fun getPreferences(context: Context) =
        getDatabase(context)

    private fun getDatabase(context: Context) =
        context.getSharedPreferences(
            DATABASE_KEY,
            Context.MODE_PRIVATE)

    @JvmStatic
    fun deleteDatabaseRecord(
        database: SharedPreferences,
        id: String) {
      // Removes every "id:" from the list, e.g. id A turns "A:B:A:" into "B:", then drops the five
      // field keys and commits.
      with(database.edit()) {
        var list =
            database.getString(
                DATABASE_TOKEN_LIST,
                "")!!
        val segment =
            "${id}$DATABASE_TOKEN_SEPARATOR"
        while (true) {
          val index =
              list.indexOf(segment)
          if (index < 0) break
          list =
              list
                  .substring(0, index) +
                  list.substring(
                      index +
                          segment.length)
        }
        putString(
            DATABASE_TOKEN_LIST,
            list)
        remove(
            DATABASE_TOKEN_TIME + id)
        remove(
            DATABASE_TOKEN_TEXT + id)
        remove(
            DATABASE_TOKEN_TITLE + id)
        remove(
            DATABASE_TOKEN_IMAGE + id)
        remove(
            DATABASE_TOKEN_TAG + id)
        commit()
      }
    }

    @JvmStatic
    fun hasDatabaseRecord(
        database: SharedPreferences,
        id: String): Boolean {

      // StringTokenizer skips empty tokens, so an empty list or a trailing ":" gives no false
      // match; ids are compared exactly.
      val list =
          StringTokenizer(
              database
                  .getString(
                      DATABASE_TOKEN_LIST,
                      ""),
              DATABASE_TOKEN_SEPARATOR)

      while (list.hasMoreTokens()) {
        val token = list.nextToken()
        if (token.equals(id)) return true
      }

      return false
    }

    // Private function extensions

    @Suppress("DEPRECATION")
    private fun <T> ByteArray.unmarshall(creator: Parcelable.Creator<T>): T {
      val parcel = Parcel.obtain()
      try {
        parcel.unmarshall(this, 0, this.size)
        parcel
            .setDataPosition(0)
        return creator.createFromParcel(parcel)
      } finally {
        parcel.recycle()
      }
    }

    @Suppress("DEPRECATION")
    private fun Intent.marshall(): ByteArray {
      val parcel = Parcel.obtain()
      try {
        this.writeToParcel(parcel, 0)
        return parcel.marshall()
      } finally {
        parcel.recycle()
      }
    }

    // Scheduled notifications

    @JvmStatic
    fun queryLaunch(context: Context): String? {
      // Returns the tag extra when the Activity was opened from a notification's launch intent,
      // and null otherwise.
      val intent = (context as Activity).intent
      return intent.getStringExtra(
          INTENT_EXTRA_TOKEN_TAG)
    }

    @JvmStatic
    fun queryScheduledNotifications(
        context: Context): Array<Any?> {
      val results = Vector<Any>()
      val database = getDatabase(context)
      val list =
          StringTokenizer(
              database.getString(
                  DATABASE_TOKEN_LIST,
                  ""),
              DATABASE_TOKEN_SEPARATOR)
      // A token that UUID.fromString rejects throws, and that entry is then deleted from the store
      // instead of being returned.
      while (list.hasMoreTokens()) {
        val token = list.nextToken()
        try {
          val notification =
              KDNativeNotification(
                  context,
                  0)
          notification.m_ID = UUID.fromString(token)
          notification.readDatabaseRecord(database)
          results.add(notification)
        } catch (e: Throwable) {
          deleteDatabaseRecord(database, token)
        }
      }
      // Holds one rebuilt KDNativeNotification for each valid listed id.
      return results.toArray()
    }

  }

}
