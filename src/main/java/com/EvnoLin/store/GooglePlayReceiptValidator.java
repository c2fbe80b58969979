package com.EvnoLin.store;

import android.os.AsyncTask;
import android.util.Log;

import com.android.iabhelper.Purchase;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a purchase's package, SKU and token to a verification server and reports the result to a
 * listener. Holds one purchase and one listener at a time, so a second verify before the first
 * finishes replaces both.
 */
public class GooglePlayReceiptValidator
{
	//Constants
	private static final String TAG = "GooglePlayReceiptValidator";

	//Variables
	private String				   mPackageName          = null;   //Set at creation
    private String                 mDeviceId             = null;   //Set at creation
	private String				   mVerificationUrl      = null;   //Set at creation
	private Purchase			   mPurchase             = null;   //Set when verify starts
	private OnReceiptValidationListener mValidationListener = null; //Set when verify starts

    //Constructor for the class
	public GooglePlayReceiptValidator(String packageName, String deviceId, String verificationURL)
	{
		mPackageName     = packageName;
        mDeviceId        = deviceId;
		mVerificationUrl = verificationURL;
	}

	/**
	 * Stores the purchase and listener, then runs the request off the UI thread. The purchase must
	 * be non-null, since its SKU and token are read here.
	 */
	public void verify(Purchase purchase, OnReceiptValidationListener callback)
	{
		mPurchase          = purchase;
		mValidationListener = callback;

		new GooglePlayRequestTask().execute(mVerificationUrl,
											mPackageName,
                                            mPurchase.getSku(),
                                            mPurchase.getToken(),
                                            mDeviceId);
	}

	/**
	 * Interface for receiving validation responses from verification task
	 */
	public interface OnReceiptValidationListener
	{
		public void onReceiptValidtionFinished(boolean status, Purchase purchase); //status represents validation success
		public void onReceiptValidtionUnknown(Purchase purchase); //cannot determine validity
	}


    /**
     * Returns the lowercase hex SHA-1 of the UTF-8 bytes, 40 characters long. If hashing or
     * encoding fails it returns an empty string, which never equals a 40-character payload.
     */
    public static String sha1(String stringToHash)
    {
        String sha1 = "";
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");                    //NoSuchAlgorithmException
            crypt.reset();
            crypt.update(stringToHash.getBytes("UTF-8"));                   //UnsupportedEncodingException
            sha1 = byteToHex(crypt.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sha1;
    }

    /**
     * Each byte becomes two hex digits with a leading zero, so byte 0x0a gives "0a" and the output
     * is twice the array length.
     */
    private static String byteToHex(final byte[] hash)
    {
        Formatter formatter = new Formatter();
        for (byte b : hash)
        {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

	/**
	 * Holds its own copy of the device id from params[4], so the expected payload uses the id sent
	 * with this request.
	 */
	private class GooglePlayRequestTask extends AsyncTask<String, String, String>
	{
        String mDeviceId = null;

		@Override
		protected String doInBackground(String... params)
		{
            // Params order is url, package, sku, token, device id, matching the execute call in
            // verify.
            mDeviceId = params[4];
			HttpURLConnection conn   = null;
			URL               url    = null;

			try
			{
				// Query values are URL-encoded so tokens containing '&', '=' or '+' do not split
				// the query.
				String urlString = String.format("%s?packageName=%s&productId=%s&token=%s", params[0],
																							URLEncoder.encode(params[1], "UTF-8"),
																							URLEncoder.encode(params[2], "UTF-8"),
																							URLEncoder.encode(params[3], "UTF-8"));
				url    = new URL(urlString);

				conn   = (HttpURLConnection)url.openConnection();
				conn.setRequestMethod("POST");

				conn.connect();

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) //Got response
				{
					return readInputStreamToString(conn); //Return response string
				}
			}
			catch (Exception e)
			{

			}

			// Any non-200 status or exception ends up here: no answer, so validity is unknown.
			return null;
		}

		@Override
		protected void onPostExecute(String result) //Runs on the UI Thread
		{
			super.onPostExecute(result);

			// Both fields are cleared after each result, so a late or duplicate callback only logs
			// and notifies nobody.
			if(mValidationListener != null && mPurchase != null)
			{
				// null means no answer: no connection, a non-200 status, or a body that cannot be
				// read. The purchase is left for a later check.
				if(result == null)
					mValidationListener.onReceiptValidtionUnknown(mPurchase);
				else try //Parse JSON
				{
					JSONObject response = new JSONObject(result); //Create JSON object for response from validation server

					// Only an exact "OK" status moves on to the payload check. Anything else
					// counts as invalid.
					if(response.has("status") && response.getString("status").equals("OK")) //Response has status property and status property is OK, meaning purchase is valid
					{
						//Determine if the payload contains what is expected for this item & device
                        String correctPayload = sha1(mDeviceId + mPurchase.getSku());
                        // A missing developer_payload throws JSONException here, which is handled
                        // as an invalid purchase.
                        String itemPayload    = response.getString("developer_payload");

                        Log.d(TAG, "correctPayload: " + correctPayload + "; iapPayload: " + itemPayload);

                        // The payload must equal sha1(deviceId + sku), tying the receipt to this
                        // device and item.
                        if(itemPayload != null && itemPayload.equals(correctPayload)) //Payload matchs expected payload
                        {
                            mValidationListener.onReceiptValidtionFinished(true, mPurchase);
                        }
                        else //Payload does not match expected payload
                        {
                            mValidationListener.onReceiptValidtionFinished(false, mPurchase);
                        }
					}
					else //Response does not have proper status property
					{
						mValidationListener.onReceiptValidtionFinished(false, mPurchase);
					}
				}
				catch (JSONException e)
				{
					Log.e(TAG, "Error parsing JSON response from verification server!");
					mValidationListener.onReceiptValidtionFinished(false, mPurchase);
				}


				//Clean up
				mValidationListener = null;
				mPurchase = null;
			}
			else
			{
				Log.e(TAG, "Purchase or listener is null in verification class!");
				mValidationListener = null;
				mPurchase = null;
			}
		}

	}

	private String readInputStreamToString(HttpURLConnection connection)
	{
		String        result = null;
		StringBuffer  buffer = new StringBuffer();
		BufferedInputStream  stream = null;

		try
		{
			// Read data from the network
			stream = new BufferedInputStream(connection.getInputStream());

			// Lines are joined with no separators, which is fine for JSON. The platform default
			// charset is used.
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String retrievedString;

			while ((retrievedString = reader.readLine()) != null)
			{
				buffer.append(retrievedString);
			}

			result = buffer.toString();
		}
		catch (Exception e)
		{
			Log.i(TAG, "Error reading InputStream");
			result = null;
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				} catch (IOException e)
				{
					Log.i(TAG, "Error closing InputStream");
				}
			}
		}

		return result;
	}
}
