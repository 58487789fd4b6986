/*
 * Bridges native code to a store provider chosen at run time. The constructor reads an optional
 * JSON config from the activity's metadata. It then creates the provider by reflection, passing it
 * m_ProviderContext. Each public method forwards to that provider. Request state changes and
 * purchase-finish results are moved onto the UI thread before they reach the native methods. Close
 * must come last, because it nulls the provider that every other forwarding method uses.
 */
package com.g5e;

import android.util.Log;

import androidx.core.util.Consumer;

import java.lang.reflect.Constructor;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class KDNativeStore
{
  /**
   * This is the provider's view of the store. It reads m_Config and m_NativeContext when each
   * method is called, so getConfig returns null when no valid config was found.
   */
  protected final Context     m_ProviderContext = new Context()
  {
    public JSONObject getConfig()
    {
      return m_Config;
    }

    public String getEnv(String name)
    {
      try
      {
        // requireNonNull turns a missing variable into an exception so that the failure is logged;
        // either way the caller gets null.
        return Objects.requireNonNull(KDUtils.getEnvironment(name));
      }
      catch (Throwable e)
      {
        Log.e("KDStoreImpl", "getEnv('" + name + "') failed: " + e.getMessage());
        return null;
      }
    }

    public KDNativeContext getNative()
    {
      return m_NativeContext;
    }

    public String getString(String key)
    {
      return KDUtils.getLocalized(key);
    }

    public void onRequestStateChanged(Request request)
    {
      // The native OnRequestStateChanged always runs on the UI thread, whatever thread the
      // provider reports from.
      m_NativeContext.getActivity().runOnUiThread(() -> OnRequestStateChanged(request));
    }
  };

  protected KDNativeContext m_NativeContext;
  protected long            m_NativeHandle;
  protected JSONObject      m_Config;
  protected Provider        m_Provider;

  public KDNativeStore(KDNativeContext ctx, long handle, Class<?> providerType) throws Exception
  {
    m_NativeContext = ctx;
    m_NativeHandle = handle;

    System.out.println("[KDStoreImpl] creating provider: " + providerType);

    // The metadata key is the package name plus ".STORE_CONFIG", so package "a.b" looks up
    // "a.b.STORE_CONFIG".
    String configStr = KDUtils.getMetaDataString(m_NativeContext.getActivity(), m_NativeContext.getActivity().getPackageName() + ".STORE_CONFIG");
    if (configStr != null)
    {
      try
      {
        // Invalid JSON is swallowed, and m_Config stays null, just as when the metadata entry is
        // absent.
        m_Config = new JSONObject(configStr);

        System.out.println("[KDStoreImpl] found config: " + m_Config);
      }
      catch (JSONException ignored)
      {
      }
    }

    // The provider type needs a public constructor taking KDNativeStore.Context, or
    // NoSuchMethodException leaves this constructor. The cast below throws if the type does not
    // implement Provider.
    Constructor<?> constructor = providerType.getConstructor(KDNativeStore.Context.class);

    m_Provider = (Provider) constructor.newInstance(m_ProviderContext);
  }

  public interface Provider
  {
    void     AskReview();
    Request  BeginPurchase(Product product);
    void     Close();
    void     FinishPurchaseAsync(Request request, boolean allowNonUI, Consumer<Integer> finishCallback);
    String   GetAppLink();
    Product  GetProduct(String productID);
    String   GetTitle();
    Request  RestorePurchases();
  }

  public interface Context
  {
    JSONObject getConfig();
    String getEnv(String name);
    KDNativeContext getNative();
    String getString(String key);
    void onRequestStateChanged(Request request);
  }

  /**
   * The defaults describe a purchase still in progress, with quantity 1 and no data. Providers
   * override whatever they can report. States 0 to 3 are final results, and -1 means still
   * purchasing.
   */
  public static abstract class Request
  {
    public static final int KD_STORE_PURCHASED  = 0;
    public static final int KD_STORE_FAILED     = 1;
    public static final int KD_STORE_RESTORED   = 2;
    public static final int KD_STORE_CANCELED   = 3;
    public static final int KD_STORE_PURCHASING = -1;
    long m_NativeHandle;

    public String GetLocalizedError()
    {
      return null;
    }

    public Object GetNativeObject()
    {
      return null;
    }

    public String GetOrderID() throws JSONException
    {
      return null;
    }

    public String GetProductID()
    {
      return null;
    }

    public int GetQuantity()
    {
      return 1;
    }

    public String GetReceipt()
    {
      return null;
    }

    public int GetState()
    {
      return KD_STORE_PURCHASING;
    }
  }

  /**
   * The defaults return null for every string and native object, and 0 for the reward amount;
   * providers override what they know.
   */
  public static abstract class Product
  {
    long m_NativeHandle;

    public String GetCurrencyCode()
    {
      return null;
    }

    public String GetID()
    {
      return null;
    }

    public String GetIconURL()
    {
      return null;
    }

    public String GetLocalizedDescription()
    {
      return null;
    }

    public String GetLocalizedPrice()
    {
      return null;
    }

    public String GetLocalizedTitle()
    {
      return null;
    }

    public Object GetNativeObject()
    {
      return null;
    }

    public int GetRewardAmount()
    {
      return 0;
    }
  }

  public void AskReview()
  {
    m_Provider.AskReview();
  }

  public Request BeginPurchase(Product product)
  {
    return m_Provider.BeginPurchase(product);
  }

  public void Close()
  {
    m_Provider.Close();
    // After this, any forwarding call throws NullPointerException, because m_Provider is
    // dereferenced without a check.
    m_Provider = null;
    m_NativeHandle = 0;
  }

  public void FinishPurchaseAsync(Request request, boolean allowNonUI, long finishCallback)
  {
    // The native callback pointer is wrapped in a Consumer. Whenever the provider delivers the
    // result, it is posted to the UI thread and handed back to native code together with the same
    // pointer.
    m_Provider.FinishPurchaseAsync(request, allowNonUI, result -> m_NativeContext.getActivity().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        OnFinishCallback(finishCallback, result);
      }
    }));
  }

  public String GetAppLink()
  {
    return m_Provider.GetAppLink();
  }

  public Product GetProduct(String productID)
  {
    return m_Provider.GetProduct(productID);
  }

  public String GetTitle()
  {
    return m_Provider.GetTitle();
  }

  public Request RestorePurchases()
  {
    return m_Provider.RestorePurchases();
  }

  /**
   * These are implemented in native code and are only called from the UI thread by the code above.
   */
  public native void OnFinishCallback(long callback, int result);
  public native void OnRequestStateChanged(Request request);
}
